package com.garravan.irt.common.dto.gitpipelines;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * What the Git pipeline reported for an iFlow (its pipeline-validation.txt on the agent's branch).
 */
@Getter
@AllArgsConstructor
@ToString
public class GitPipelineValidationResult {

    private final Status status;
    private final String content;

    public GitPipelineValidationResult(Status status) {
        this(status, null);
    }

    public enum Status {
        VALIDATION_DISABLED,
        FILE_NOT_FOUND,
        SUCCESS,
        ERROR
    }
}
