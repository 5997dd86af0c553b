// Stand-in for the id of a PI workspace (SAP XI): an ESR software component version, or the Integration Directory.
package com.sap.aii.ib.core.workspace;

import com.sap.guid.GUID;

import java.io.Serializable;
import java.util.Objects;

public final class WorkspaceId implements Serializable {

    public static final WorkspaceId DIRECTORY_WORKSPACE_ID = new WorkspaceId(null);

    private final GUID guid;

    public WorkspaceId(GUID guid) {
        this.guid = guid;
    }

    public GUID getGuid() {
        return guid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WorkspaceId && Objects.equals(guid, ((WorkspaceId) other).guid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(guid);
    }
}
