package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class OperationMappingMigrationProcessContext extends MigrationProcessAbstractContext {

    private final OperationMappingMigrationRequest operationMappingMigrationRequest;
    @JsonIgnore
    private TrackedObject iflowTrackedObject;
    @JsonIgnore
    private Agent targetAgent;

    public OperationMappingMigrationProcessContext(String requestId, String organizationId, OperationMappingMigrationRequest request) {
        super(requestId, organizationId);
        this.operationMappingMigrationRequest = request;
    }

    @Override
    public String getProcessTitle() {
        return "Operation mapping migration process";
    }

    @Override
    public AbstractProcessRequest getProcessRequest() {
        return operationMappingMigrationRequest;
    }
}
