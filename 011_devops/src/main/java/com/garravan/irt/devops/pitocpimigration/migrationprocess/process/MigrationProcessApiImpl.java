package com.garravan.irt.devops.pitocpimigration.migrationprocess.process;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationProcessApi;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationRequest;

import org.springframework.stereotype.Service;

/**
 * The migration processes are not part of this build yet (their pipeline is left out): every request to start one
 * is refused.
 */
@Service
class MigrationProcessApiImpl implements MigrationProcessApi {

    private static final String NOT_AVAILABLE = "Migration processes are not available";

    @Override
    public String check(MigrationCheckRequest migrationCheckRequest) {
        throw new ApplicationException(NOT_AVAILABLE);
    }

    @Override
    public String check(OperationMappingMigrationCheckRequest operationMappingMigrationCheckRequest) {
        throw new ApplicationException(NOT_AVAILABLE);
    }

    @Override
    public String migratePreparedArchive(MigrationRequest migrationRequest) {
        throw new ApplicationException(NOT_AVAILABLE);
    }

    @Override
    public String migratePreparedArchive(OperationMappingMigrationRequest operationMappingMigrationRequest) {
        throw new ApplicationException(NOT_AVAILABLE);
    }
}
