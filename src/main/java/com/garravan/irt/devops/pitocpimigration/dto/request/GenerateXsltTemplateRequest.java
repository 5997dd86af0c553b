package com.garravan.irt.devops.pitocpimigration.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Asks for a channel mapping template made from a message flow (modelStepId) of a CPI iFlow version.
 */
@Getter
@Setter
@ToString
public class GenerateXsltTemplateRequest {

    private String iflowTrackedObjectId;
    private String modelStepId;
}
