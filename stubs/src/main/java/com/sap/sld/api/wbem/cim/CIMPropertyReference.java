// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a reference property of an association, pointing at an
// instance of its reference class (or a subclass).
package com.sap.sld.api.wbem.cim;

public class CIMPropertyReference extends CIMBaseProperty {
    private static final long serialVersionUID = 1L;

    private final ElementName referenceClass;
    private CIMReference value;

    public CIMPropertyReference(ElementName name, ElementName referenceClass, CIMReference value) {
        super(name, CIMType.REFERENCE);
        this.referenceClass = referenceClass;
        this.value = value;
    }

    @Override
    public Kind getKind() {
        return Kind.REFERENCE;
    }

    public ElementName getReferenceClass() {
        return referenceClass;
    }

    public CIMReference getValue() {
        return value;
    }

    public void setValue(CIMReference value) {
        this.value = value;
    }

    @Override
    String getKeyValue() {
        return value == null ? null : value.toString();
    }
}
