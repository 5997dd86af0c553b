// Stand-in for the SAP CIM service API (com.sap.cim.api.core): the CIM service, bound in JNDI as "CIMService".
package com.sap.cim.api.core;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Properties;

public interface ICIMDomainManager {
    /** The runtime context of the domain, or null while it is not initialized. */
    ICIMDomainContext getDomainContext(CIMDomain domain);

    ICIMDomainContext initializeDomain(CIMDomain domain, Properties settings) throws CIMException;

    void destroyDomain(CIMDomain domain);
}
