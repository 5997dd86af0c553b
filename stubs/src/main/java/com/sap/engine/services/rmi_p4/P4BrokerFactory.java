// Stand-in for the SAP P4 (RMI) client library: the factory the cross library finds by name for the P4 protocol.
package com.sap.engine.services.rmi_p4;

import com.sap.engine.interfaces.cross.BrokerFactory;
import com.sap.engine.interfaces.cross.ObjectBrokerInterface;

import java.util.Properties;

public class P4BrokerFactory implements BrokerFactory {
    @Override
    public ObjectBrokerInterface getBroker(Properties properties) {
        return P4ObjectBroker.init();
    }
}
