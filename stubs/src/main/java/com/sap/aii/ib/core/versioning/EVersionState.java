// Stand-in for the state of a PI object version (SAP XI versioning): open in a change list, or closed (active).
package com.sap.aii.ib.core.versioning;

public enum EVersionState {
    OPEN,
    CLOSED
}
