// Stand-in for the version context of a PI object reference (SAP XI business object model): the workspace (software
// component version of the ESR, or the Integration Directory) the object lives in.
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.io.Serializable;

public final class VersionContext implements Serializable {

    private final WorkspaceId workspaceId;

    private VersionContext(WorkspaceId workspaceId) {
        this.workspaceId = workspaceId;
    }

    public WorkspaceId getWorkspaceId() {
        return workspaceId;
    }

    public static final class Factory {

        private Factory() {
        }

        public static VersionContext getWorkspaceInstance(WorkspaceId workspaceId) {
            return new VersionContext(workspaceId);
        }

        public static VersionContext getDirInstance() {
            return new VersionContext(WorkspaceId.DIRECTORY_WORKSPACE_ID);
        }
    }
}
