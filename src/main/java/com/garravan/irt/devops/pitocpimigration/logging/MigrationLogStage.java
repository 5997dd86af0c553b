package com.garravan.irt.devops.pitocpimigration.logging;

/**
 * The part of a migration that logged a message.
 */
public enum MigrationLogStage {
    SENDER_PROCESSING_HANDLING,
    CONDITIONAL_ROUTING_HANDLING,
    RECEIVER_PROCESSING_HANDLING,
    FILE_CONTENT_CONVERTER_GENERATION,
    MESSAGE_TYPE_PARSING
}
