/*
 * Gathers component interfaces so they can be destroyed together through the EJB service. Each
 * destroy wraps an interface in an adapter and hands it to the service.
 */
package com.sap.engine.services.ejb.entity70;

import com.sap.engine.services.ejb.base.ComponentInterface;
import com.sap.engine.services.ejb.base.ComponentInterfaceAdapter;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Iterator;

public class ComponentInterfaceAssociation {
	private final static Location LOCATION = Location.getLocation(ComponentInterfaceAssociation.class);
	private ArrayList cis;

	public ComponentInterfaceAssociation() {
		this.cis = new ArrayList();
	}

	public void add(ComponentInterface ci) {
		cis.add(ci);
	}

	/**
	 * Drops the stored interfaces without destroying them.
	 */
	public void clear() {
		cis.clear();
	}

	public void destroy() {
		Iterator iter = cis.iterator();
		while (iter.hasNext()) {
			// The try sits inside the loop, so a failure on one interface is traced and the
			// remaining ones are still destroyed.
			try {
				ComponentInterface ci = (ComponentInterface) iter.next();

				ComponentInterfaceAdapter ci_adapter = new ComponentInterfaceAdapter(ci);
				ServiceFrame.getService().ejb_destroy_with_exception(ci_adapter, LOCATION);
			} catch (Exception rex) {
				LOCATION.traceThrowableT(300, "destroy", rex);
			}
		}
	}
}
