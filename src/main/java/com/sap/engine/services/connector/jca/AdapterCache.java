/*
 * Keeps, for one connection factory of a resource adapter, up to eight connection managers, one
 * per combination of transaction support, sharing scope and container authentication, together
 * with the managed connection set they share. open() looks up the managed connection factory
 * wrapper through JNDI when none was supplied, starts the factory, builds a fresh connection set
 * and rebinds every existing manager to it. close() closes the managers, clears the set, removes
 * the recovery registration and stops the factory. Managers are created lazily by
 * getConnectionManagerImpl and stay in the array across close/open cycles. getRMIDforRecovery
 * registers the factory with the transaction recovery repository once and caches the resulting ID
 * until close() removes it.
 */
package com.sap.engine.services.connector.jca;

import com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.interfaces.transaction.RMProps;
import com.sap.engine.interfaces.transaction.RMRepository;
import com.sap.engine.interfaces.transaction.RMUnavailableException;
import com.sap.engine.services.connector.ConnectorResourceAccessor;
import com.sap.engine.services.connector.ConnectorServiceFrame;
import com.sap.engine.services.connector.Log;
import com.sap.engine.services.connector.ResourceObjectFactory;
import com.sap.engine.services.connector.deploy.util.ConnectionFactoryInfo;
import com.sap.engine.services.connector.exceptions.BaseNamingException;
import com.sap.engine.services.connector.exceptions.BaseResourceException;
import com.sap.engine.services.connector.jca.deploy.MCFWrapper;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.transaction.SystemException;

/**
 * Description: Represents a class which grant access to the managed connection factory and connection manager.
 * It stores an instance of ConnectionHashSet and ConnectionManagerImpl.
 *
 */
public class AdapterCache
{
  /**
   * Separate trace location under the transaction recovery root, so recovery details can be
   * enabled without turning on all connector debug output.
   */
  private static final Location LOC_MY_TX_RECOVERY = Location.getLocation(ConnectorResourceAccessor.TX_RECOVERY_ROOT_LOC + "." + AdapterCache.class.getSimpleName());
	
  //masks for different combinations of tx_support, sharing_scope and res_auth
  //due to implementation in ConnectionManagerImpl and for debug reasons the mask is converted in the following way: 
  // bit0 - res_auth true: 1/false: 0
  // bit1 - sharing_scope shareable: 1/notshareable: 0	
  // bit2 - tx_support true:1/false: 0	
  private int MASK_RES_AUTH = 1;
  private int MASK_SHARING_SCOPE = 2;
  private int MASK_TX_SUPPORT = 4;
  //number of ConnectionManagerImpl instances
  //saved in cmArray to satisfy combinations made of tx support, 
  //res_auth and sharing scope parameters
  private int CM_MAX_COUNT = 8;
  private SecurityContext securityContext = null;
  private String appName = null;
  private String adapterName = null;
  private String policyConfig = null;
  private String connFactoryInterface = null;
  private ConnectionHashSet mcSet = null;
  /**
   * Indexed by getIndex, so each slot holds the manager for exactly one flag combination; slots
   * stay null until first requested.
   */
  private ConnectionManagerImpl[] cmArray = new ConnectionManagerImpl[CM_MAX_COUNT];
  private MCFWrapper wrapper = null;
  /**
   * Starts as true so the first open() does its work, and so managers created before open() are
   * closed at once.
   */
  private boolean isClosed = true;
  /**
   * When false, container authentication is not supported and getConnectionManagerImpl forces
   * res_auth to false, so only slots with bit0 cleared are ever used.
   */
  private boolean globalResAuth = true;
  private String authMechType = null;
  private boolean isStandAlone = true;
  private boolean isGlobalResource = true;
  private String raSecurityDestinationName = null;
  private RMProps rmPropertiesForRecovery = null;
  /**
   * Negative values and zero are status codes, not IDs; only a value at or above zero that came
   * from the repository counts as a registration for close().
   */
  private static byte RMID_NOT_INITIALIZED_OR_ERROR = -2;
  private static byte RMID_RECOVERY_EXC_NOT_SUPPORTED = -1;
  private static byte RMID_RECOVERY_NOT_SUPPORTED = 0;
  
  /**
   * Volatile because getRMIDforRecovery reads it outside the lock on its fast paths while another
   * thread may be writing it inside the synchronized block.
   */
  private volatile int rmIDForTxRecovery = RMID_NOT_INITIALIZED_OR_ERROR;

  /**
   * Creates the cache from the given connection factory info.
   */
  public AdapterCache(ConnectionFactoryInfo connectionFactoryInfo) {
		// Only copies settings; no factory is started and no connection set exists until open().
		// The wrapper taken here may be null, in which case open() looks it up by name.
		appName = connectionFactoryInfo.getApplicationName();
		adapterName = connectionFactoryInfo.getConnectionFactoryName();
		policyConfig = connectionFactoryInfo.getPolicyConfig();
		connFactoryInterface = connectionFactoryInfo.getConnectionFactoryInterface();
    globalResAuth = connectionFactoryInfo.isSupportContainerAuth();
    authMechType = connectionFactoryInfo.getAuthenticationMechanismType();
    isStandAlone = connectionFactoryInfo.isStandAlone();
    isGlobalResource = connectionFactoryInfo.isGlobalResource();
		raSecurityDestinationName = connectionFactoryInfo.getRaSecurityDestinationName();
    rmPropertiesForRecovery = connectionFactoryInfo.getRmPropertiesForRecovery();
    wrapper = connectionFactoryInfo.getMCFWrapper();
	}

  public String getAdapterName() {
    return adapterName;
  }

  public String getConnectionFactoryInterface() {
    return connFactoryInterface;
  }

  public boolean isStandAlone() {
    return isStandAlone;
  }

  public String getAppName() {
    return appName;
  }

  public String getRaSecurityDestinationName() {
    return raSecurityDestinationName;
  }

  /**
   * Gets a javax.resource.cci.ConnectionFactory implementation from the matching ConnectionManagerImpl.
   * @return a javax.resource.cci.ConnectionFactory implementation.
   * @throws ResourceException should be thrown if something went wrong while getting a ConnectionFactory implementation.
   */
  public Object getFactory(boolean tx_support, boolean sharing_scope, boolean res_auth) throws ResourceException {
    // Picks or lazily creates the manager for this flag combination and returns the connection
    // factory it hands out, so callers with the same flags share one factory object.
    return getConnectionManagerImpl(tx_support, sharing_scope, res_auth).getConnectionFactory();
  }

  /**
   * Closes this cache. Calls close() method of all cmArray instances of ConnectionManagerImpl. Clears
   * mcSet.
   */
  public synchronized void close() {
	  // The log prefix includes the hash code so that several caches for the same connector name
	  // can be told apart in traces.
	  final String logPrefix = "AdapterCache.close(), Hash: " + hashCode() + ", Connector: " + adapterName;
	  if (ConnectorResourceAccessor.location.beDebug() || LOC_MY_TX_RECOVERY.beDebug()) {
	    ConnectorResourceAccessor.location.logT(100, logPrefix + "\n" + ", LastCloseStatus: " + isClosed);
	  }    
    
    if(LOC_MY_TX_RECOVERY.beDebug()) {//transaction recovery
      dumpRMdetails(100, logPrefix);
    }
    
    // Makes close() idempotent: a second call only logs and returns without touching the managers,
    // the repository or the factory.
    if (isClosed) {
      return;
    }
    // Managers are closed but kept in the array, so a later open() can reset and reuse them
    // instead of building new ones.
    for (int i = 0; i < CM_MAX_COUNT; i++) {
      if (cmArray[i] != null) {
        cmArray[i].close();
      }
    }
    if (mcSet != null) {
      mcSet.clear();
    }
    
    //unregister the RM from the transaction recovery repository
    if(rmIDForTxRecovery >= 0) {//recovery is supported!
      RMRepository rmRepository = ConnectorServiceFrame.getRMRepository();
      if(rmRepository != null) {
        try {
          if(LOC_MY_TX_RECOVERY.beDebug()) {//transaction recovery
            final String logMessage = logPrefix+ ". Will remove the RM from " + rmRepository + " RMRepository hash code: " + rmRepository.hashCode() + " RMID: " + rmIDForTxRecovery + " RM name: " + rmPropertiesForRecovery.getKeyName();
            LOC_MY_TX_RECOVERY.logT(100, logMessage);
            
            dumpRMdetails(100, logPrefix);
          }
          
          rmRepository.removeRM(rmPropertiesForRecovery.getKeyName());
          
          if(LOC_MY_TX_RECOVERY.beDebug()) {//transaction recovery
            final String logMessage = logPrefix+ ". The Resource Manager with RMID " + rmIDForTxRecovery + " and  RM name: " + rmPropertiesForRecovery.getKeyName() + " was successfully removed. ";
            LOC_MY_TX_RECOVERY.logT(100, logMessage);
          }
          // Resetting to the not-initialized code lets a later getRMIDforRecovery register the
          // resource manager again after the cache is reopened. If removeRM throws, this line is
          // skipped and the old ID is kept, so the next close() tries the removal again.
          rmIDForTxRecovery = RMID_NOT_INITIALIZED_OR_ERROR;
        }catch(IllegalArgumentException e) {
          ConnectorResourceAccessor.location.traceThrowableT(500, logPrefix + ", It is not possible to remove resource manager from transaction resource managers repository due to unexpected exception", e);
        }catch(SystemException e) {
          ConnectorResourceAccessor.location.traceThrowableT(500, logPrefix + ", It is not possible to remove resource manager from transaction resource managers repository due to unexpected exception", e);
        }
      }else {
        // Without a repository the registration cannot be removed, so the ID is left as it is and
        // the case is logged at error severity with the full resource manager details.
        String logMessage = logPrefix;
        logMessage += ", ResourceAdapter: " + adapterName + ", rmID: " + rmIDForTxRecovery + ", TransactionManager is started but RMRepository interface is not registered in connection management subsystem. Thus RM might not be unregistered. RM name: " + rmPropertiesForRecovery.getKeyName();
        ConnectorResourceAccessor.location.logT(500, logMessage);
        dumpRMdetails(500, logPrefix);
      }
    }
    // MCF related code
    try{
      // Stopping the factory comes last, after the managers and connections it serves are already
      // closed.
      stopMCF(wrapper.getManagedConnectionFactory());
    }catch (VirtualMachineError vme) {
      // Fatal JVM errors and thread termination are rethrown; any other Error or Exception from
      // stop() is only traced so the cache can still be marked closed.
      throw vme;
    } catch (ThreadDeath tde) {
      throw tde;
    } catch (Error er) {
      SimpleLogger.traceThrowable(500, ConnectorResourceAccessor.location, "Failed execution of method stop() in class: " + wrapper.getManagedConnectionFactory().getClass().getName() + " from application " + appName + " during ManagedConnectionFactory stop operation for Connector: " + adapterName, er);
    } catch (Exception ex) {
      SimpleLogger.traceThrowable(500, ConnectorResourceAccessor.location, "Failed execution of method stop() in class: " + wrapper.getManagedConnectionFactory().getClass().getName() + " from application " + appName + " during ManagedConnectionFactory stop operation for Connector: " + adapterName, ex);
    } finally {
      // Set in finally, so the cache counts as closed even when stopping the factory failed.
      isClosed = true;
    }
  }


  /**
   * Returns a boolean indicating whether this cache is closed
   * @return true if that resource is closed and false otherwise. 
   */
  
  public boolean isClosed(){
    return isClosed;
  }
  
  /**
   * Opens this cache. Calls start() method of MCF instance. Creates a new ConnectionHashSet and calls
   * reset() to all ConnectionManagerImpl in cmArray.
   * @throws ResourceException should be thrown when an error was occured during Adapter Cache open operation.
   */
  public synchronized void open() throws ResourceException {
	final String logPrefix = "AdapterCache.open(), Hash: " + hashCode() + ", Connector: " + adapterName;
    ConnectorResourceAccessor.location.logT(100, logPrefix + ", LastIsClosed: " + isClosed);
    // Makes open() idempotent: an already open cache returns at once without restarting the
    // factory or replacing the connection set.
    if (!isClosed) {
      return;
    }
    
    // The wrapper is resolved only once; after a successful lookup it stays set across later
    // close/open cycles.
    if(wrapper == null) {
      Hashtable props = new Hashtable();

      props.put("domain", "true");
      props.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.services.jndi.InitialContextFactoryImpl");
      
      try {
    	  InitialContext ctx = new InitialContext(props);
          // Global resources are bound as "mcf/<adapter>", application-local ones as
          // "mcf_local/<app>/<adapter>"; for application "A" and adapter "X" that gives
          // "mcf_local/A/X".
          Object mcfWrapperObject = ctx.lookup((isGlobalResource) ? ("mcf/" + adapterName) : ("mcf_local/" + appName + '/' + adapterName));
          if (mcfWrapperObject instanceof MCFWrapper) {
        	  this.wrapper = (MCFWrapper) mcfWrapperObject;
          } else {//MCFWrapper expected but got something else!
        	  // Any bound object that is not an MCFWrapper is reported as a naming error. It is
        	  // not a NamingException, so it passes the catch below and leaves open() unchanged.
        	  throw new BaseNamingException("connector_0400", new String[]{"mcf/" + adapterName, "MCFWrapper", mcfWrapperObject
							.toString()});
          }
			} catch (NamingException namExc) {
        // A failed lookup is wrapped in a resource exception, traced and rethrown, leaving
        // isClosed true so a later open() retries the lookup.
        BaseResourceException brExc = new BaseResourceException("connector_0504", adapterName, namExc);
        SimpleLogger.traceThrowable(500, ConnectorResourceAccessor.location, brExc, "ASJ.conn.000129", "{0}", new Object[]{logPrefix});
        throw brExc;
			}
    }
    
    wrapper.setAdapterName(adapterName);
    
    try {
      // The factory is started before the connection set is built, so the set and the managers
      // only ever see a started factory.
      startMCF(wrapper.getManagedConnectionFactory());
      // A new set is made on every open, so connections cleared by close() are never reused. Each
      // existing manager is then pointed at this set and at the factory, and gets the current
      // security context.
      mcSet = new ConnectionHashSet(wrapper, ResourceObjectFactory.getSearchName(appName, adapterName, isGlobalResource));
      
      for (int i = 0; i < CM_MAX_COUNT; i++) {
    	  if (cmArray[i] != null) {
    		  cmArray[i].resetConnectionManager(wrapper.getManagedConnectionFactory(), mcSet);
    		  cmArray[i].setSecurityContext(securityContext);
    	  }
      }
    } finally {
      // Set in finally, so the cache counts as open even if starting the factory or building the
      // set threw. The exception still reaches the caller.
      isClosed = false;
    }    
  }

  /**
   * Set a implementation of SecurityContext object and passes it to all
   * ConnectionManagerImpl instances in cmArray.
   * @param securityContext a security context implementation.
   */
  public synchronized void setSecurityContext(SecurityContext securityContext) {
  	String logPrefix = null;
    if (ConnectorResourceAccessor.location.beDebug()) {
      if (logPrefix == null) {
        logPrefix = "AdapterCache.setSecurityContext(), ConnectionFactory: " + adapterName;
      }
	    ConnectorResourceAccessor.location.logT(100, logPrefix + ", SecurityContext: " + securityContext);
    }
    // Stored on the cache as well as pushed to each manager, so managers created later in
    // getConnectionManagerImpl, and those reset in open(), receive the same context.
    this.securityContext = securityContext;
    for (int i = 0; i < CM_MAX_COUNT; i++) {
  	  if (cmArray[i] != null) {
  	    if (ConnectorResourceAccessor.location.beDebug()) {
          if (logPrefix == null) {
            logPrefix = "AdapterCache.setSecurityContext(), ConnectionFactory: " + adapterName;
          }
  	      ConnectorResourceAccessor.location.logT(100, logPrefix + ", ConnectionFactory: " + cmArray[i].mcfJNDIName + ", Set SecurityContext: " + securityContext);
  	    }
        cmArray[i].setSecurityContext(securityContext);
  	  }
    }
  }

  /**
   * Returns null until the first open(); after close() it still returns the old, cleared set until
   * the next open() replaces it.
   */
  public ConnectionHashSet getConnectionSet() {
    return mcSet;
  }

  /**
   * Returns the resource manager ID used for transaction recovery, registering
   * the resource manager in the repository if it is not registered yet.
   * @return the resource manager ID or a negative/zero code if recovery is not possible.
   */
  
  public int getRMIDforRecovery() {
    final String logPrefix = "AdapterCache.getRMIDforRecovery(), Hash: " + hashCode() + ", Connector: " + adapterName;
	  
    // Zero is a final answer and needs no lock. A cached ID above zero is returned the same way on
    // the next check, while negative codes fall through and registration is tried again on every
    // call.
    if (rmIDForTxRecovery == RMID_RECOVERY_NOT_SUPPORTED) {
      if (LOC_MY_TX_RECOVERY.beDebug()) {
        final String logMessage = logPrefix + "RM ID recovery is not supported. " + RMID_RECOVERY_NOT_SUPPORTED;
        LOC_MY_TX_RECOVERY.logT(100, logMessage);
        
        dumpRMdetails(100, logPrefix);
      }
      
      return RMID_RECOVERY_NOT_SUPPORTED;  
    }
    
    if(rmIDForTxRecovery >= 0) {
      if(LOC_MY_TX_RECOVERY.beDebug()) {
        final String logMessage = logPrefix + " 1. RM already registered. RMID: " + rmIDForTxRecovery;
        LOC_MY_TX_RECOVERY.logT(100, logMessage);
        
        dumpRMdetails(100, logPrefix);
      }
      
      return rmIDForTxRecovery;
    }
    
    // With no recovery properties there is nothing to register. Zero is returned but not stored,
    // so this check is repeated on each call.
    if (rmPropertiesForRecovery == null) {
      //transaction recovery is not supported!!!
      if (ConnectorResourceAccessor.location.beDebug()) {
        final String logMessage = logPrefix + ". RMProps is null i.e. we are in NON_XA Transaction scenario and respectively Transaction Recovery will not be performed.";
        ConnectorResourceAccessor.location.logT(100, logMessage);
      }

      if (LOC_MY_TX_RECOVERY.beDebug()) {
        final String logMessage = logPrefix + ". RMProps is null i.e. we are in NON_XA Transaction scenario and respectively Transaction Recovery will not be performed.";
        LOC_MY_TX_RECOVERY.logT(100, logMessage);
        
        dumpRMdetails(100, logPrefix);
      }
      
      return RMID_RECOVERY_NOT_SUPPORTED;  
    }
    
    RMRepository rmRepository = ConnectorServiceFrame.getRMRepository();
    // A missing repository returns -1 without storing it, so a later call retries once the
    // repository has been registered.
    if (rmRepository == null) {
      String logMessage = logPrefix;
      logMessage += ", TransactionManager is started but RMRepository interface is still not registered in connection management subsystem. Thus no Transaction Recovery will be performed.";

      ConnectorResourceAccessor.location.logT(500, logMessage);//not ok i.e. serious issue
      
      if (LOC_MY_TX_RECOVERY.beDebug()) {
        LOC_MY_TX_RECOVERY.logT(100, logMessage);
      }
      
      dumpRMdetails(500, logPrefix);
      
      return RMID_RECOVERY_EXC_NOT_SUPPORTED;
    }
    
    // Double-checked registration: the ID is read again under the cache lock so that two threads
    // racing past the unlocked checks do not both add the same resource manager.
    synchronized (this) {
      if(rmIDForTxRecovery > 0) {
        if(LOC_MY_TX_RECOVERY.beDebug()) {
          final String logMessage = logPrefix+ " 2. RM already registered. RMID: " + rmIDForTxRecovery;
          LOC_MY_TX_RECOVERY.logT(100, logMessage);
          
          dumpRMdetails(100, logPrefix);
        }
        
        return rmIDForTxRecovery;  
      }

      try {
        if (LOC_MY_TX_RECOVERY.beDebug()) {
          final String logMessage = logPrefix + ". Will get RMID from DB via rmRepository " + rmRepository + ", RMID: " + rmIDForTxRecovery + ", RM Name: " + rmPropertiesForRecovery.getKeyName();
          LOC_MY_TX_RECOVERY.logT(100, logMessage);
          
          dumpRMdetails(100, logPrefix);
        }
        
        // A lookup by key name comes first, so a resource manager already known to the repository
        // keeps its ID instead of being added twice.
        rmIDForTxRecovery = rmRepository.getRMid(rmPropertiesForRecovery.getKeyName());
        
        if(LOC_MY_TX_RECOVERY.beDebug()) {
          final String logMessage = logPrefix + ". Successfully got RMID from DB via rmRepository " + rmRepository + ", RMID: " + rmIDForTxRecovery + ", RM Name: "+ rmPropertiesForRecovery.getKeyName();
          LOC_MY_TX_RECOVERY.logT(100, logMessage);
        }
        
      }catch (SystemException exc) {
        // the RM is not registered yet; it is added below
        if (ConnectorResourceAccessor.location.beDebug()) {
          // A SystemException from getRMid is taken to mean the key is not registered; it is only
          // traced and the code falls through to addRM.
          ConnectorResourceAccessor.location.traceThrowableT(100, "Resource Manager " + adapterName + " is not registered. Will be registered now.", exc);
        }
      }

      // Only an ID above zero counts as found here; anything else leads on to adding the resource
      // manager.
      if (rmIDForTxRecovery > 0) {
        return rmIDForTxRecovery;
      }
      
      try {
        if(LOC_MY_TX_RECOVERY.beDebug()) {//transaction recovery
          final String logMessage = logPrefix + "Resource Manager will be added in rmRepository " + rmRepository + ", repository hash code " + rmRepository.hashCode() + ", RM Name: "+ rmPropertiesForRecovery.getKeyName();
          LOC_MY_TX_RECOVERY.logT(100, logMessage);
          
          dumpRMdetails(100, logPrefix);
        }
        
        // addRM stores the recovery properties under the key name and returns the new ID, which is
        // cached in the volatile field for later calls and for close().
        rmIDForTxRecovery = rmRepository.addRM(rmPropertiesForRecovery.getKeyName(), rmPropertiesForRecovery);
        
        if(LOC_MY_TX_RECOVERY.beDebug()) {//transaction recovery
          final String logMessage = logPrefix + "Resource Manager has been added in rmRepository " + rmRepository + ", RMID: "+ rmIDForTxRecovery + ", RM Name: "+ rmPropertiesForRecovery.getKeyName();
          LOC_MY_TX_RECOVERY.logT(100, logMessage);
          
          dumpRMdetails(100, logPrefix);
        }
      } catch (Exception exc) {
        String logMessage = "Transaction recovery for this connector will not be supported";
        logMessage += ", ResourceManager: " + adapterName;
        
        ConnectorResourceAccessor.location.traceThrowableT(500, logMessage, exc);
        
        dumpRMdetails(500, logPrefix);
        
        // Only IllegalArgumentException and SystemException are turned into the -2 result; any
        // other exception is rethrown to the caller after being traced.
        if(!(exc instanceof IllegalArgumentException) && !(exc instanceof SystemException)) {
          throw (RuntimeException) exc;
        }
        // Returns the not-initialized code without writing it to the field, so the next call
        // retries the registration.
        return RMID_NOT_INITIALIZED_OR_ERROR;
      }

      return rmIDForTxRecovery;
    }
    
  }
  
  /**
   * Writes the settings and recovery state of this cache to the recovery trace location at the
   * given severity; callers pass 100 for debug traces and 500 next to error messages.
   */
  private void dumpRMdetails(int severity, String logPrefix) {
    LOC_MY_TX_RECOVERY.logT(severity, logPrefix + "\n" + ", ConnFactoryInterface  : " + connFactoryInterface + "\n" + ", RmID             : " + rmIDForTxRecovery + "\n" + ", AppName          : " + appName + "\n" + ", IsStandAlone     : " + isStandAlone + "\n" + ", IsGlobalResource : " + isGlobalResource + "\n" + ", RMProps          : "+ rmPropertiesForRecovery);
  }

  /**
   * Get from cmArray an instance of ConnectionManagerImpl which should satisfy the requirements for 
   * transaction support, sharing scope and resource authentification. If there is no instance at the
   * corresponding element in cmArray a new one is created. As parameters to this instance are passed 
   * policyConfig, mcfJNDIName, transactionSupport, mcSet and the ManagedConnectionFactory itself.
   * At the end setSecurityContext to the new instance is called. If the Cache is closed close() to
   * the new ConnectionManagerImpl instance will be called.
   * @param tx_support transaction support info.
   * @param sharing_scope the type of the shared scope.
   * @param res_auth resource authentification type for container.
   * @return ConnectionManagerImpl instance which should satisfy all parameters.
   * @throws ResourceException should be thrown if something went wrong while getting a ConnectionManagerImpl instance.
   */
  public ConnectionManagerImpl getConnectionManagerImpl (boolean tx_support, boolean sharing_scope, boolean res_auth) throws ResourceException {
  	String logPrefix = null;
    if (ConnectorResourceAccessor.location.beDebug()) {
      if (logPrefix == null) {
        logPrefix = "AdapterCache.getConnectionManagerImpl(), Connector: " + adapterName;
      }
  	ConnectorResourceAccessor.location.logT(100, logPrefix + ", Global: " + globalResAuth);
  	}

    // Overrides the caller's flag before the index is computed, so a request for container
    // authentication on a cache that does not support it maps to the application-authentication
    // slot.
    if (!globalResAuth) {
      res_auth = false;
    }
    // Example: tx_support true, sharing_scope false, res_auth true gives 4 | 1 = 5, so the manager
    // lives in cmArray[5].
    int index = getIndex(tx_support, sharing_scope, res_auth);
    // Creation is locked on the cache so two threads asking for the same combination get one
    // shared manager; the index is computed outside the lock because it uses only the arguments.
    synchronized (this) {
   	  if (cmArray[index] == null) {
        if (tx_support) {
          // A transactional manager gets the wrapper's transaction support level, while the
          // non-transactional branch passes 0. Both share the current connection set, which is
          // null before the first open().
          cmArray[index] = new ConnectionManagerImpl(appName, adapterName, policyConfig, isGlobalResource, sharing_scope, res_auth, authMechType, wrapper.getTransactionSupport(), mcSet, wrapper.getManagedConnectionFactory(), raSecurityDestinationName, this);
        } else {
          cmArray[index] = new ConnectionManagerImpl(appName, adapterName, policyConfig, isGlobalResource, sharing_scope, res_auth, authMechType, 0, mcSet, wrapper.getManagedConnectionFactory(), raSecurityDestinationName, this);
        }
        cmArray[index].setSecurityContext(securityContext);
        // A manager created while the cache is closed is closed at once, so it does not serve
        // connections until open() resets it with a started factory and a fresh set.
        if (isClosed) {
          if (ConnectorResourceAccessor.location.beDebug()) {
            if (logPrefix == null) {
              logPrefix = "AdapterCache.getConnectionManagerImpl(), Connector: " + adapterName;
            }
	          if (ConnectorResourceAccessor.location.beDebug()) {
              ConnectorResourceAccessor.location.logT(100, logPrefix + ", Cache is closed. Possible reason: lookup is made whithin createManagedConnection(...) method, while initializing the connection pool, stackTrace: " + Log.getStackTrace(new Exception()));
            }
          }
          cmArray[index].close();
        }
      }       			
    }
    if (ConnectorResourceAccessor.location.beDebug()) {
      if (logPrefix == null) {
        logPrefix = "AdapterCache.getFactory(), getConnectionManagerImpl: " + adapterName;
      }
      ConnectorResourceAccessor.location.logT(100, logPrefix + ", tx_support: " + tx_support + ", sharing_scope: " + (sharing_scope ? "Shareable" : "Unshareable") + ", res_auth: " + ((res_auth ? "Container" : "Application")));
    }
    // Read outside the lock; the slot is never cleared once set, so the manager filled in above is
    // still there.
    return cmArray[index];
  }
  
  public ManagedConnection getManagedConnectionForRecovery() throws RMUnavailableException {
    // Without a wrapper the factory is not known yet, so recovery is refused with
    // RMUnavailableException instead of looking the wrapper up here.
    if(wrapper == null) {
      throw new RMUnavailableException("It is not possible to create XAResource for transaction recovery because ResourceManager " + adapterName + " is not started", null, 2);
    }
    
    try {
          // A fresh managed connection is made directly from the factory with no subject and no
          // request info, outside the pool and the connection set, for use by transaction
          // recovery.
          return wrapper.getManagedConnectionFactory().createManagedConnection(null, null);
    }
    catch (ResourceException e){
        // Any ResourceException from the factory is wrapped, so recovery callers only have to
        // handle RMUnavailableException.
        throw new RMUnavailableException("It is not possible to create XAResource for transaction recovery because ResourceManager " + adapterName + "throws unexpected exception." , e, 2);
    }        
  }

  /**
   * Returns an index in respect to the three parameters.
   * @param tx_support transaction support flag.
   * @param sharing_scope sharing scope flag.
   * @param res_auth resource authentification flag.
   * @return the 3-bit index associated with parameters.
   */
  private int getIndex(boolean tx_support, boolean sharing_scope, boolean res_auth) {
    // The result always lies between 0 and 7, matching the eight slots of cmArray; all flags false
    // gives 0 and all true gives 7.
    int index = 0;
    if (tx_support) {
      index |= MASK_TX_SUPPORT;
    }
    if (sharing_scope) {
      index |= MASK_SHARING_SCOPE;
    }
    if (res_auth) {
      index |= MASK_RES_AUTH;
    }
    return index;
  }

  private void startMCF(ManagedConnectionFactory mcf) {
    final String logPrefix = "AdapterCache.startMCF(), Connector: " +  adapterName;
	  // Factories that do not implement ManagedConnectionFactoryActivation need no start call, so
	  // for them this method does nothing.
	  if (mcf instanceof ManagedConnectionFactoryActivation) {
      if (ConnectorResourceAccessor.location.beDebug()) {
		    ConnectorResourceAccessor.location.logT(100, logPrefix + ", Connector: " + adapterName + ", Starting MCF...");
      }
		((ManagedConnectionFactoryActivation) mcf).start();
      if (ConnectorResourceAccessor.location.beDebug()) {
		    ConnectorResourceAccessor.location.logT(100, logPrefix + ", Connector: " + adapterName + ", MCF was started successfully.");
      }
	  }
  }

  private void stopMCF(ManagedConnectionFactory mcf) {
    final String logPrefix = "AdapterCache.stopMCF(), Connector: " +  adapterName;
    // The same type check as in startMCF, so stop() is only called on factories that also got
    // start(). Exceptions from stop() propagate to close(), which traces them.
    if (mcf instanceof ManagedConnectionFactoryActivation) {
      if (ConnectorResourceAccessor.location.beDebug()) {
			  ConnectorResourceAccessor.location.logT(100, logPrefix + ", Connector: " + adapterName + ", Stopping MCF...");
      }
      ((ManagedConnectionFactoryActivation) mcf).stop();
      if (ConnectorResourceAccessor.location.beDebug()) {
        ConnectorResourceAccessor.location.logT(100, logPrefix + ", Connector: " + adapterName + ", MCF was stopped successfully.");
      }
	  }
  }
  
}
