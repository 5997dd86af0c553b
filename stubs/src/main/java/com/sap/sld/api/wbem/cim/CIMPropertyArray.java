// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a property with an array of values (or none).
package com.sap.sld.api.wbem.cim;

public class CIMPropertyArray extends CIMBaseProperty {
    private static final long serialVersionUID = 1L;

    private CIMValueArray values;

    public CIMPropertyArray(ElementName name, CIMType type, CIMValueArray values) {
        super(name, type);
        this.values = values;
    }

    @Override
    public Kind getKind() {
        return Kind.PROPERTY_ARRAY;
    }

    public CIMValueArray getValues() {
        return values;
    }

    public void setValues(CIMValueArray values) {
        this.values = values;
    }

    @Override
    String getKeyValue() {
        return values == null ? null : values.toString();
    }
}
