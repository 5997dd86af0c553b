// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): an instance of a CIM class. Made from a class, it has
// the class's qualifiers and properties (with their default values); its object path is built from the key
// properties.
package com.sap.sld.api.wbem.cim;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CIMInstance extends CIMElement {
    private static final long serialVersionUID = 1L;

    private final ElementName className;
    private final Map<ElementName, CIMBaseProperty> properties = new LinkedHashMap<>();

    public CIMInstance(ElementName className) {
        this.className = className;
    }

    public CIMInstance(CIMClass cimClass) {
        this(cimClass.getElementName());
        CIMClass copy = (CIMClass) cimClass.clone();
        copy.getQualifiers().forEach(this::setQualifier);
        copy.getBaseProperties().forEach(this::setBaseProperty);
    }

    /** The name of the instance's class. */
    @Override
    public ElementName getElementName() {
        return className;
    }

    public void setBaseProperty(CIMBaseProperty property) {
        properties.put(property.getElementName(), property);
    }

    public CIMBaseProperty getBaseProperty(ElementName name) {
        return properties.get(name);
    }

    public Collection<CIMBaseProperty> getBaseProperties() {
        return properties.values();
    }

    private <T extends CIMBaseProperty> T property(ElementName name, Class<T> kind) {
        CIMBaseProperty property = properties.get(name);
        if (!kind.isInstance(property)) {
            throw new IllegalArgumentException("Class " + className + " has no " + kind.getSimpleName() + " " + name);
        }
        return kind.cast(property);
    }

    /** The value of the single-valued property, or null if it has none or there is no such property. */
    public String getValue(ElementName name) {
        CIMBaseProperty property = properties.get(name);
        return property instanceof CIMProperty ? ((CIMProperty) property).getValue() : null;
    }

    public void setValue(ElementName name, String value) {
        property(name, CIMProperty.class).setValue(value);
    }

    public CIMValueArray getValues(ElementName name) {
        return property(name, CIMPropertyArray.class).getValues();
    }

    public void setValues(ElementName name, CIMValueArray values) {
        property(name, CIMPropertyArray.class).setValues(values);
    }

    public void setReferenceValue(ElementName name, CIMReference value) {
        property(name, CIMPropertyReference.class).setValue(value);
    }

    /** The object path: the class name and the values of the key properties. */
    public CIMReference getObjectPath() {
        CIMReference reference = new CIMReference(null, null, className);
        for (CIMBaseProperty property : properties.values()) {
            if (property.isKey()) {
                reference.addKey(property.getElementName(), property.getKeyValue());
            }
        }
        return reference;
    }
}
