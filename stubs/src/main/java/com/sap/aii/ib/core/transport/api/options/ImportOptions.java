// Stand-in for the options of an import of PI objects (SAP XI transports).
package com.sap.aii.ib.core.transport.api.options;

import com.sap.aii.ib.core.transport.api.TransportTargetRelease;

import java.io.Serializable;

public class ImportOptions implements Serializable {

    private TransportTargetRelease targetRelease;
    private boolean autoSubmitCl;

    public void setTargetRelease(TransportTargetRelease targetRelease) {
        this.targetRelease = targetRelease;
    }

    /** whether the change list of the imported objects is activated at once */
    public void setAutoSubmitCl(boolean autoSubmitCl) {
        this.autoSubmitCl = autoSubmitCl;
    }

    public boolean isAutoSubmitCl() {
        return autoSubmitCl;
    }
}
