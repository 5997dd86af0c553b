// Stand-in for the object layer's handle of a PI change list (SAP XI change list management).
package com.sap.aii.ib.core.clmgmt;

import com.sap.guid.IGUID;

import java.io.Serializable;

public final class XiChangelistData implements Serializable {

    private final IGUID id;

    public XiChangelistData(IGUID id) {
        this.id = id;
    }

    public IGUID getId() {
        return id;
    }
}
