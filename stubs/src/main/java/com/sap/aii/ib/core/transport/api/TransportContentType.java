// Stand-in for what an export takes: the listed objects (SAP XI transports).
package com.sap.aii.ib.core.transport.api;

public enum TransportContentType {
    OBJECTLIST
}
