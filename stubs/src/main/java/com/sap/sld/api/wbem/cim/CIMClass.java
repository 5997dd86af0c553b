// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a CIM class with its superclass, qualifiers and
// properties (as defined locally, or complete with the inherited ones when read so from a client).
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CIMClass extends CIMElement {
    private static final long serialVersionUID = 1L;

    private final ElementName name;
    private final ElementName superClass;
    private final Map<ElementName, CIMBaseProperty> properties = new LinkedHashMap<>();

    public CIMClass(ElementName name, ElementName superClass) {
        this.name = name;
        this.superClass = superClass;
    }

    @Override
    public ElementName getElementName() {
        return name;
    }

    public ElementName getSuperClass() {
        return superClass;
    }

    /** Adds the property, replacing one of the same name. */
    public void setBaseProperty(CIMBaseProperty property) {
        properties.put(property.getElementName(), property);
    }

    public CIMBaseProperty getBaseProperty(ElementName propertyName) {
        return properties.get(propertyName);
    }

    public Collection<CIMBaseProperty> getBaseProperties() {
        return properties.values();
    }

    public Iterator<CIMBaseProperty> iterateProperties(CIMBaseProperty.Kind kind) {
        List<CIMBaseProperty> ofKind = new ArrayList<>();
        for (CIMBaseProperty property : properties.values()) {
            if (property.getKind() == kind) {
                ofKind.add(property);
            }
        }
        return ofKind.iterator();
    }
}
