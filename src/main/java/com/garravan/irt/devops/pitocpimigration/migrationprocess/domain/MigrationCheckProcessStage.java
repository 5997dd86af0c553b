package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

/**
 * The stages of a migration check.
 */
public enum MigrationCheckProcessStage {
    READ_PI_OBJECT,
    PREPARE_IFLOWS
}
