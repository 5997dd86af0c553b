// Stand-in for the result of an import of PI objects (SAP XI transports): the transport and the change list the
// imported objects went to.
package com.sap.aii.ib.core.transport.api.results;

import com.sap.guid.GUID;

import java.io.Serializable;

public class ImportResult implements Serializable {

    private final GUID transportId;
    private final GUID changeListId;

    public ImportResult(GUID transportId, GUID changeListId) {
        this.transportId = transportId;
        this.changeListId = changeListId;
    }

    public GUID getTransportId() {
        return transportId;
    }

    public GUID getChangeListId() {
        return changeListId;
    }
}
