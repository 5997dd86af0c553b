// Stand-in for SAP JCo (com.sap.conn.jco.ext): supplies the jco.client.* properties of destinations by name.
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider {
    /** The properties of the destination, or null if there is none of that name. */
    Properties getDestinationProperties(String destinationName);
}
