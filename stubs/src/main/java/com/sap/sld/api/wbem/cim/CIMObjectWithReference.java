// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): an instance or class returned with its object path.
package com.sap.sld.api.wbem.cim;

public class CIMObjectWithReference {
    private final CIMReference reference;
    private final CIMElement object;

    public CIMObjectWithReference(CIMReference reference, CIMElement object) {
        this.reference = reference;
        this.object = object;
    }

    public CIMReference getReference() {
        return reference;
    }

    public CIMInstance getInstance() {
        return (CIMInstance) object;
    }

    public CIMClass getCIMClass() {
        return (CIMClass) object;
    }
}
