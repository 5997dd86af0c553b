package com.sap.engine.services.jndi.itsam.compositedata;

/**
 * A context in the ITSAM JNDI registry with its attributes, sub-contexts and named objects.
 */
public class SAP_ITSAMJNDIContext extends SAP_ITSAMJNDISubcontext {

	private final SAP_ITSAMJNDIAttribute[] attributes;
	private final SAP_ITSAMJNDISubcontext[] subcontexts;
	private final SAP_ITSAMJNDINamedObject[] namedObjects;

	public SAP_ITSAMJNDIContext(String name, String shortName, SAP_ITSAMJNDIAttribute[] attributes,
			SAP_ITSAMJNDISubcontext[] subcontexts, SAP_ITSAMJNDINamedObject[] namedObjects) {
		super(name, shortName);
		this.attributes = attributes;
		this.subcontexts = subcontexts;
		this.namedObjects = namedObjects;
	}

	public SAP_ITSAMJNDIAttribute[] getAttributes() {
		return attributes;
	}

	public SAP_ITSAMJNDISubcontext[] getSubcontexts() {
		return subcontexts;
	}

	public SAP_ITSAMJNDINamedObject[] getNamedObjects() {
		return namedObjects;
	}
}
