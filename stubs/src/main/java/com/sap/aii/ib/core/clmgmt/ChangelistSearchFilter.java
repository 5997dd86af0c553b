// Stand-in for the search filter of PI change lists (SAP XI change list management): every filter set must match.
package com.sap.aii.ib.core.clmgmt;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public class ChangelistSearchFilter implements Serializable {

    private IGUID objectFilter;
    private IGUID swcvFilter;
    private String ownerFilter;
    private final Set<EChangeListState> stateFilter = EnumSet.noneOf(EChangeListState.class);

    public void setObjectFilter(IGUID objectId) {
        this.objectFilter = objectId;
    }

    public void setSwcvFilter(IGUID swcId) {
        this.swcvFilter = swcId;
    }

    public void setOwnerFilter(String owner) {
        this.ownerFilter = owner;
    }

    public void addStateFilter(EChangeListState state) {
        stateFilter.add(state);
    }

    /** @param objectIds ids of the objects in the change list */
    public boolean matches(ChangeListData changeList, Collection<? extends IGUID> objectIds) {
        return (stateFilter.isEmpty() || stateFilter.contains(changeList.getState()))
            && (ownerFilter == null || ownerFilter.equals(changeList.getOwner()))
            && (swcvFilter == null || swcvFilter.equals(changeList.getSwc()))
            && (objectFilter == null || objectIds.contains(objectFilter));
    }
}
