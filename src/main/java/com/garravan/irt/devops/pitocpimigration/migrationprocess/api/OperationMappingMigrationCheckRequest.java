package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Asks to check the migration of a PI operation mapping into a CPI iFlow of an agent.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class OperationMappingMigrationCheckRequest extends AbstractProcessRequest {

    private String operationMappingTrackedObjectId;
    private String iflowTrackedObjectId;
    private String cpiAgentId;
}
