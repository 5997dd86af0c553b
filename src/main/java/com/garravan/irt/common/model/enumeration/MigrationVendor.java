package com.garravan.irt.common.model.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MigrationVendor {
    GARRAVAN("Garravan"),
    SAP("SAP");

    private final String title;
}
