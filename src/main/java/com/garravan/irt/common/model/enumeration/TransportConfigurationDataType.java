package com.garravan.irt.common.model.enumeration;

public enum TransportConfigurationDataType {
    CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA,
    API_PROXY_TRANSPORT_CONFIGURATION_DATA
}
