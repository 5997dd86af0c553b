// Stand-in for a reference to one version of a PI object (SAP XI business object model): key, version context and
// version.
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.GUID;

import java.io.Serializable;

public final class XiReference implements Serializable {

    private final XiKey key;
    private final VersionContext versionContext;
    private final VersionSpecifier versionSpecifier;

    private XiReference(XiKey key, VersionContext versionContext, VersionSpecifier versionSpecifier) {
        this.key = key;
        this.versionContext = versionContext;
        this.versionSpecifier = versionSpecifier;
    }

    public XiKey getKey() {
        return key;
    }

    public XiTypeId getTypeId() {
        return key.getTypeId();
    }

    public VersionSpecifier getVersionSpecifier() {
        return versionSpecifier;
    }

    /** @return the software component version of an ESR object, null for Directory objects */
    public GUID getSwc() {
        WorkspaceId workspaceId = versionContext.getWorkspaceId();
        return WorkspaceId.DIRECTORY_WORKSPACE_ID.equals(workspaceId) ? null : workspaceId.getGuid();
    }

    @Override
    public String toString() {
        return key + "@" + versionSpecifier;
    }

    public static final class Factory {

        private Factory() {
        }

        public static XiReference getInstance(XiKey key, VersionContext versionContext, VersionSpecifier versionSpecifier) {
            return new XiReference(key, versionContext, versionSpecifier);
        }
    }
}
