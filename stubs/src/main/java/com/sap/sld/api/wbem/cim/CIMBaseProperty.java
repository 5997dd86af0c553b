// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a property of a class or instance: a single value, an
// array of values or a reference to an instance.
package com.sap.sld.api.wbem.cim;

public abstract class CIMBaseProperty extends CIMElement {
    private static final long serialVersionUID = 1L;

    public enum Kind { PROPERTY, PROPERTY_ARRAY, REFERENCE }

    private final ElementName name;
    private final CIMType type;

    protected CIMBaseProperty(ElementName name, CIMType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public ElementName getElementName() {
        return name;
    }

    public CIMType getType() {
        return type;
    }

    public abstract Kind getKind();

    /** The value as it appears in an object path (the reference's text for references). */
    abstract String getKeyValue();
}
