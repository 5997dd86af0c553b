package com.garravan.irt.common.model.enumeration;

import java.util.List;

public enum TransportStatus {
    CREATED,
    IN_PROGRESS,
    IMPORTED,
    PARTIALLY_IMPORTED,
    FAILED;

    public static List<TransportStatus> filterTransportStatusesByPartialName(String partOfName) {
        return EnumLookup.filterByPartialName(values(), partOfName);
    }
}
