package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An object tested and recorded on an agent (CPI iFlow or iFlow chain, PI/PO ICO or receiver determination), with
 * its platform-specific data.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"title", "objectType", "agentId"})
public class IntegrationObject extends AbstractEntity {

    private String organizationId;
    private String agentId;
    private String agentSystemId;
    private String title;
    private IntegrationObjectType objectType;
    private String hash;
    private String hcpObjectDataId;
    private String proObjectDataId;
    private String trackedObjectGroupId;
    private Date lastSynchronizationDate;
    private boolean deleted;
    private int agentTestCasesCount;
    private IntegrationObjectData objectData;
    private TestConfiguration testConfiguration;
    private RecordingConfiguration recordingConfiguration;

    /**
     * @return the object data if it is of the given type, else null
     */
    public <T extends IntegrationObjectData> T getConcreteObjectData(Class<T> objectDataClass) {
        return objectDataClass.isInstance(objectData) ? objectDataClass.cast(objectData) : null;
    }

    @JsonIgnore
    public CpiIntegrationObjectData getCpiIntegrationObjectData() {
        return getConcreteObjectData(CpiIntegrationObjectData.class);
    }

    @JsonIgnore
    public ProIntegrationObjectData getProIntegrationObjectData() {
        return getConcreteObjectData(ProIntegrationObjectData.class);
    }

    /**
     * @return whether this is a PI/PO object of its own (an ICO or receiver determination), not one known as a part of
     * another
     */
    public boolean checkIfProObjectIsPrimary() {
        ProIntegrationObjectData proIntegrationObjectData = getProIntegrationObjectData();
        return proIntegrationObjectData != null && proIntegrationObjectData.getDeserializedAdditionalData().getPrimaryIntegrationObjectId() == null;
    }

    /**
     * @throws com.garravan.irt.common.model.exception.ApplicationModelException if this iFlow chain lacks its sender
     * iFlow or chained iFlows
     */
    public void throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain() {
        getCpiIntegrationObjectData().throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain();
    }

    @Getter
    @Setter
    @ToString
    public static class TestConfiguration implements Serializable {
        private String warning;
        private RunStepsSelectionStrategy runStepsSelectionStrategy;
        private Set<String> runStepsFilter;
    }

    @Getter
    @Setter
    @ToString
    public static class RecordingConfiguration implements Serializable {
        private String warning;
        private boolean enablePerMessageAndPartnerCombinationStrategy;
        private RunStepsSelectionStrategy runStepsSelectionStrategy;
        private Set<String> runStepsFilter;
    }
}
