package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

/**
 * The stages of a migration check.
 */
public enum MigrationCheckProcessStage {
}
