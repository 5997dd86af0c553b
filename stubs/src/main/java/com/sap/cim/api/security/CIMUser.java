// Stand-in for the SAP CIM service API (com.sap.cim.api.security): the user a local WBEM client works for.
package com.sap.cim.api.security;

public abstract class CIMUser {
    protected CIMUser() {
    }

    public abstract String getName();

    public abstract boolean isInRole(String role);

    public abstract void checkRole(String role);
}
