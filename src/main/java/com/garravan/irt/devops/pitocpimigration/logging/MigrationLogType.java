package com.garravan.irt.devops.pitocpimigration.logging;

public enum MigrationLogType {
    INFO, WARNING, MANUAL_ACTION_REQUIRED
}
