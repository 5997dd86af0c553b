package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

/**
 * Starts the migration processes; each answers the id under which its context is found.
 */
public interface MigrationProcessApi {

    String check(MigrationCheckRequest migrationCheckRequest);

    String check(OperationMappingMigrationCheckRequest operationMappingMigrationCheckRequest);

    String migratePreparedArchive(MigrationRequest migrationRequest);

    String migratePreparedArchive(OperationMappingMigrationRequest operationMappingMigrationRequest);
}
