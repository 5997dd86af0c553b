// Stand-in for the version part of a PI object reference (SAP XI business object model): a version id and, in
// references the server hands out, the version's state.
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.guid.GUID;

import java.io.Serializable;

public final class VersionSpecifier implements Serializable {

    private final GUID versionId;
    private final EVersionState versionState;

    public VersionSpecifier(GUID versionId, EVersionState versionState) {
        this.versionId = versionId;
        this.versionState = versionState;
    }

    public GUID getVersionId() {
        return versionId;
    }

    public EVersionState getVersionState() {
        return versionState;
    }

    @Override
    public String toString() {
        return versionId.toHexString() + (versionState != null ? "/" + versionState : "");
    }

    public static final class Factory {

        private Factory() {
        }

        /** @param kind how the version is named (the stand-in names versions by their id only) */
        public static VersionSpecifier getInstance(int kind, GUID versionId) {
            return new VersionSpecifier(versionId, null);
        }
    }
}
