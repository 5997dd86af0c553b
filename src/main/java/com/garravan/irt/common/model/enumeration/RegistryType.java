package com.garravan.irt.common.model.enumeration;

public enum RegistryType {
    INTEGRATION_DIRECTORY,
    REPOSITORY,
    PARTNER_DIRECTORY,
    CPI,
    API_MANAGEMENT
}
