package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A request to import a transport into the stage it goes to next
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ImportRequest extends AbstractProcessRequest {

    private String transportId;
    /** whether the import goes on with the next items when one fails */
    private boolean continueOnError;
    private boolean batchMode;

    public static ImportRequest create(String transportId, boolean continueOnError, String currentUserName, String currentUserTechnicalId,
                                       String organizationId, boolean batchMode) {
        ImportRequest importRequest = new ImportRequest();
        importRequest.setTransportId(transportId);
        importRequest.setContinueOnError(continueOnError);
        importRequest.setCurrentUserName(currentUserName);
        importRequest.setCurrentUserTechnicalId(currentUserTechnicalId);
        importRequest.setOrganizationId(organizationId);
        importRequest.setBatchMode(batchMode);
        return importRequest;
    }
}
