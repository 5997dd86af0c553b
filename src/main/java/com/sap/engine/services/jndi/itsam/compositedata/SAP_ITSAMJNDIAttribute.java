package com.sap.engine.services.jndi.itsam.compositedata;

/**
 * A name and value pair of the ITSAM JNDI registry.
 */
public class SAP_ITSAMJNDIAttribute {

	private final String name;
	private final String value;

	public SAP_ITSAMJNDIAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
