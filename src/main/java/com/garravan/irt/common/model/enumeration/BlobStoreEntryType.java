package com.garravan.irt.common.model.enumeration;

public enum BlobStoreEntryType {
    MESSAGE_PAYLOAD,
    TRACKED_OBJECT_PAYLOAD,
    MIGRATION_SETTINGS,
    MIGRATION_CONFIGURATION
}
