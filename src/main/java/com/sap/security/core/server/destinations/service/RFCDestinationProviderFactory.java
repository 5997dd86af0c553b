/*
 * Supplies RFC destinations: it builds RFCDestinationImpl objects tied to the service context,
 * keeps a ConfigurationManagerStorage for their saved properties, names an editor panel for the UI
 * and tests connections. The applicationServiceContext is set only by init, so destinations
 * created before init get a null context. ping first reads the named destination from storage and
 * rejects current-user authentication. It then runs RFC_PING through JCo and turns any failure
 * into a DestinationException.
 */
package com.sap.security.core.server.destinations.service;

import com.sap.conn.jco.JCoAttributes;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.destinations.api.PingResult;
import com.sap.security.core.server.destinations.io.ConfigurationManagerStorage;
import com.sap.security.core.server.destinations.io.StorageInterface;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Properties;

/**
 * DestinationProviderFactory for RFC Destination Provider.
 *
 */

public class RFCDestinationProviderFactory extends AbstractPropertiesDestinationProviderFactory
{
    
    /**
     * Given to every destination that either createDestination variant makes.
     */
    ApplicationServiceContext applicationServiceContext;
    StorageInterface storage = null;
    /**
     * Returned by getType; stays "RFC" unless the three-argument constructor supplies another
     * value.
     */
    String type = "RFC";
    
    static final Location LOCATION = Location.getLocation(RFCDestinationProviderFactory.class);
    final Category CATEGORY = Category.getCategory(Category.SYS_SECURITY, "destinations");
    
    /**
     * @param authMode
     * @throws DestinationException 
     */
    public RFCDestinationProviderFactory(String authMode) throws DestinationException
    {
        super(authMode);

    }

    
    /**
     * @param type
     * @param storageInterface
     * @param authMode
     * @throws DestinationException 
     */
    public RFCDestinationProviderFactory(String type, StorageInterface storageInterface, String authMode) throws DestinationException
    {
        super(authMode);
        this.type = type;
        storage = storageInterface;
    }
    
    /**
     * This method should only be used by the service
     * @param appServiceContext
     */
    void init(ApplicationServiceContext appServiceContext, StorageInterface storageInterface){
        applicationServiceContext = appServiceContext;
        
        if(storage != null)
            storage = new ConfigurationManagerStorage();
        
        storage = new ConfigurationManagerStorage();
        // Scopes the storage to the RFC context and lists the JCo client password property as a
        // secure property for the storage.
        Properties storageProps = new Properties();
        storageProps.setProperty("storage.context", "RFC");
        storageProps.setProperty("secure.properties", "jco.client.passwd");
        storage.init(applicationServiceContext, storageProps);
    }

    public String getType()
    {
        return type;
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getUIMetaData(Object requestParameter) throws DestinationException
    {
        
        // Only the request "editor" gets the panel class name; any other value, null included,
        // gets null.
        if("editor".equals(requestParameter)){
            return "com.sap.security.core.server.destinations.gui.RFCDestinationPanel";
        }
        
        return null;
    }
    
    public Destination createDestination(){
        
        RFCDestinationImpl dst = new RFCDestinationImpl();
        dst.init(applicationServiceContext, new Properties());
        
        return dst;
    }
    
    /**
     * Properties are applied only when reqParam is a Properties; otherwise the destination comes
     * back without init having been called.
     */
    public Destination createDestination(Object reqParam){
        RFCDestinationImpl dst = new RFCDestinationImpl();
        if(reqParam instanceof Properties){
            // Empty properties bind the destination to the context first, then the caller's values
            // are set on top.
            dst.init(applicationServiceContext, new Properties());
            dst.setDestinationProperties((Properties) reqParam);
        }
        
        return dst;
    }

    public StorageInterface getDestinationStorage()
    {
        return storage;
    }
    
    /**
     * This method is used test the connectivity of a specified RFC destination.
     * It uses a RFC called RFC_PING under the hood.
     *
     * @param name - Symbolic name of the Destination.
     *
     * @throws DestinationException - in case of error. 
     * 
     */
    public PingResult ping(String name) throws DestinationException {
        Properties p = null;
        try { 
            // Storage errors are wrapped in the same ID0156 message that connection failures use.
            p = getDestinationStorage().get(name);
        } catch (Exception e) {
            IDMessage idMsg = DestinationMessage.ID0156_DESTINATION_PING_EXCEPTION.create(e.getMessage());
            throw new DestinationException(idMsg, e);
        }
        // if the destination uses SSO2, then throw an exception
        if("CURRENT_USER".equals(p.getProperty("AUTHENTICATION_MODE"))){
            IDMessage idMsg = DestinationMessage.ID0157_DESTINATION_PING_SSO2_EXCEPTION.create();
            throw new DestinationException(idMsg, null);
        }
        // The authentication check above runs before any JCo call, so a current-user destination
        // never opens a connection.
        try {
            // JCo looks the destination up by the same symbolic name, so the connection settings
            // come from JCo's lookup, not from p.
            JCoDestination d = JCoDestinationManager.getDestination(name);
            JCoRepository rep = d.getRepository();
            JCoFunction func = rep.getFunction("RFC_PING");
            // Running RFC_PING is the connection test; on success the destination attributes give
            // the logged-on user and the system ID.
            func.execute(d);
            JCoAttributes attr = d.getAttributes();
            String user = attr.getUser();
            String systemID = attr.getSystemID();
            String message = null;           
            // For example, with user "" and system ID "ABC" the message is "Successfully connected
            // to system ABC"; with user "X" it adds " as user X".
            if("".equals(user)){
                message = "Successfully connected to system " + systemID;            
            } else {
                message = "Successfully connected to system " + systemID + " as user " + user;
            }
            PingResult pingResult = new PingResultImpl(message);
            return pingResult;
        } catch (Exception e) {
            // Any exception from the JCo steps, including failing to resolve the name or get the
            // repository, ends here and is reported with its message.
            IDMessage idMsg = DestinationMessage.ID0156_DESTINATION_PING_EXCEPTION.create(e.getMessage());
            throw new DestinationException(idMsg, e);
    }
}

}
