// Stand-in for the result of an export of PI objects (SAP XI transports): the transport and its export file.
package com.sap.aii.ib.core.transport.api.results;

import com.sap.guid.GUID;

import java.io.Serializable;

public class ExportResult implements Serializable {

    private final GUID transportId;
    private final byte[] exportFile;

    public ExportResult(GUID transportId, byte[] exportFile) {
        this.transportId = transportId;
        this.exportFile = exportFile;
    }

    public GUID getTransportId() {
        return transportId;
    }

    /** @return the export file, null when it stayed on the server */
    public byte[] getExportFile() {
        return exportFile;
    }
}
