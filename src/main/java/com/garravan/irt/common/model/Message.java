package com.garravan.irt.common.model;

import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A recorded or test-case message: its payload in the blob store and, for CPI, the iFlow step it was taken at.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"testCaseId", "recordingRequestId"})
public class Message extends AbstractEntityWithAdditionalData<Message.AdditionalData> {

    private String organizationId;
    private String testCaseId;
    private String recordingRequestId;
    private String payloadId;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {
        private String iflowTechnicalName;
        private String modelStepId;
        private String stepName;
        private Map<String, String> headers;
        private Map<String, String> properties;
    }
}
