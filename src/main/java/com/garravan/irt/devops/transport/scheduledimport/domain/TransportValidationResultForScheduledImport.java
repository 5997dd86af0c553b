package com.garravan.irt.devops.transport.scheduledimport.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * Returned by {@link ScheduledImportValidator} and containing result of transport check if it eligible for scheduled imports.
 *
 */
@Getter
@Setter
@ToString
public class TransportValidationResultForScheduledImport {

    private String transportId;

    private List<String> validationErrorMessages;

    /**
     * This stays false until the validator sets it. For this boolean field, Lombok generates
     * isEligible() and setEligible().
     */
    private boolean isEligible;

    public TransportValidationResultForScheduledImport(String transportId) {
        this.transportId = transportId;
        // Starts as an empty list so the validator can add messages without a null check.
        this.validationErrorMessages = new ArrayList<>();
    }
}
