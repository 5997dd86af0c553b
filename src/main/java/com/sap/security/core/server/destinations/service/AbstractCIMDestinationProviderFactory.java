/*
 * Serves as the base for destination factories whose destinations are described by one CIM class
 * read through a pooled WBEM client. The constructor records the type and CIM class name, and the
 * superclass rejects unknown authorization modes. init stores the client pool and loads the
 * complete CIM class, so it must run before createDestination() or getUIMetaData.
 * createDestination() wraps the pool and class name in CIMDataImpl and hands it to the subclass's
 * createDestination(Object).
 */
package com.sap.security.core.server.destinations.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.CIMDestinationInternal;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.destinations.api.PingResult;
import com.sap.security.core.server.destinations.io.StorageInterface;
import com.sap.security.core.server.destinations.io.WbemClientPool;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.tc.logging.Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractCIMDestinationProviderFactory extends AbstractDestinationProviderFactory {


	final static Category CATEGORY = Category.getCategory(Category.SYS_SECURITY, "destinations");

	private String destinationType = null;

	/**
	 * Set once by the constructor; init and createDestination() both read it.
	 */
	ElementName elementName = null;

	WbemClientPool wbemClientPool = null;
	/**
	 * Stays null until init succeeds; getUIMetaData dereferences it without a check.
	 */
	CIMClass cimClass = null;

	CIMElementList<CIMObjectWithReference> childObjectList;

	ApplicationServiceContext applicationServiceContext;

	/**
	 * Pings the destination described by the given CIM data.
	 *
	 * @param cimData the CIM data of the destination to ping
	 * @return the result of the ping
	 * @throws DestinationException thrown in case of error
	 */
	public abstract PingResult ping(CIMData cimData) throws DestinationException;


	/**
	 *
	 * @param destinationType   the type of the destinations
	 * @param cimElementName    name of the CIM class representing the destinations
	 * @param authorizationMode the authorization mode
	 * @throws CIMException
	 * @throws DestinationException if the authorization mode is invalid
	 */
        AbstractCIMDestinationProviderFactory(String destinationType,
                ElementName cimElementName,
                String authorizationMode) throws
                CIMException, DestinationException {

		// Throws DestinationException unless the mode is "AUTHORIZATION_MODE_DEFAULT" or
		// "AUTHORIZATION_MODE_PRIVILEGED".
		super(authorizationMode);

		this.destinationType = destinationType;

                this.elementName = cimElementName;

	}


	public Destination createDestination() throws DestinationException {
                try {
                    CIMData cimData =  new CIMDataImpl(wbemClientPool, elementName);
                    // The subclass must return a CIMDestinationInternal; otherwise the
                    // ClassCastException is caught below and wrapped.
                    CIMDestinationInternal cimDestination = (CIMDestinationInternal) createDestination(cimData);
                    return cimDestination;
		} catch (Exception ex) {
			// Every failure, including a null pool before init, is reported as an instantiation
			// error naming this factory's type.
			IDMessage message = DestinationMessage
					.ID0152_DESTINATION_INSTANTIATION_EXCEPTION.create(getType());
			throw new DestinationException(message, ex);
		}
	}

	public  abstract Destination createDestination(Object data) throws DestinationException;


	public String getType() {
		return destinationType;
	}


	/**
	 * {@inheritDoc }
	 */
	public Object getUIMetaData(Object data) throws DestinationException {


		// Only the exact key "get.field.list" is answered; null or any other value falls through
		// to null.
		if ( (data instanceof String) && "get.field.list".equals(data)) {
			// returns the names of all properties of the CIM class
			Iterator<CIMBaseProperty> propIterator = cimClass.iterateProperties(CIMBaseProperty.Kind.PROPERTY);
			List<String> propertyList = new ArrayList<String>();

			while (propIterator.hasNext()) {
				// Assumes each element of kind PROPERTY is a CIMProperty; a ClassCastException
				// here is not wrapped.
				CIMProperty property = (CIMProperty) propIterator.next();

				// Collects the comparable form of each property name, in the class's iteration
				// order.
				propertyList.add(property.getElementName().toComparableString());
			}

			return propertyList;
		}

		return null;

	}


	/**
	 *
	 * @param applicationServiceContext
	 * @param configurationStorage
	 * @param wbemClientPool
	 * @throws DestinationException if the CIM class cannot be read
	 */
	void init(ApplicationServiceContext applicationServiceContext, StorageInterface configurationStorage,
			           WbemClientPool wbemClientPool  ) throws
	DestinationException {

		try {

                        this.wbemClientPool = wbemClientPool;

                        // The borrowed client must go back to the pool whether or not the class
                        // read succeeds.
                        WBEMClient wbemClient = wbemClientPool.getWbemClientFromPool();

                        try{
                            this.cimClass = WBEMClientUtil.getClassComplete(wbemClient, elementName);
                        } finally {
                               // Runs even when getClassComplete throws, so a failed read does not
                               // leak a pooled client.
                               wbemClientPool.returnWbemClientToPool(wbemClient);
                        }

                    
                        // Assigned only after the class read succeeds; on a CIMException the
                        // context is left unchanged.
                        this.applicationServiceContext = applicationServiceContext;

		} catch (CIMException e) {
			// The CIM error text is carried in the message and the original exception is kept as
			// the cause.
			IDMessage message =
                                DestinationServiceImplMessage.ID0711_CIM_CLIENT_ERROR
                                .create(e.getMessage());
			throw new DestinationException(message, e);
		}

	}

        /**
         * Returns the name passed to the constructor, not one read back from cimClass.
         */
        public ElementName getCIMClassName() {
            return elementName;
        }




}
