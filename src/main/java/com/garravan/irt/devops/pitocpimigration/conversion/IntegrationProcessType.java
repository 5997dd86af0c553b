package com.garravan.irt.devops.pitocpimigration.conversion;

/**
 * The process of an iFlow a conversion result describes.
 */
public enum IntegrationProcessType {
    MAIN
}
