package com.garravan.irt.common.progress;

import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A request that starts a long-running process, with the user who started it (set by the controller, not taken from
 * the request body's author).
 */
@Getter
@Setter
@ToString
public abstract class AbstractProcessRequest {

    private String currentUserName;
    private String currentUserTechnicalId;
    private String organizationId;

    protected void validateCommonParams(Validator<?> validator) {
        validator.requireStringIsNotBlank(organizationId, "organizationId must be defined");
        validator.requireStringIsNotBlank(currentUserName, "currentUserName must be defined");
    }
}
