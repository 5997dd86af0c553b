/*
 * Lists the stages of a migration run; a context stores the chosen constant's name as its current
 * stage.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

public enum MigrationProcessStage {
    CONVERT_FROM_PI_OBJECT,
    UPLOAD_IFLOW,
    UPLOAD_PARTNER_DIRECTORY_OBJECTS,
    POST_SYNCHRONIZATION,
    MIGRATION_POST_PROCESSING;
}
