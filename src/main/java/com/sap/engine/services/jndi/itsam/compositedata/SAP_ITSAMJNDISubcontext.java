package com.sap.engine.services.jndi.itsam.compositedata;

/**
 * A sub-context in the ITSAM JNDI registry: full and short name.
 */
public class SAP_ITSAMJNDISubcontext {

	private final String name;
	private final String shortName;

	public SAP_ITSAMJNDISubcontext(String name, String shortName) {
		this.name = name;
		this.shortName = shortName;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}
}
