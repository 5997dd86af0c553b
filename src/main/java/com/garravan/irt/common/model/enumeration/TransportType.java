package com.garravan.irt.common.model.enumeration;

import java.util.List;

public enum TransportType {
    CPI_TRANSPORT,
    API_MANAGEMENT_TRANSPORT,
    CTS_TRANSPORT,
    FILE_TRANSPORT;

    public static List<TransportType> filterTransportTypesByPartialName(String partOfName) {
        return EnumLookup.filterByPartialName(values(), partOfName);
    }
}
