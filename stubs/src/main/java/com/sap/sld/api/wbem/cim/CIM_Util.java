// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): CIM value strings of Java values.
package com.sap.sld.api.wbem.cim;

public final class CIM_Util {
    private CIM_Util() {
    }

    public static String toCIMBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String toCIMInteger(int value) {
        return Integer.toString(value);
    }
}
