package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class OperationMappingMigrationCheckProcessContext extends MigrationProcessAbstractContext {

    private final OperationMappingMigrationCheckRequest operationMappingMigrationCheckRequest;

    public OperationMappingMigrationCheckProcessContext(String requestId, String organizationId, OperationMappingMigrationCheckRequest request) {
        super(requestId, organizationId);
        this.operationMappingMigrationCheckRequest = request;
    }

    @Override
    public String getProcessTitle() {
        return "Operation mapping migration check process";
    }

    @Override
    public AbstractProcessRequest getProcessRequest() {
        return operationMappingMigrationCheckRequest;
    }
}
