// Stand-in for how objects were transported: by export file, or in a CTS transport request (SAP XI transports).
package com.sap.aii.ib.core.transport.api.constants;

public enum TransportType {
    FILE_TRANSPORT,
    CTS_TRANSPORT
}
