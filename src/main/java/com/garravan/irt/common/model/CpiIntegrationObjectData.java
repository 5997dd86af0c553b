/*
 * Models one integration artifact record, holding its identity and lifecycle fields plus extra
 * data kept twice: as a JSON string and as a parsed object built lazily from it. Callers compare
 * two records with the same technical name using isChanged, copy fresh values in with
 * updateContent or updatePackageInfo, and read sender and chained flow lists through the parsed
 * object. The string and the parsed object are shared state. setAdditionalData drops the parsed
 * copy so the next read parses again, and edits to the parsed copy reach the string only after
 * serializeAdditionalData runs. Nested types carry per-source test run data and the parsed extra
 * data itself.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.commons.HashBuilder;
import com.garravan.commons.Utils;
import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.MigrationVendor;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.exception.ApplicationModelException;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.common.model.testcaserunning.SourceOfDataForTestCaseRunning;
import com.garravan.irt.common.model.util.MessageMappingObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Setter
@Getter
@ToString(callSuper = true, onlyExplicitlyIncluded = true)
public class CpiIntegrationObjectData extends IntegrationObjectData {

    /**
     * Type tag returned by getIntegrationObjectDataType for every instance of this class.
     */
    public static final String TYPE = "CpiIntegrationObjectData";
    @ToString.Include
    private String externalId;
    private String packageName;
    @ToString.Include
    private String technicalName;
    private String displayedName;
    @ToString.Include
    private String version;
    private Date creationDate;
    private String createdBy;
    private Date modificationDate;
    private String modifiedBy;
    private Date deploymentDate;
    private String deployedBy;
    private String status;

    private boolean deployed = false;
    /**
     * JSON text form of AdditionalData; it is the copy that gets serialized, while the parsed copy
     * below is skipped by JSON.
     */
    private String additionalData;

    private CpiObjectModel artifactModel;

    private IntegrationObject integrationObject;

    private String description;

    private Map<SourceOfDataForTestCaseRunning, CpiIntegrationObjectData.TestRunningData> testRunningDataMap;

    /**
     * Cache of the parsed additionalData; null means not parsed yet, and
     * getDeserializedAdditionalData fills it on demand.
     */
    @Setter
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    @Setter
    @JsonIgnore
    private TrackedObjectType trackedObjectType;

    @Override
    public String getIntegrationObjectDataType() {
        return TYPE;
    }

    @Override
    public String getTitle() {
        return displayedName;
    }

    /**
     * Creates and stores an empty map on first use, so callers can put entries without null checks
     * and the entries persist on this record.
     */
    public Map<SourceOfDataForTestCaseRunning, CpiIntegrationObjectData.TestRunningData> getTestRunningDataMap() {
        if (testRunningDataMap == null) {
            testRunningDataMap = new HashMap<>();
        }
        return testRunningDataMap;
    }

    /**
     * Linear scan that returns the first match, or null when nothing matches or the list is empty;
     * StringUtils.equals also treats two nulls as equal.
     */
    public static CpiIntegrationObjectData searchByTechnicalName(List<CpiIntegrationObjectData> cpiIntegrationObjectData, String technicalName) {
        for (CpiIntegrationObjectData flow : cpiIntegrationObjectData) {
            if (StringUtils.equals(flow.technicalName, technicalName)) {
                return flow;
            }
        }
        return null;
    }

    /**
     * The guard compares technical names. The hash covers only modification date, deployment date,
     * status and externalId, so a change to version or displayedName alone returns false. Example:
     * equal dates and status but externalId "a" versus "b" gives different hashes, so the result
     * is true.
     */
    public boolean isChanged(CpiIntegrationObjectData anotherVersion) {
        if (!StringUtils.equals(technicalName, anotherVersion.technicalName)) {
            throw new IllegalArgumentException("Method argument must have the same external id!");
        }
        String currentVersionHash = buildHash(this);
        String newVersionHash = buildHash(anotherVersion);

        return !StringUtils.equals(currentVersionHash, newVersionHash);
    }

    /**
     * Copies identity and lifecycle fields only; packageName, additionalData, artifactModel,
     * description and test data stay as they were. Returns this so calls can be chained.
     */
    public CpiIntegrationObjectData updateContent(CpiIntegrationObjectData targetVersion) {
        if (!StringUtils.equals(technicalName, targetVersion.technicalName)) {
            throw new IllegalArgumentException("Method argument must have the same external id!");
        }

        this.externalId = targetVersion.externalId;
        this.technicalName = targetVersion.technicalName;
        this.displayedName = targetVersion.displayedName;
        this.version = targetVersion.version;
        this.creationDate = targetVersion.creationDate;
        this.createdBy = targetVersion.createdBy;
        this.modificationDate = targetVersion.modificationDate;
        this.modifiedBy = targetVersion.modifiedBy;
        this.status = targetVersion.status;
        this.deploymentDate = targetVersion.deploymentDate;
        this.deployedBy = targetVersion.deployedBy;
        this.deployed = targetVersion.deployed;

        // Requires a non-null integrationObject; the call clears the deleted flag so a refreshed
        // record counts as present again.
        this.getIntegrationObject().setDeleted(false);

        return this;
    }

    /**
     * Package info lives both in packageName and inside the parsed extra data. Both copies are
     * updated here.
     */
    public CpiIntegrationObjectData updatePackageInfo(CpiIntegrationObjectData targetVersion) {
        if (!StringUtils.equals(technicalName, targetVersion.technicalName)) {
            throw new IllegalArgumentException("Method argument must have the same external id!");
        }

        this.packageName = targetVersion.getPackageName();
        this.getDeserializedAdditionalData().setPackageExternalId(targetVersion.getDeserializedAdditionalData().getPackageExternalId());
        this.getDeserializedAdditionalData().setPackageTechnicalName(targetVersion.getDeserializedAdditionalData().getPackageTechnicalName());
        // Writes the edited parsed object back to the string; without this the stored
        // additionalData would keep the old package ids.
        this.serializeAdditionalData();

        return this;
    }

    /**
     * Depends on the technical name alone, so every version of the same artifact yields the same
     * hash.
     */
    public String getHash() {
        return buildHash(technicalName);
    }

    public static String buildHash(String iflowTechnicalName) {
        return HashBuilder.init()
            .append(iflowTechnicalName)
            .build();
    }

    /**
     * Wraps Jackson's checked exception in DataSerializationException, putting the object's
     * toString into the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        }
        catch (JsonProcessingException ex) {
            String exceptionMessage = String.format(
                "Error occurred while serializing additional data %s for CpiIntegrationObjectData model.",
                additionalData
            );
            throw new DataSerializationException(exceptionMessage, ex);
        }
    }

    /**
     * A null string gives a fresh empty AdditionalData instead of failing; malformed JSON becomes
     * DataDeserializationException carrying the input text.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null ?
                jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) :
                new AdditionalData();
        }
        catch (IOException ex) {
            String exceptionMessage = String.format(
                "Error occurred while deserializing additional data %s for CpiIntegrationObjectData model.",
                serializedAdditionalData
            );
            throw new DataDeserializationException(exceptionMessage, ex);
        }
    }

    /**
     * Stores the parsed result on the record through the setter, which fills the cache without
     * touching the string.
     */
    public static void deserializeAdditionalData(CpiIntegrationObjectData cpiIntegrationObjectData) {
        cpiIntegrationObjectData.setDeserializedAdditionalData(
            deserializeAdditionalData(cpiIntegrationObjectData.getAdditionalData())
        );
    }

    /**
     * Parses additionalData on the first call and reuses the cached object after that, so edits to
     * the returned object persist until the string is replaced.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // The cache is cleared first; otherwise a later read would return an object parsed from
        // the previous string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Assigns the field directly rather than calling setAdditionalData, so the cached parsed
        // object survives the write.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    /**
     * Hashes the argument, not this; null dates are appended as null, and the fixed append order
     * keeps hashes comparable between records.
     */
    private String buildHash(CpiIntegrationObjectData version) {
        return HashBuilder.init()
            .append(version.modificationDate == null ? null : dateFormat.format(version.modificationDate))
            .append(
                version.deploymentDate == null ? null : dateFormat.format(version.deploymentDate)
            )
            .append(version.status)
            .append(version.externalId)
            .build();
    }

    /**
     * Exposed as a JSON property although it is derived. The sender comes first, then the chained
     * flows in stored order. Example: sender S and chained [A, B] give [S, A, B]. A new list is
     * built each call, so changing it does not alter the stored data.
     */
    @JsonProperty
    public List<CpiObjectShortInfo> getIflowChains() {
        AdditionalData deserializedAdditionalData = getDeserializedAdditionalData();
        List<CpiObjectShortInfo> iflowChains = new ArrayList<>();
        if (deserializedAdditionalData.getSenderIFlow() != null) {
            iflowChains.add(deserializedAdditionalData.getSenderIFlow());
        }
        // getChainedIFlows never returns null here because AdditionalData creates the list on
        // demand.
        iflowChains.addAll(deserializedAdditionalData.getChainedIFlows());
        return iflowChains;
    }

    public List<String> getIflowChainTechnicalNames() {
        List<CpiObjectShortInfo> iflowChains = getIflowChains();
        // Same order as getIflowChains, sender first, reduced to technical names.
        return Utils.getValuesList(iflowChains, CpiObjectShortInfo::getTechnicalName);
    }

    @JsonProperty
    public List<String> getChainedIFlowTechnicalNames() {
        return Utils.getValuesList(
            getDeserializedAdditionalData().getChainedIFlows(),
            CpiObjectShortInfo::getTechnicalName
        );
    }

    /**
     * Checks the sender first and then the chained list, throwing ApplicationModelException on the
     * first check that fails; a chain with neither reports only the missing sender.
     */
    public void throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain() {
        if (getDeserializedAdditionalData().getSenderIFlow() == null) {
            throw new ApplicationModelException(
                String.format(
                    "Sender IFlow is required for the IFlow Chain '%s'",
                    technicalName
                )
            );
        }

        if (CollectionUtils.isEmpty(getDeserializedAdditionalData().getChainedIFlows())) {
            throw new ApplicationModelException(
                String.format(
                    "At least one Sender IFlow is required for the IFlow Chain '%s'",
                    technicalName
                )
            );
        }
    }

    @Getter
    @Setter
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @ToString
    public static class TestRunningData implements Serializable {

        private List<SenderMetadata> senderMetadataList;
        private String testIFlowTechnicalName;
        private String testIFlowPackageTechnicalName;
        private String taskId;
        private String designArtifactVersion;
        private String runtimeArtifactVersion;

        /**
         * Creates and stores an empty list on first access, so callers can add sender metadata
         * directly.
         */
        public List<SenderMetadata> getSenderMetadataList() {
            if (senderMetadataList == null) {
                senderMetadataList = new ArrayList<>();
            }
            return senderMetadataList;
        }
    }

    @ToString
    @EqualsAndHashCode
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AdditionalData implements Serializable {

        private String trackedObjectId;
        private List<MessageMappingObject> messageMappingObjects;
        private Map<String, List<SenderMetadata>> iflowTechnicalNameToSenderMetadataList;
        private Map<String, String> piReceiverInfoToMessageFlowId;
        private Map<String, Map<String, String>> iflowTechnicalNameToPiReceiverInfoToMessageFlowId;
        private Set<String> sourcePiIntegrationObjectIds;
        private String iflowTechnicalNamePrefix;
        private String iflowDisplayedNamePrefix;
        private String migrationProfileType;
        private String migratedBy;
        private Date migratedAt;
        private MigrationVendor migrationVendor;
        private boolean hasParallelMulticastAndNotUpdatedManuallyYet;
        private String packageTechnicalName;
        private String packageExternalId;
        private String designArtifactVersion;
        private CpiObjectShortInfo senderIFlow;
        private List<CpiObjectShortInfo> chainedIFlows;

        /**
         * Creates the map on first access and stores it, so entries added through the getter are
         * kept and serialized later.
         */
        public Map<String, List<SenderMetadata>> getIflowTechnicalNameToSenderMetadataList() {
            if (iflowTechnicalNameToSenderMetadataList == null) {
                iflowTechnicalNameToSenderMetadataList = new HashMap<>();
            }
            return iflowTechnicalNameToSenderMetadataList;
        }

        /**
         * Creates and stores an empty set on first use, so duplicate ids collapse and callers can
         * add without null checks.
         */
        public Set<String> getSourcePiIntegrationObjectIds() {
            if (sourcePiIntegrationObjectIds == null) {
                sourcePiIntegrationObjectIds = new HashSet<>();
            }
            return sourcePiIntegrationObjectIds;
        }

        /**
         * Creates and stores an empty list on first use, which lets getIflowChains and the name
         * getters run on data that has no chained flows.
         */
        public List<CpiObjectShortInfo> getChainedIFlows() {
            if (chainedIFlows == null) {
                chainedIFlows = new ArrayList<>();
            }
            return chainedIFlows;
        }
    }
}
