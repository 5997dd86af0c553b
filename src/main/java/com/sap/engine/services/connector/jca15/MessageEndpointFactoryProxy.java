/*
 * Wraps a MessageEndpointFactory so that a non-null XAResource given to createEndpoint is handed
 * on inside an XAResourceRMWrapper carrying a resource-manager id from the transaction
 * RMRepository. The id is resolved lazily on the first such call: it is looked up by a key built
 * from the adapter name and listener type, and a new RM is registered if the lookup yields none.
 * The result is cached in rmID for all later calls. When no repository is registered, or no
 * positive id can be obtained, the raw XAResource is passed through unchanged. The remaining
 * factory methods delegate to the wrapped instance, and equality and hashing follow it too.
 */
package com.sap.engine.services.connector.jca15;

import com.sap.engine.interfaces.transaction.RMProps;
import com.sap.engine.interfaces.transaction.RMRepository;
import com.sap.engine.interfaces.transaction.XAResourceRMWrapper;
import com.sap.engine.services.connector.ConnectorResourceAccessor;
import com.sap.engine.services.connector.ConnectorServiceFrame;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;
import java.util.Properties;

import javax.resource.spi.UnavailableException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;

public class MessageEndpointFactoryProxy implements MessageEndpointFactory {
  /**
   * Debug tracing of RM id resolution goes here, under the transaction recovery root location;
   * general warnings go to ConnectorResourceAccessor.location instead.
   */
  private static final Location LOC_MY_TX_RECOVERY = Location.getLocation(ConnectorResourceAccessor.TX_RECOVERY_ROOT_LOC + "." + MessageEndpointFactoryProxy.class.getSimpleName());

  /**
   * Initial value of rmID; createEndpoint treats any value <= 0 as unresolved and tries again on
   * the next call.
   */
  private static byte RMID_NOT_INITIALIZED_OR_ERROR    = -2;
    
  private static byte RMID_RECOVERY_EXC_NOT_SUPPORTED  = -1;
  private static byte RMID_RECOVERY_NOT_SUPPORTED      =  0;
  
  /**
   * Joins raName and messageListenerType into the RM key name, so adapter "ra1" with listener type
   * "L" gives the key "ra1$@#L".
   */
  public static final String KEY_SEPARATOR = "$@#";

  private MessageEndpointFactory mefInstance         = null;
  private Properties activationSpecProperties        = null;
  private String raName                              = null;
  private String messageListenerType                 = null;
  /**
   * Positive once resolved and never reset after that, so later calls take the fast path and skip
   * the repository.
   */
  private int rmID                                   = RMID_NOT_INITIALIZED_OR_ERROR;
  /**
   * Stays null until the first resolution attempt inside the synchronized block, which is why the
   * fast-path logging rebuilds the key itself when it is null.
   */
  private RMProps rmProps                            = null;

  public MessageEndpointFactoryProxy(MessageEndpointFactory mefInstance, Properties activationSpecProperties, String raName, String messageListenerType) {
    this.mefInstance = mefInstance;
    this.activationSpecProperties = activationSpecProperties;
    this.raName = raName;
    this.messageListenerType = messageListenerType;
  }

  public MessageEndpoint createEndpoint(XAResource xaRes) throws UnavailableException {
    String logPrefix = "MessageEndpointFactoryProxy.createEndpoint(XAResource)\n, Hash: " + hashCode() + "\n, XaRes : " + xaRes;
    // With no XAResource there is nothing to tag with an RM id, so the call is delegated directly.
    if (xaRes == null) {
      return mefInstance.createEndpoint(xaRes);
    } /* if */
    
    logPrefix +=  ", XaRrs hashCode " + xaRes.hashCode();

    RMRepository rmRepository = ConnectorServiceFrame.getRMRepository();
    // The repository is fetched on every call, so this warning repeats for as long as it stays
    // unregistered.
    if (rmRepository == null) {
      String logMessage = logPrefix;
      logMessage += ", ResourceAdapter: " + raName + 
                    ", rmID: " + rmID + 
                    ", TransactionManager is started but RMRepository interface is still not registered in connection management subsystem." + 
                    " Thus no Transaction Recovery will be performed.";
      if (rmID <= 0) {
        logMessage += " rmID 0 (if there is no external RM for this XAResource) probably will be used which could lead to duplicate rmID";       
      } /* if */
      ConnectorResourceAccessor.location.logT(500, logMessage);
      dumpRMdetails(500, logPrefix);
    } /* if */

    // Fast path taken without locking: once rmID is positive, every call wraps here and never
    // reaches the synchronized block.
    if (rmID > 0) {
      // 5. rmID has been already initialized properly. Just fill XaResourceRMWrapper properly.
      XAResourceRMWrapper xaResource = new XAResourceRMWrapper(xaRes, rmID);

      if (LOC_MY_TX_RECOVERY.beDebug()) {
        String keyName = null;
        if (rmProps != null) {
          keyName = rmProps.getKeyName(); 
        } else {
          keyName = raName + KEY_SEPARATOR + messageListenerType;
        } /* if */
        String logMessage = logPrefix + "1. XaResourceRMWrapper has been created " + xaResource + ", repository: " + rmRepository + ", RMID: " + rmID + ", RM Name: " + keyName;
        LOC_MY_TX_RECOVERY.logT(100, logMessage); 
        dumpRMdetails(100, logPrefix);
      } /* if */

      return mefInstance.createEndpoint(xaResource);
    } /* if */

    // Reached only with an unresolved id and no repository, so no lookup or registration is
    // possible on this call.
    if (rmRepository == null) {
      // 6. rmRepository is not initialized; create the endpoint with the unwrapped XAResource
      return mefInstance.createEndpoint(xaRes);
    } /* if */

    // 7. rmID is not initialized, we need to initialize it
    synchronized (this) {
      // Checked again under the lock so that concurrent first calls resolve the id only once; a
      // thread that waited finds rmID already set and skips both repository calls.
      if (rmID <= 0) {
        // 8. rmID is not initialized since the previous call. Thus get rmID and put it into this.rmID
        rmProps = createRMProps();

        try {
          if (LOC_MY_TX_RECOVERY.beDebug()) {
            String logMessage = logPrefix + ", ResourceAdapter: " + raName + ". Will get RMID from DB via rmRepository " + rmRepository + ", repository: " + rmRepository + ", RMID: " + rmID + ", RM Name: " + rmProps.getKeyName(); 
            LOC_MY_TX_RECOVERY.logT(100, logMessage);
            dumpRMdetails(100, logPrefix);
          } /* if */
          // A SystemException from this lookup is taken to mean the RM is not yet registered; it
          // is only traced, and control falls through to registration.
          rmID = rmRepository.getRMid(rmProps.getKeyName());
          if (LOC_MY_TX_RECOVERY.beDebug()) {
            String logMessage = logPrefix + ", ResourceAdapter: " + raName + ". Successfully got RMID from DB via rmRepository " + rmRepository + ", repository: " + rmRepository + ", RMID: " + rmID + ", RM Name: " + rmProps.getKeyName();
            LOC_MY_TX_RECOVERY.logT(100, logMessage); 
          } /* if */
        } catch (SystemException exc) {          
          if (ConnectorResourceAccessor.location.beDebug()) {
            ConnectorResourceAccessor.location.traceThrowableT(100, 
                                          "ResourceManager for inbound resource adapter " + raName + 
                                          " with message listener type " + messageListenerType + 
                                          " is not registered. Will be registered now.", exc);
          } /* if */
        } /* catch */
        
        // Also reached when the lookup returns a non-positive id without throwing.
        if (rmID <= 0) {
          // 9. did not found or hasn't been already registered. Register new one.
          try {
            if (LOC_MY_TX_RECOVERY.beDebug()) {
              String logMessage = logPrefix + ", ResourceAdapter: " + raName + ". Resource Manager will be added in rmRepository " + rmRepository + ", repository: " + rmRepository + ", RM Name: " + rmProps.getKeyName();
              LOC_MY_TX_RECOVERY.logT(100, logMessage); 
              dumpRMdetails(100, logPrefix);
            } /* if */
            rmID = rmRepository.addRM(rmProps.getKeyName(), rmProps);
            if (LOC_MY_TX_RECOVERY.beDebug()) {
              String logMessage = logPrefix + 
                                  ", ResourceAdapter: " + raName +
                                  ". Resource Manager has been added in rmRepository " + rmRepository + 
                                  ", repository: " + rmRepository + ", RMID: " + rmID + ", RM Name: " + rmProps.getKeyName();
              LOC_MY_TX_RECOVERY.logT(100, logMessage); 
              dumpRMdetails(100, logPrefix);
            } /* if */
          } catch (Exception exc) {
            String logMessage = "Transaction recovery for this connector will not be supported, inbound resource adapter " + raName + ", message listener type " + messageListenerType;
            ConnectorResourceAccessor.location.traceThrowableT(500, logMessage, exc);
            dumpRMdetails(500, logPrefix);
            // IllegalArgumentException and SystemException are only logged, which leaves rmID
            // non-positive so that a later call tries again; any other exception is rethrown after
            // logging.
            if (!(exc instanceof IllegalArgumentException) && !(exc instanceof SystemException)) {
              throw (RuntimeException) exc;
            } /* if */
          } /* catch */
        } /* if */
      } /* if */
    } /* synchronized */

    // Read again after the block, because this thread or another one holding the lock may have
    // just set it.
    if (rmID > 0) {
      // 10. After rmId has been initialized fill XaResourceRMWrapper properly
      XAResourceRMWrapper xaResource = new XAResourceRMWrapper(xaRes, rmID);

      if (LOC_MY_TX_RECOVERY.beDebug()) {
        String logMessage = logPrefix + "2. XaResourceRMWrapper has been created " + xaResource + ", repository: " + rmRepository + ", RMID: " + rmID + ", RM Name: " + rmProps.getKeyName();
        LOC_MY_TX_RECOVERY.logT(100, logMessage);
        dumpRMdetails(100, logPrefix);
      } /* if */
      
      return mefInstance.createEndpoint(xaResource);
    } else {
      // 11. From point 10 we will got xaRes and if that result is 0 then do not create proxy for XaResource 

      if (LOC_MY_TX_RECOVERY.beDebug()) {
        // rmProps is non-null here, since an unresolved id at this point means this thread ran
        // createRMProps inside the block.
        String logMessage = logPrefix + "RMID is still not created or found. , repository: " + rmRepository + ", RMID: " + rmID + ", RM Name: " + rmProps.getKeyName();          
        LOC_MY_TX_RECOVERY.logT(100, logMessage);
      } /* if */

      return mefInstance.createEndpoint(xaRes);
    } /* if */
  } /* createEndpoint */
  
  /**
   * The timeout is ignored, so this behaves exactly like the one-argument form.
   */
  public MessageEndpoint createEndpoint(XAResource xaRes, long timeout) throws UnavailableException {
    return createEndpoint(xaRes);
  }

  public String getActivationName() {
    return mefInstance.getActivationName();
  }

  public Class<?> getEndpointClass() {
    return mefInstance.getEndpointClass();
  }

  /**
   * Logs every field at the given severity, including the activation spec properties that
   * createRMProps stores as secure properties.
   */
  private void dumpRMdetails(int  severity, String logPrefix) { 
    LOC_MY_TX_RECOVERY.logT(severity, logPrefix + "\n, RM id                        : " + rmID +
                                      "\n, RAName                      : " + raName + 
                                      "\n, RMProps                      : " + rmProps +  
                                      "\n, MessageListenerType           : " + messageListenerType + 
                                      "\n, MessageEndpointFactoryInstance : " + mefInstance +
                                      "\n, ActivationSpecProperties        : " + activationSpecProperties);
  } /* dumpRMdetails */

  public boolean isDeliveryTransacted(Method method) throws NoSuchMethodException {
    return mefInstance.isDeliveryTransacted(method);
  } /* isDeliveryTransacted */

  /**
   * Builds the registration data: the key from raName and messageListenerType, the container name
   * "connector", empty non-secure properties, and the activation spec properties as the secure
   * set.
   */
  private RMProps createRMProps() {
    RMProps result = new RMProps();
    result.setKeyName(raName + KEY_SEPARATOR + messageListenerType);
    result.setRmContainerName("connector");
    result.setNonSecureProperties(new Properties());
    result.setSecureProperties(activationSpecProperties);
    return result;
  } /* createRMProps */

  /**
   * Uses the identity hash of the wrapped factory, so two proxies around the same instance hash
   * alike; the value also appears in the createEndpoint log prefix.
   */
  public int hashCode() {
    return System.identityHashCode(mefInstance);
  } /* hashCode */

  /**
   * Compares wrapped factories with their own equals and also accepts a bare
   * MessageEndpointFactory, so a proxy compares equal to the factory it wraps.
   */
  public boolean equals(Object obj) {
    if (obj instanceof MessageEndpointFactoryProxy) {
      return mefInstance.equals(((MessageEndpointFactoryProxy) obj).mefInstance);
    } /* if */
    if (obj instanceof MessageEndpointFactory) {
      return mefInstance.equals(obj);
    } /* if */
    return false;
  } /* equals */

}
