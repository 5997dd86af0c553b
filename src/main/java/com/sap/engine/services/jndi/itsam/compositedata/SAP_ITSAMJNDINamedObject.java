package com.sap.engine.services.jndi.itsam.compositedata;

/**
 * A bound object in the ITSAM JNDI registry: full and short name, class, value and attributes.
 */
public class SAP_ITSAMJNDINamedObject extends SAP_ITSAMJNDISubcontext {

	private final String className;
	private final String objectValue;
	private final SAP_ITSAMJNDIAttribute[] attributes;

	public SAP_ITSAMJNDINamedObject(String name, String shortName, String className, String objectValue,
			SAP_ITSAMJNDIAttribute[] attributes) {
		super(name, shortName);
		this.className = className;
		this.objectValue = objectValue;
		this.attributes = attributes;
	}

	public String getClassName() {
		return className;
	}

	public String getObjectValue() {
		return objectValue;
	}

	public SAP_ITSAMJNDIAttribute[] getAttributes() {
		return attributes;
	}
}
