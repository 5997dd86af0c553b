// Stand-in for the PI release an export file is written for: the system's own (SAP XI transports).
package com.sap.aii.ib.core.transport.api;

public enum TransportTargetRelease {
    DEFAULT
}
