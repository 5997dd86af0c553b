package com.garravan.irt.devops.pitocpimigration.exception;

public class MigrationOverviewException extends RuntimeException {

    public MigrationOverviewException(String message) {
        super(message);
    }
}
