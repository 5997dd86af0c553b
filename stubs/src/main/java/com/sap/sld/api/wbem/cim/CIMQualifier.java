// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a qualifier of a class, property or instance, with a
// single value or an array of values (kept by reference until the element is stored).
package com.sap.sld.api.wbem.cim;

import java.io.Serializable;

public class CIMQualifier implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ElementName name;
    private final CIMType type;
    private final String value;
    private final CIMValueArray values;

    public CIMQualifier(ElementName name, CIMType type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.values = null;
    }

    public CIMQualifier(ElementName name, CIMType type, CIMValueArray values) {
        this.name = name;
        this.type = type;
        this.value = null;
        this.values = values;
    }

    public ElementName getElementName() {
        return name;
    }

    public CIMType getType() {
        return type;
    }

    public boolean isArray() {
        return values != null;
    }

    public String getValue() {
        return value;
    }

    public CIMValueArray getValues() {
        return values;
    }
}
