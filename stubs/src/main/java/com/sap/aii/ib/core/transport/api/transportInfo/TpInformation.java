// Stand-in for what a PI system records about a transport (SAP XI transports).
package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.guid.GUID;

import java.io.Serializable;
import java.util.Date;

public class TpInformation implements Serializable {

    private final GUID transportId;
    private final TransportDirection transportDirection;
    private final TransportType transportType;
    /** the CTS transport request, null for file transports */
    private final String tpRequestId;
    private final String description;
    private final Date date;

    public TpInformation(GUID transportId, TransportDirection transportDirection, TransportType transportType, String tpRequestId,
                         String description, Date date) {
        this.transportId = transportId;
        this.transportDirection = transportDirection;
        this.transportType = transportType;
        this.tpRequestId = tpRequestId;
        this.description = description;
        this.date = date;
    }

    public GUID getTransportId() {
        return transportId;
    }

    public TransportDirection getTransportDirection() {
        return transportDirection;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public String getTpRequestId() {
        return tpRequestId;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return transportType + " " + transportDirection + " " + transportId.toHexString() + (tpRequestId != null ? " " + tpRequestId : "");
    }
}
