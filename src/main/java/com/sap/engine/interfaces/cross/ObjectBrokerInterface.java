package com.sap.engine.interfaces.cross;

/**
 * A protocol provider of the cross library: gives the client views of remote objects of its protocol.
 */
public interface ObjectBrokerInterface {

	/** The object as an instance of the type (a remote object's stub of that type). */
	Object narrow(Object object, Class<?> type);
}
