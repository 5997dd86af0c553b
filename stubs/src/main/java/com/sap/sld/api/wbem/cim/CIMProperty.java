// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a property with a single value (or none).
package com.sap.sld.api.wbem.cim;

public class CIMProperty extends CIMBaseProperty {
    private static final long serialVersionUID = 1L;

    private String value;

    public CIMProperty(ElementName name, CIMType type, String value) {
        super(name, type);
        this.value = value;
    }

    @Override
    public Kind getKind() {
        return Kind.PROPERTY;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    String getKeyValue() {
        return value;
    }
}
