/*
 * Holds the state gathered for one migration run so it can be used afterwards: identifiers, a list
 * of per-IFlow entries, resources, naming prefixes, options, and who ran it and when. Values
 * arrive either all at once through the ten-argument constructor or one by one through setters on
 * an empty instance. Only the IFlow list gets special handling: its getter creates an empty list
 * when the field is null, so callers can append to it without a null check. The class and its
 * nested IFlowData implement Serializable, so Java serialization of an instance works only when
 * every value it references is serializable too.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MigrationPostProcessingData implements Serializable {

    private String processId;

    private String piIntegrationObjectId;

    private String cpiAgentId;

    /**
     * Can be null until it is first read through getIflowDataList, which fills it in.
     */
    private List<IFlowData> iflowDataList;

    private List<CpiResource> cpiResources;

    private String iflowTechnicalNamePrefix;

    private String iflowDisplayedNamePrefix;

    private MigrationOptions migrationOptions;

    private String migratedBy;

    /**
     * Kept as a mutable java.util.Date reference, so the getter and setter share the same object
     * with the caller.
     */
    private Date migratedAt;

    /**
     * Returns the live list, not a copy, so entries a caller adds stay in this object. Example: on
     * an instance built with the no-argument constructor the field is null, so the first call
     * stores a new empty ArrayList and every later call returns that same list.
     */
    public List<IFlowData> getIflowDataList() {
        if (iflowDataList == null) {
            iflowDataList = new ArrayList<>();
        }
        return iflowDataList;
    }

    public MigrationPostProcessingData() {
    }

    /**
     * Stores each argument as given, with no copying or null checks. A null iflowDataList is
     * replaced by an empty list on the first read.
     */
    public MigrationPostProcessingData(
        String processId,
        String piIntegrationObjectId,
        String cpiAgentId,
        List<IFlowData> iflowDataList,
        List<CpiResource> cpiResources,
        String iflowTechnicalNamePrefix,
        String iflowDisplayedNamePrefix,
        MigrationOptions migrationOptions,
        String migratedBy,
        Date migratedAt
    ) {
        this.processId = processId;
        this.piIntegrationObjectId = piIntegrationObjectId;
        this.cpiAgentId = cpiAgentId;
        this.iflowDataList = iflowDataList;
        this.cpiResources = cpiResources;
        this.iflowTechnicalNamePrefix = iflowTechnicalNamePrefix;
        this.iflowDisplayedNamePrefix = iflowDisplayedNamePrefix;
        this.migrationOptions = migrationOptions;
        this.migratedBy = migratedBy;
        this.migratedAt = migratedAt;
    }

    public String getProcessId() {
        return processId;
    }

    public String getPiIntegrationObjectId() {
        return piIntegrationObjectId;
    }

    public String getCpiAgentId() {
        return cpiAgentId;
    }

    public List<CpiResource> getCpiResources() {
        return cpiResources;
    }

    public String getIflowTechnicalNamePrefix() {
        return iflowTechnicalNamePrefix;
    }

    public String getIflowDisplayedNamePrefix() {
        return iflowDisplayedNamePrefix;
    }

    public MigrationOptions getMigrationOptions() {
        return migrationOptions;
    }

    public String getMigratedBy() {
        return migratedBy;
    }

    public Date getMigratedAt() {
        return migratedAt;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public void setPiIntegrationObjectId(final String piIntegrationObjectId) {
        this.piIntegrationObjectId = piIntegrationObjectId;
    }

    public void setCpiAgentId(final String cpiAgentId) {
        this.cpiAgentId = cpiAgentId;
    }

    /**
     * Passing null here is allowed; the next getIflowDataList call then creates a fresh empty
     * list.
     */
    public void setIflowDataList(final List<IFlowData> iflowDataList) {
        this.iflowDataList = iflowDataList;
    }

    public void setCpiResources(final List<CpiResource> cpiResources) {
        this.cpiResources = cpiResources;
    }

    public void setIflowTechnicalNamePrefix(final String iflowTechnicalNamePrefix) {
        this.iflowTechnicalNamePrefix = iflowTechnicalNamePrefix;
    }

    public void setIflowDisplayedNamePrefix(final String iflowDisplayedNamePrefix) {
        this.iflowDisplayedNamePrefix = iflowDisplayedNamePrefix;
    }

    public void setMigrationOptions(final MigrationOptions migrationOptions) {
        this.migrationOptions = migrationOptions;
    }

    public void setMigratedBy(final String migratedBy) {
        this.migratedBy = migratedBy;
    }

    public void setMigratedAt(final Date migratedAt) {
        this.migratedAt = migratedAt;
    }

    @Override
    public String toString() {
        // Reads the IFlow list through its getter. Printing an instance whose list is null
        // therefore also stores an empty list in it and prints it as [].
        return (
            "MigrationPostProcessingData(" +
                "processId=" + this.getProcessId() +
                ", piIntegrationObjectId=" + this.getPiIntegrationObjectId() +
                ", cpiAgentId=" + this.getCpiAgentId() +
                ", iflowDataList=" + this.getIflowDataList() +
                ", cpiResources=" + this.getCpiResources() +
                ", iflowTechnicalNamePrefix=" + this.getIflowTechnicalNamePrefix() +
                ", iflowDisplayedNamePrefix=" + this.getIflowDisplayedNamePrefix() +
                ", migrationOptions=" + this.getMigrationOptions() +
                ", migratedBy=" + this.getMigratedBy() +
                ", migratedAt=" + this.getMigratedAt() +
                ")"
        );
    }

    /**
     * Describes one IFlow by its technical name, a ProfileType and a string-to-string map. All
     * three are stored and returned as given and may be null.
     */
    public static class IFlowData implements Serializable {
        private String iflowTechnicalName;
        private ProfileType profileType;
        /**
         * Unlike the outer list, this map gets no default, so callers must handle a null map.
         */
        private Map<String, String> piReceiverInfoToIFlowElementId;

        public IFlowData() {
        }

        public IFlowData(final String iflowTechnicalName, final ProfileType profileType, final Map<String, String> piReceiverInfoToIFlowElementId) {
            this.iflowTechnicalName = iflowTechnicalName;
            this.profileType = profileType;
            this.piReceiverInfoToIFlowElementId = piReceiverInfoToIFlowElementId;
        }

        public String getIflowTechnicalName() {
            return iflowTechnicalName;
        }

        public ProfileType getProfileType() {
            return profileType;
        }

        public Map<String, String> getPiReceiverInfoToIFlowElementId() {
            return piReceiverInfoToIFlowElementId;
        }

        public void setIflowTechnicalName(final String iflowTechnicalName) {
            this.iflowTechnicalName = iflowTechnicalName;
        }

        public void setProfileType(final ProfileType profileType) {
            this.profileType = profileType;
        }

        public void setPiReceiverInfoToIFlowElementId(final Map<String, String> piReceiverInfoToIFlowElementId) {
            this.piReceiverInfoToIFlowElementId = piReceiverInfoToIFlowElementId;
        }

        @Override
        public String toString() {
            return (
                "MigrationPostProcessingData.IFlowData(" +
                    "iflowTechnicalName=" + this.getIflowTechnicalName() +
                    ", profileType=" + this.getProfileType() +
                    ", piReceiverInfoToIFlowElementId=" + this.getPiReceiverInfoToIFlowElementId() +
                    ")"
            );
        }
    }
}
