package com.sap.security.core.server.destinations.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal settings of a web service destination, shared by providers and consumers. Settings are
 * grouped into features, each holding named properties. getProperty returns a List because one
 * property can hold several values. These lists are raw List types and the property list is typed
 * as Object, so callers must cast to the types the implementation uses. Most other members are
 * plain getter and setter pairs. Their comments state whether they apply to providers, consumers
 * or both, and getType tells the two apart as an int. Feature and property operations, the
 * property list and the WS operation lookups can fail with DestinationException.
 * getAssertionTicket declares any Exception.
 */
public interface WSDestinationInternal {


    /**    
     *  Get list of configured property titles for a specific feature
     * 
     *  @param featureName Feature Name
     *  @exception DestinationException Thrown if any error happens.
     */
    List getPropertyNames(String featureName) throws DestinationException;


    /**
     * Generates an assertion ticket for a specific system
     * host and client
     */
    java.lang.String getAssertionTicket(String host, String client) throws Exception;


	/**
	 * Adds property name/values to feature in the destination
	 * 
	 * @param featureName Name of the feature to extend.
	 * @param propertyName Name of the property to add.
	 * @param propertyValue Value of the property to add.
	 * @throws DestinationException Thrown if any error happens.
	 */
	void addProperty(final String featureName, final String propertyName,
			final String propertyValue) throws DestinationException;

	
	/**
	 * @param featureName Feature name
	 * @param propertyName Property name
	 * @throws DestinationException Exception is thrown in case of error
	 */
	void removeProperty(String featureName, String propertyName) throws DestinationException;


	/**
	 * @param featureName Feature name
	 * @throws DestinationException Exception is thrown in case of error
	 */
	void removeFeature(final String featureName) throws DestinationException;


	/**
	 * Get the values of a feature property
	 * @param featureName Feature name
	 * @param propertyName Property name
	 * @return List of the property values
	 * @throws DestinationException Exception is thrown in case of error
	 */
	List getProperty(String featureName, String propertyName) throws DestinationException;


	/**
	 * Get list of configured feature names
	 * @return List of feature names
	 * @throws DestinationException Exception is thrown in case of error
	 */
	List getFeatureNames() throws DestinationException;


	/**
	 * Creates property list for the destination storage from the property object
         */
	public void setPropertyList(final Object propertyList) throws DestinationException;


	/**
	 * Extracts properties from the destination property list
         */
        public Object getPropertyList() throws DestinationException;


	/**
	 * All extracted but non-universal properties are stored here
	 */
	public ArrayList getNotRecognizedProperties();


	/**
	 * Counterpart of getNotRecognizedProperties. It clears the extracted properties that were not
	 * recognized as universal ones.
	 */
	public void clearNotRecognizedProperties();

	/**
	 * Getter for binding name. Used in both WS providers and consumers.
	 * Just a wrapper to the WS atributes Name field.
	 */
	String getBindingName();

	/**
	 * Setter for binding name. Used in both WS providers and consumers
	 * Just a wrapper to the WS atributes Name field.
	 */
	void setBindingName(String name);


	/**
	 * Getter for interface name.
	 */
	String getInterfaceName();

	/**
	 * Setter for interface name.
	 */
	void setInterfaceName(String name);


	/**
	 * Namespace for wsdl binding. Used  WS consumers
	 */
	String getWSDLBindingNS();

	/**
	 * Namespace for wsdl binding. Used  WS consumers
	 */
	void setWSDLBindingNS(String ns);

	/**
	 * Name of wsdl binding. Used  WS consumers
	 */
	String getWSDLBindingName();

	/**
	 * Name of wsdl binding. Used  WS consumers
	 */
	void setWSDLBindingName(String n);


	/**
	 * Internal component type. Provider or consumer
	 */
	int getType();

	/**
	 * Internal component type. Provider or consumer
	 */
	void setType(int type);

	/**
	 * Name of the WS Profile. Used in WS providers
	 */
	String getProfileName();

	/**
	 * Name of the WS Profile. Used in WS providers
	 */
	void setProfileName(String ns);

	/**
	 * Namespace for WSDT Service Data. Used WS providers
	 */
	String getServiceDataNS();
	/**
	 * Namespace for WSDT Service Data. Used WS providers
	 */
	void setServiceDataNS(String ns);

	/**
	 * Name of WSDT Service Data (binding). Used WS providers
	 */
	String getServiceDataName();

	/**
	 * Name of WSDT Service Data (binding). Used WS providers
	 */
	void setServiceDataName(String n);


	/**
	 * WS consumer service Mapping name. Used WS consumers
	 */
	String getServiceName();

	/**
	 * WS consumer service Mapping name. Used WS consumers
	 */
	void setServiceName(String name);

	/**
	 * WSDT name of the application. Used in WS WSDT services. Both
	 * WS providers and consumers
	 */
	String getApplicationName();

	/**
	 * WSDT name of the application. Used in WS WSDT services. Both
	 * WS providers and consumers
	 */
	void setApplicationName(String appName);

 	/**
	 * WSDL URL. WS consumers only
	 */
	String getWsdlUrl();


	/**
	 * WSDL URL. WS consumers only
	 */
	void setWsdlUrl(String wsdlUrl);


	/**
	 * WS authentication using user/password. Both WS consumers and providers
	 * might have user names
	 */
	 String getUserName();


	/**
	* WS authentication using user/password. Both WS consumers and providers
	* might have user names
	*/
 	void setUserName(String userName);


	/**
	 * WS authentication using user/password. Both WS consumers and providers
	 * might have passwords
	 */
	String getUserPass();


	/**
	* WS authentication using user/password. Both WS consumers and providers
	* might have passwords
	*/
 	void setUserPass(String userPass);


 	/**
 	 * WSDL timeout
 	 */
	int getWSDLTimeout();


	/**
	 * WSDL timeout
	 */
	void setWSDLTimeout(int timeout);


	/**
	 * WSDT related data
	 */
	String getInterfaceId();


	/**
	 * WSDT related data
	 */
	void setInterfaceId(String id);


	/**
	* WSDT related data
	*/
	String getInterfaceMappingId();


	/**
	* WSDT related data
	*/
	void setInterfaceMappingId(String id);


	/**
	 * Returns the names of the WS operations
	 */
	ArrayList<String> getWSOperationNames() throws DestinationException;

	/**                                                               
	 * Returns the operation with given name
	 */
	WSOperation getWSOperationSettings(String operationName) throws DestinationException;


	/**
	 * Return the name of the SCA target service
	 *
	 * @return the service target name
	 */
	public String getSCATargetService();


	/**
	 * Set the SCA target service
	 *
	 * @param scaTargetService the service target name
	 */
	public void setSCATargetService(String scaTargetService);

}
