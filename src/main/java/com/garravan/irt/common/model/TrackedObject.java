package com.garravan.irt.common.model;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.ctt.CpiArtifactReference;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;

/**
 * One version of an object tracked on an agent's system (PI/PO, CPI, API Management). The versions of an object share
 * a group id and are chained by previous/next version ids.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"name", "objectType", "agentId"})
public class TrackedObject extends AbstractEntityWithAdditionalData<TrackedObject.AdditionalData> {

    private String organizationId;
    private String agentId;
    private String groupId;
    private String previousVersionId;
    private String nextVersionId;
    private RegistryType registryType;
    private TrackedObjectType objectType;
    private String name;
    private String displayedName;
    private String externalId;
    private String externalVersionId;
    private String swcName;
    private String version;
    private boolean versioned;
    private int revision;
    private String changeBy;
    private Date creationDate;
    private Date lastChangeDate;
    private boolean deleted;
    private String payloadId;
    private String internalPayloadId;

    @JsonIgnore
    private BlobStoreEntry payloadEntry;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    /**
     * @return the version when the object is versioned by its name (API proxies), else null
     */
    @JsonIgnore
    public String getVersionIfVersionedFlagIsTrue() {
        return versioned ? version : null;
    }

    /**
     * @return the name of a PI object from the key elements of its XI key, joined by "|" (a missing one as empty);
     * the software component version of an ESR object is not part of its key
     */
    public static String extractName(TrackedObjectType objectType, String[] keyElements) {
        return StringUtils.join(keyElements, "|");
    }

    /**
     * @return "name|namespace" of an ESR object (interface, mapping) an ICO refers to, null for none
     */
    public static String extractName(DesignObjectID designObjectID) {
        return designObjectID == null ? null : StringUtils.joinWith("|", designObjectID.getName(), designObjectID.getNamespace());
    }

    /**
     * @param keyElements of a communication channel's XI key: party, component, channel
     */
    public static CommunicationChannelID getCommunicationChannelIDFromKeyElements(String[] keyElements) {
        CommunicationChannelID channelID = new CommunicationChannelID();
        channelID.setPartyID(keyElements[0]);
        channelID.setComponentID(keyElements[1]);
        channelID.setChannelID(keyElements[2]);
        return channelID;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {
        private String systemId;
        private String contentType;
        private String externalObjectId;
        private String externalVersionId;
        private String changedByFromApi;
        private String packageExternalId;
        private String packageTechnicalName;
        private String packageDisplayedName;
        private String cpiArtifactArchiveId;
        private String sourcePiTrackedObjectId;
        private String interfaceDeterminationUrl;
        private List<SenderMetadata> senderMetadataList;
        private Map<String, String> modelStepIdToStepName;
        private Set<CpiArtifactReference> artifactReferences;
        private Set<CpiArtifactReference> notFoundArtifactReferences;
        private Set<CpiArtifactReference> notSupportedArtifactReferences;

        public List<SenderMetadata> getSenderMetadataList() {
            if (senderMetadataList == null) {
                senderMetadataList = new ArrayList<>();
            }
            return senderMetadataList;
        }

        public Map<String, String> getModelStepIdToStepName() {
            if (modelStepIdToStepName == null) {
                modelStepIdToStepName = new HashMap<>();
            }
            return modelStepIdToStepName;
        }

        @JsonIgnore
        public Set<String> getModelStepIds() {
            return getModelStepIdToStepName().keySet();
        }

        public String getStepNameByModelStepId(String modelStepId) {
            return getModelStepIdToStepName().get(modelStepId);
        }

        public Set<CpiArtifactReference> getArtifactReferences() {
            if (artifactReferences == null) {
                artifactReferences = new HashSet<>();
            }
            return artifactReferences;
        }

        public Set<CpiArtifactReference> getNotFoundArtifactReferences() {
            if (notFoundArtifactReferences == null) {
                notFoundArtifactReferences = new HashSet<>();
            }
            return notFoundArtifactReferences;
        }

        public Set<CpiArtifactReference> getNotSupportedArtifactReferences() {
            if (notSupportedArtifactReferences == null) {
                notSupportedArtifactReferences = new HashSet<>();
            }
            return notSupportedArtifactReferences;
        }
    }
}
