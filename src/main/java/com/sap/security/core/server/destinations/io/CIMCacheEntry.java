package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.service.CIMDataImpl;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * The CIM data of one destination in the cache of {@link CIMStorageCIMOM}; callers get copies.
 */
public class CIMCacheEntry {

    private final String key;

    private final CIMDataImpl cimData;

    public CIMCacheEntry(ElementName cimClassName, String dstName, CIMDataImpl cimData) {
        this.key = getKey(cimClassName, dstName);
        this.cimData = cimData;
    }

    public static String getKey(ElementName cimClassName, String dstName) {
        return cimClassName.toComparableString() + "/" + dstName;
    }

    public String getKey() {
        return key;
    }

    public CIMData getCimDataClone() throws CloneNotSupportedException {
        return (CIMData) cimData.clone();
    }
}
