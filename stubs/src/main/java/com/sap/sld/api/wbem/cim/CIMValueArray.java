// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): the values of an array property or qualifier, as CIM
// value strings.
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;

public class CIMValueArray extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public void addValue(String value) {
        add(value);
    }
}
