/*
 * Describes one object missing a license, with its type, use flags and dependent tracked objects;
 * equality and its key both rest only on object name and system id.
 */
package com.garravan.irt.common.dto.license;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@NoArgsConstructor
@AllArgsConstructor
public class MissingObjectLicenseItem {

    @EqualsAndHashCode.Include
    private String objectName;
    private TrackedObjectType objectType;
    @EqualsAndHashCode.Include
    private String systemId;
    private boolean testing;
    private boolean devOps;
    private boolean migration;
    private boolean scenarioObjectRequested = false;
    private List<TrackedObject> dependentTrackedObjects;

    /**
     * Lazily creates an empty list on first read, so this getter never returns null and callers
     * can add to the returned list directly.
     */
    public List<TrackedObject> getDependentTrackedObjects() {
        if (dependentTrackedObjects == null) {
            dependentTrackedObjects = new ArrayList<>();
        }
        return dependentTrackedObjects;
    }

    /**
     * Copies systemId into the key's agentId slot, so two items equal by equals map to equal keys.
     */
    public static MissingObjectLicenseItemKey buildKey(MissingObjectLicenseItem missingObjectLicenseItem) {
        return new MissingObjectLicenseItemKey(missingObjectLicenseItem.getObjectName(), missingObjectLicenseItem.getSystemId());
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class MissingObjectLicenseItemKey {
        private String objectName;
        private String agentId;
    }
}
