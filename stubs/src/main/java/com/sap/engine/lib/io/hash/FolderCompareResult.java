// Stand-in for the SAP engine library (com.sap.engine.lib.io.hash): the paths that differ between two indexes.
package com.sap.engine.lib.io.hash;

import java.util.Set;

public class FolderCompareResult {
    private final Set<String> changed;

    FolderCompareResult(Set<String> changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return !changed.isEmpty();
    }

    @Override
    public String toString() {
        return "changed " + changed;
    }
}
