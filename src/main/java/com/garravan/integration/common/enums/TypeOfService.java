package com.garravan.integration.common.enums;

import lombok.Getter;

/**
 * SAP BTP services the application uses when it runs in BTP, by their label in VCAP_SERVICES
 */
@Getter
public enum TypeOfService {
    CONNECTIVITY("connectivity", "Connectivity service"),
    DESTINATION("destination", "Destination service");

    private final String label;
    private final String title;

    TypeOfService(String label, String title) {
        this.label = label;
        this.title = title;
    }
}
