package com.garravan.irt.devops.pitocpimigration.logging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The messages a migration logged for the user.
 */
@Getter
@ToString
public class MigrationLogData implements Serializable {

    private final List<Message> messages = new ArrayList<>();

    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    public static class Message implements Serializable {
        private MigrationLogType type;
        private MigrationLogStage stage;
        private String message;
        private String objectName;
    }
}
