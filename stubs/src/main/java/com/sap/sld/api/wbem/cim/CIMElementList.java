// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): the list a client returns.
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;

public class CIMElementList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
