package com.garravan.irt.service;

import com.garravan.irt.common.dto.gitpipelines.GitPipelineValidationResult;

public interface GitPipelineValidationServiceFacade {

    GitPipelineValidationResult getPipelineValidationResult(String trackedObjectId, String organizationId);
}
