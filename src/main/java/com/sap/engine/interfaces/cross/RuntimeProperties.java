package com.sap.engine.interfaces.cross;

import java.util.Properties;

/**
 * The cross library's properties for this VM, set once: by the server, or by the first client destination.
 */
public final class RuntimeProperties {

	private static RuntimeProperties instance;

	private final Properties properties;

	private RuntimeProperties(Properties properties) {
		this.properties = properties;
	}

	/** Sets the properties of the VM (null: the system properties). */
	public static synchronized RuntimeProperties initInstance(Properties properties) {
		if (instance != null) {
			throw new IllegalStateException("The runtime properties are set already");
		}
		instance = new RuntimeProperties(properties == null ? System.getProperties() : properties);
		return instance;
	}

	/** The properties of the VM, or null before they are set. */
	public static synchronized RuntimeProperties getInstance() {
		return instance;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}
}
