// Stand-in for the direction of a transport as the system saw it (SAP XI transports).
package com.sap.aii.ib.core.transport.api.constants;

public enum TransportDirection {
    EXPORT_MODE,
    IMPORT_MODE
}
