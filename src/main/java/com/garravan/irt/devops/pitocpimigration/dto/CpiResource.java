/*
 * Describes one resource, identified by name and tracked-object type, and records how it is to be
 * provided on the CPI side through the selected Mode. A new instance starts in
 * REUSE_SHARED_ARTIFACT mode with local-function extraction switched on. Callers then attach the
 * shared artifact, function-library candidates, script resource and source PI object as they are
 * resolved. The nested short-info classes copy identity fields from a TrackedObject into a
 * TrackedObjectShortInfo, plus version links or external ids, so the resource carries these
 * snapshots rather than TrackedObject instances.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class CpiResource implements Serializable {

    private Key key;
    private SharedArtifactShortInfo sharedObject;
    private CpiFunctionLibraryResource cpiFuncLibResource;
    private CpiScriptResource cpiScriptResource;
    /**
     * Default applies to both constructors, so a resource built only from its Key already reuses a
     * shared artifact until the mode is changed.
     */
    private Mode mode = Mode.REUSE_SHARED_ARTIFACT;
    private SourcePiObjectShortInfo sourcePiObject;
    private boolean latestPiObjectIsLinkedWithLatestCpiSharedResource;
    private boolean piObjectUpdated;
    private boolean cpiObjectUpdated;
    private boolean messageMappingHasLocalFunctions;
    /**
     * On by default; it stays true even when messageMappingHasLocalFunctions is false, because the
     * two flags are independent.
     */
    private boolean extractLocalFunctions = true;
    private String warningMessage;

    public CpiResource(Key key) {
        this.key = key;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Key implements Serializable {

        private String name;
        private TrackedObjectType objectType;
    }

    @NoArgsConstructor
    @ToString
    public static class SharedArtifactShortInfo extends TrackedObjectShortInfo implements Serializable {

        @Getter
        @Setter
        private String previousVersionId;

        @Getter
        @Setter
        private String nextVersionId;

        @Getter
        @Setter
        private String sourcePiTrackedObjectId;

        /**
         * Copies the seven identity fields into the superclass and then the version chain links,
         * so the snapshot can point at neighbouring artifact versions by id.
         */
        public SharedArtifactShortInfo(TrackedObject trackedObject) {
            super(
                trackedObject.getId(),
                trackedObject.getName(),
                trackedObject.getAgentId(),
                trackedObject.getObjectType(),
                trackedObject.getSwcName(),
                trackedObject.getGroupId(),
                trackedObject.getVersion()
            );
            previousVersionId = trackedObject.getPreviousVersionId();
            nextVersionId = trackedObject.getNextVersionId();
            // The source PI object id comes from the tracked object's deserialized additional
            // data, not from a direct field.
            sourcePiTrackedObjectId = trackedObject.getDeserializedAdditionalData().getSourcePiTrackedObjectId();
        }
    }

    @Getter
    @Setter
    @ToString
    @NoArgsConstructor
    public static class SourcePiObjectShortInfo extends TrackedObjectShortInfo implements Serializable {

        private String externalId;
        private String externalVersionId;

        /**
         * Keeps the PI object's external id and external version id next to the copied identity
         * fields.
         */
        public SourcePiObjectShortInfo(TrackedObject trackedObject) {
            super(
                trackedObject.getId(),
                trackedObject.getName(),
                trackedObject.getAgentId(),
                trackedObject.getObjectType(),
                trackedObject.getSwcName(),
                trackedObject.getGroupId(),
                trackedObject.getVersion()
            );
            externalId = trackedObject.getExternalId();
            externalVersionId = trackedObject.getExternalVersionId();
        }
    }

    /**
     * Holds the candidate CPI function libraries together with the group id for that library.
     */
    @Data
    @NoArgsConstructor
    public static class CpiFunctionLibraryResource implements Serializable {

        private List<TrackedObjectShortInfo> suitableCpiFuncLibs;
        private String cpiFunctionLibraryGroupId;
    }

    /**
     * Chosen per resource; the two USE_ values point at the cpiFuncLibResource and
     * cpiScriptResource fields respectively.
     */
    public enum Mode {
        REUSE_SHARED_ARTIFACT, OVERWRITE_SHARED_ARTIFACT, CREATE_AS_LOCAL_OBJECT, USE_MIGRATED_FUNCTION_LIBRARY, USE_CUSTOM_SCRIPT
    }
}
