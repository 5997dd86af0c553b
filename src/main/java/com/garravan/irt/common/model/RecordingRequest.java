package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.RecordingStatus;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A request to record messages of an integration object on an agent: how many are wanted and how many came in.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"agentObjectId", "state", "messageCount", "receivedInboundCount"})
public class RecordingRequest extends AbstractEntityWithAdditionalData<RecordingRequest.AdditionalData> {

    private String organizationId;
    private String agentId;
    private String agentObjectId;
    private RecordingStatus state;
    private int messageCount;
    private int receivedInboundCount;
    private Date creationDate;
    /** the recorded integration object, set by who builds the recording; not stored with the request */
    @JsonIgnore
    private IntegrationObject agentObject;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    @JsonIgnore
    public RecordingRequest getSelf() {
        return this;
    }

    public static String createMessageAndPartnerKey(String message, String partner) {
        return message + "|" + partner;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {

        private IntegrationObject.RecordingConfiguration usedRecordingConfiguration;

        public IntegrationObject.RecordingConfiguration getUsedRecordingConfiguration() {
            if (usedRecordingConfiguration == null) {
                usedRecordingConfiguration = new IntegrationObject.RecordingConfiguration();
            }
            return usedRecordingConfiguration;
        }
    }
}
