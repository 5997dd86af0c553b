// Stand-in for the state of a PI change list (SAP XI change list management): open, or closed once activated.
package com.sap.aii.ib.core.clmgmt;

public enum EChangeListState {
    OPEN,
    CLOSED
}
