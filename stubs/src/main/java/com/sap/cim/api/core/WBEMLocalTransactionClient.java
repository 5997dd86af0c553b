// Stand-in for the SAP CIM service API (com.sap.cim.api.core): a local WBEM client of a domain's object manager
// with transactions. A transaction holds the repository exclusively from start to finish; finishing a transaction
// that was not committed restores the repository as it was at the start.
package com.sap.cim.api.core;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

public class WBEMLocalTransactionClient extends WBEMClient {
    private boolean open;
    private Object rollback;

    public WBEMLocalTransactionClient(Repository repository) {
        super(repository);
    }

    public void startTransaction(boolean exclusive) throws CIMException {
        if (open) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "A transaction is already open on this client");
        }
        rollback = repository.begin();
        open = true;
    }

    public void commitTransaction() throws CIMException {
        if (!open) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "No transaction is open on this client");
        }
        rollback = null;
    }

    public void finishTransaction() throws CIMException {
        if (!open) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "No transaction is open on this client");
        }
        open = false;
        repository.end(rollback);
        rollback = null;
    }
}
