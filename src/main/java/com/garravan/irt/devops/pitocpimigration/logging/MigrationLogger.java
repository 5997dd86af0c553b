package com.garravan.irt.devops.pitocpimigration.logging;

public final class MigrationLogger {

    private MigrationLogger() {
    }

    /**
     * Adds a message about an object to the log of a migration; nothing when there is no log (a conversion outside a
     * migration).
     */
    public static void addMessage(
        MigrationLogData migrationLogData,
        MigrationLogType type,
        MigrationLogStage stage,
        String message,
        String objectName
    ) {
        if (migrationLogData != null) {
            migrationLogData.getMessages().add(new MigrationLogData.Message(type, stage, message, objectName));
        }
    }
}
