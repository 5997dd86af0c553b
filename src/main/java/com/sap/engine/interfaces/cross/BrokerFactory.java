package com.sap.engine.interfaces.cross;

import java.util.Properties;

/**
 * Makes the protocol provider of a protocol library.
 */
public interface BrokerFactory {

	ObjectBrokerInterface getBroker(Properties properties);
}
