// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.client): helpers over a client.
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

public final class WBEMClientUtil {
    private WBEMClientUtil() {
    }

    /** The class with the qualifiers and properties it inherits. */
    public static CIMClass getClassComplete(WBEMClient client, ElementName className) throws CIMException {
        return client.getClass(className, false, true, true, null);
    }
}
