// Stand-in for what a PI server tells about a change list (SAP XI change list management).
package com.sap.aii.ib.core.clmgmt;

import com.sap.guid.GUID;
import com.sap.guid.IGUID;

import java.io.Serializable;

public class ChangeListData implements Serializable {

    private final GUID changeListID;
    private final String name;
    private final String description;
    private final String owner;
    private final EChangeListState state;
    /** software component version of an ESR change list, null in the Directory */
    private final IGUID swc;

    public ChangeListData(GUID changeListID, String name, String description, String owner, EChangeListState state, IGUID swc) {
        this.changeListID = changeListID;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.state = state;
        this.swc = swc;
    }

    public XiChangelistData getXiChangelistData() {
        return new XiChangelistData(changeListID);
    }

    public GUID getChangeListID() {
        return changeListID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public EChangeListState getState() {
        return state;
    }

    public IGUID getSwc() {
        return swc;
    }

    @Override
    public String toString() {
        return name + " (" + changeListID.toHexString() + ", " + owner + ", " + state + ")";
    }
}
