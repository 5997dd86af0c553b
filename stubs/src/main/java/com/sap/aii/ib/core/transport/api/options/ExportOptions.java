// Stand-in for the options of an export of PI objects (SAP XI transports).
package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.ib.core.transport.api.TransportTargetRelease;

import java.io.Serializable;

public class ExportOptions implements Serializable {

    private boolean returnExportFile2Client;
    private TransportTargetRelease targetRelease;
    private boolean namespaceDefinitions;

    /** whether the export file goes back to the caller (else it stays on the server) */
    public void setReturnExportFile2Client(boolean returnExportFile2Client) {
        this.returnExportFile2Client = returnExportFile2Client;
    }

    public boolean isReturnExportFile2Client() {
        return returnExportFile2Client;
    }

    public void setTargetRelease(TransportTargetRelease targetRelease) {
        this.targetRelease = targetRelease;
    }

    public void addNamespaceDefinition(boolean namespaceDefinitions) {
        this.namespaceDefinitions = namespaceDefinitions;
    }
}
