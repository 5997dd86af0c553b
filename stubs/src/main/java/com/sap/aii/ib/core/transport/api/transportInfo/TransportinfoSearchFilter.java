// Stand-in for the search filter of transports (SAP XI transports): every filter set must match.
package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;

import java.io.Serializable;
import java.sql.Timestamp;

public class TransportinfoSearchFilter implements Serializable {

    private Timestamp sinceWhen;
    private Timestamp untilWhen;
    private TransportType transportType;
    private TransportDirection transportDirection;

    public void setSinceWhenFilter(Timestamp sinceWhen) {
        this.sinceWhen = sinceWhen;
    }

    public void setUntilWhenFilter(Timestamp untilWhen) {
        this.untilWhen = untilWhen;
    }

    public void setTransportTypeFilter(TransportType transportType) {
        this.transportType = transportType;
    }

    public void setTransportDirectionFilter(TransportDirection transportDirection) {
        this.transportDirection = transportDirection;
    }

    public boolean matches(TpInformation transport) {
        return (sinceWhen == null || !transport.getDate().before(sinceWhen))
            && (untilWhen == null || !transport.getDate().after(untilWhen))
            && (transportType == null || transportType == transport.getTransportType())
            && (transportDirection == null || transportDirection == transport.getTransportDirection());
    }
}
