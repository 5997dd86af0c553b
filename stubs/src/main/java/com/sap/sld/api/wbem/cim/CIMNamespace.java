// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a namespace of a CIM object manager (names compare
// without regard to case).
package com.sap.sld.api.wbem.cim;

import java.io.Serializable;
import java.util.Locale;

public class CIMNamespace implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public CIMNamespace(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CIMNamespace && name.equalsIgnoreCase(((CIMNamespace) other).name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
