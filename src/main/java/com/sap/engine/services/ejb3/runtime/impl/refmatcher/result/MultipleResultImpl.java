package com.sap.engine.services.ejb3.runtime.impl.refmatcher.result;

import com.sap.engine.services.ejb3.runtime.ContainerRepository;
import com.sap.engine.services.ejb3.runtime.EJBRuntime;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanReferenceContainer;
import com.sap.engine.services.ejb3.runtime.impl.DefaultContainerRepository;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.EJBResolvingException;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;
import com.sap.tc.logging.SimpleLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The result of a resolving operation in case 
 * multiple references are requested.
 */
public class MultipleResultImpl extends ClientViewResultImpl<Collection<Object>> {

	/**
	 * Holds only identities whose view was added, so duplicates are dropped. An identity that
	 * failed is not recorded, and a later add retries it.
	 */
	private Set<MatchedClientViewIdentity> addedIdentities;
	private boolean multipleResultSkipError;
	
	public MultipleResultImpl(String _interfaceType, String _clientAppName, boolean _multipleResultSkipError) {
		super(_interfaceType, _clientAppName);
		
		// Created up front so isEmpty and add never meet a null result.
		this.setResult(new ArrayList<Object>());
		
		this.multipleResultSkipError = _multipleResultSkipError;
		this.addedIdentities = new HashSet<MatchedClientViewIdentity>();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		return getResult().size() <= 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFull() {
		// No limit: every distinct matched identity is collected.
		return false;
	}

	/**
	 * Adds another bean identity and its correspondent client view
	 * to the result.
	 * 
	 * @param bi The new bean identity and its correspondent client view to add.
	 */
	@Override
	public void add(MatchedClientViewIdentity bi) {
		// do we already have this identity?
		if (addedIdentities.contains(bi)) {
			// yes, don't allow repeating
			return;
		}
		// The application is started before the container lookup, since a stopped application
		// yields no container.
		try {
			
			//check if the application containing
			//the looked up bean is started
			//if it is not started, start it
			DefaultContainerRepository.startApp(bi.getApplicationName());
			
			// get the correspondent container
			EnterpriseBeanReferenceContainer container = ContainerRepository.getContainerRepository().getEnterpriseBeanContainer(bi);
			
			// check if the container is still up and running
			if (container == null) {
				throw new EJBResolvingException("The looked up bean "
						+ bi
						+ " is in an application which meanwhile has been stopped.");
			}
			
			// get the correct client view for the container we have
			Object res = getClientView(bi.isHomeAccessRequest(), bi.getAccessType(), bi.getInterfaceName(), container, getClientAppName());
			
			// add the result
			this.getResult().add(res);
			// Recorded only after the view is in the result, so a failed attempt is not treated as
			// a duplicate.
			this.addedIdentities.add(bi);
			
		} catch (Exception e) {
			
			String msg = "The looked up bean "
					+ bi
					+ " cannot be obtained. Possible reasons are: 1) The application "
					+ bi.getApplicationName()
					+ " could not be started. 2) The bean "
					+ "could not be instantiated because its constructor throws an exception.";
				
			SimpleLogger.traceThrowable(400, EJBRuntime.location, e, 
					"ASJ.ejb.005046", "{0}", new Object[]{msg});
					 
			// should we throw an exception or skip the error?
			if (!this.multipleResultSkipError) {
				// The stopped-application exception is rethrown as is; anything else is wrapped.
				// With the skip flag set, the error is only logged and the bean is left out of the
				// result.
				if (e instanceof EJBResolvingException) {
					throw (EJBResolvingException) e;
				} else {
					throw new EJBResolvingException(msg, e);
				}
			}
		}
	}
}
