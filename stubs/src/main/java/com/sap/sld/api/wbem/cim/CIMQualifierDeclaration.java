// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): the declaration of a qualifier in a namespace.
package com.sap.sld.api.wbem.cim;

public class CIMQualifierDeclaration extends CIMElement {
    private static final long serialVersionUID = 1L;

    private final ElementName name;
    private final CIMType type;
    private final boolean array;

    public CIMQualifierDeclaration(ElementName name, CIMType type, boolean array) {
        this.name = name;
        this.type = type;
        this.array = array;
    }

    @Override
    public ElementName getElementName() {
        return name;
    }

    public CIMType getType() {
        return type;
    }

    public boolean isArray() {
        return array;
    }
}
