package com.sap.engine.services.jndi.itsam;

import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDIContext;

/**
 * The ITSAM management view of the JNDI registry.
 */
public interface SAP_ITSAMJNDIRegistry {

	/** The context of the name ("" for the root): its sub-contexts and named objects. */
	SAP_ITSAMJNDIContext getJNDIContext(String name);

	String getobjectName();

	String getCaption();

	boolean getstatisticsProvider();

	boolean getstateManageable();

	boolean geteventProvider();
}
