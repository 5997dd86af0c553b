// Stand-in for the SAP CIM service API (com.sap.cim.api.core): the runtime context of an initialized CIM domain.
package com.sap.cim.api.core;

import com.sap.cim.api.admin.ICIMImport;
import com.sap.cim.api.security.CIMUser;
import com.sap.sld.api.wbem.exception.CIMException;

public interface ICIMDomainContext {
    void activateObjectManager() throws CIMException;

    WBEMLocalTransactionClient createWBEMLocalClient(CIMUser user);

    ICIMImport getImportManager() throws CIMException;
}
