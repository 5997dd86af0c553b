package com.sap.engine.interfaces.cross;

import java.util.Collections;
import java.util.Properties;
import java.util.Set;

/**
 * A destination of the cross library: the access points of a service or server, the protocol provider that
 * reaches them and the properties of the connections (such as the transport layer queue).
 */
public class Destination {

	private final Set<AccessPoint> accessPoints;
	private final ObjectBrokerInterface provider;
	private final Properties properties;

	public Destination(AccessPoint accessPoint, ObjectBrokerInterface provider, Properties properties) {
		this(Collections.singleton(accessPoint), provider, properties);
	}

	public Destination(Set<AccessPoint> accessPoints, ObjectBrokerInterface provider, Properties properties) {
		this.accessPoints = Collections.unmodifiableSet(accessPoints);
		this.provider = provider;
		this.properties = properties;
	}

	public Set<AccessPoint> getAccessPoints() {
		return accessPoints;
	}

	public ObjectBrokerInterface getProvider() {
		return provider;
	}

	public Properties getProperties() {
		return properties;
	}
}
