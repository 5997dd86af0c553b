/*
 * Persists connection destinations as CIM instances in a local CIM object manager (CIMOM), while
 * RFC destinations go to a configuration-manager storage instead. The constructor takes the
 * server-internal lock, sets up the connectivity domain and the destination namespace, and imports
 * the packaged model when the stored model-version marker asks for it. Reads go through two
 * synchronized caches. Writes run inside CIMOM transactions under the same lock, and each
 * successful write bumps a change record in configurationStorage. Clients come from a
 * WbemClientPool that must be supplied through setWbemClientPool before any get, list, store,
 * update, remove or type operation.
 */
package com.sap.security.core.server.destinations.io;

import com.sap.cim.api.admin.ICIMImport;
import com.sap.cim.api.admin.ICIMImportStatus;
import com.sap.cim.api.admin.ICIMPreparationStatus;
import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.api.core.ICIMDomainContext;
import com.sap.cim.api.core.ICIMDomainManager;
import com.sap.cim.api.core.WBEMLocalTransactionClient;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.interfaces.security.SecuritySession;
import com.sap.exception.io.SAPIOException;
import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertyGroupSpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationStatus;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting;
import com.sap.security.core.server.destinations.dynamictype.DestinationPropertyGroupSpecImpl;
import com.sap.security.core.server.destinations.dynamictype.DestinationPropertySpecArrayImpl;
import com.sap.security.core.server.destinations.dynamictype.DestinationPropertySpecSimpleImpl;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeSpecImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicTypeUtil;
import com.sap.security.core.server.destinations.service.CIMDataImpl;
import com.sap.security.core.server.destinations.service.DestinationServiceAccessProxyInternal;
import com.sap.security.core.server.destinations.service.DestinationServiceImplMessage;
import com.sap.security.core.server.destinations.service.RFCCIMDestinationImpl;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMBinaryWriter;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Every destination lock and unlock overload below uses the same lock name and arguments, so
 * destination reads, writes and model updates on this server exclude each other; they differ only
 * in log text and exception type.
 */
public class CIMStorageCIMOM implements CIMStorage {
	
	private static final Location LOCATION = Location.getLocation(CIMStorageCIMOM.class);
	/**
	 * Log category for the security "destinations" area.
	 */
	private static final Category CATEGORY = Category.getCategory(Category.SYS_SECURITY, "destinations");
	
	private ConfigurationHandler configHandler = null;
	/**
	 * Holds the marker entries for the static model, the dynamic model and destination changes; it
	 * is separate from the per-call RFC storages built in getConfigurationManagerStorage.
	 */
	private StorageInterface configurationStorage = null;
	
	private static final CIMDomain CONNECTIVITYDOMAIN = CIMDomain.CONNECTIVITY;
	/**
	 * Static and assigned on first use in initializeCIMOM, so every instance in the class loader
	 * shares one namespace object; generateNewWBEMClient and the model import rely on it being set
	 * already.
	 */
	private static CIMNamespace DESTINATIONNAMESPACE =  null; 
	public static final String DESTINATIONNAMESPACENAME = "active";
	/**
	 * Config entry whose ModelVersion is "do_V1.0" while the packaged model still has to be
	 * imported and "V1.0" once the import has finished.
	 */
	public static final String CONFIGENTRY_CIMOM_STATICMODEL_INFO = "CIMOM_StaticDestinationModelInfo";
	/**
	 * Config entry whose ModelVersion is a counter that sendDestinationTypeChangeNotification
	 * raises each time a dynamic destination type is stored or removed.
	 */
	public static final String CONFIGENTRY_CIMOM_DYNAMICMODEL_INFO = "CIMOM_DynamicDestinationModelInfo";
	/**
	 * Config entry holding the type and name of the last changed destination plus a Flag that
	 * alternates with each change.
	 */
	public static final String CONFIGENTRY_CIMOM_DESTINATIONCHANGE = "CIMOM_DestinationChange";
	public static final String CONFIGENTRY_PROPERTY_MODELVERSION = "ModelVersion"; 
	private static final String CONFIGENTRY_PROPERTY_DSTNAME = "DestinationName";
	private static final String CONFIGENTRY_PROPERTY_DSTTYPE = "DestinationType";
	private static final String CONFIGENTRY_PROPERTY_CHANGEFLAG = "Flag";
	
	private ICIMDomainManager cimService = null;
	/**
	 * Set by initializeCIMOM; it supplies the import manager and every local WBEM client this
	 * class creates itself.
	 */
	private ICIMDomainContext domainCtx = null;
	/**
	 * Not set by the constructor; it stays null until setWbemClientPool is called, and every CIM
	 * read and write depends on it.
	 */
	private WbemClientPool wbemClientPoolCIMOM = null;

	private ApplicationServiceContext applicationServiceContext = null;
	
	/**
	 * Keyed by CIMCacheEntry.getKey(class name, destination name); get fills it, and clearCache
	 * empties it.
	 */
	private Map<String, CIMCacheEntry> cimDataCache = null;
	/**
	 * Maps a CIM class name to the sorted array of destination names built by list; callers only
	 * ever receive a clone of the array.
	 */
	private Map<ElementName, String[]> cimListCache = null;

	private DestinationServiceAccessProxyInternal accessProxy = null;
	
	private CIMOMCryptoHandler cryptoHandler = null;
	
	private ServerInternalLocking serverInternalLocking = null;
	
	/**
	 * Static and rewritten by each constructor call; getCIMModel passes it to the dependency sort
	 * so CIM_ServiceAccessPoint is ordered against CIM_System.
	 */
	private static WBEMListUtil.ClassPrerequisite[] sortPrerequisites = new WBEMListUtil.ClassPrerequisite[1];

	/* new destination model */
	
	public final static ElementName SAP_BaseDynamicDestination = new ElementName("SAP_BaseDynamicDestination");
	/**
	 * Class and qualifier names of the dynamic destination model; storeDestinationType derives new
	 * types from SAP_BaseDynamicDestination and tags their properties with these UI qualifiers.
	 */
	public final static ElementName SAP_UIGroupNames = new ElementName("SAP_UIGroupNames");
	public final static ElementName SAP_ManagementProperties = new ElementName("SAP_ManagementProperties");
	public final static ElementName SAP_UIPositionInGroupIndex = new ElementName("SAP_UIPositionInGroupIndex");
	public final static ElementName SAP_UIGroupIndex = new ElementName("SAP_UIGroupIndex");
	public final static ElementName SAP_UIVisibility = new ElementName("SAP_UIVisibility");
	
	/**
	 * Names from the authentication part of the model; removeDestinationType uses the first one to
	 * find the association classes of a type.
	 */
	public final static ElementName SAP_BaseDynamicDestAccountBasedSecurity = new ElementName("SAP_BaseDynamicDestAccountBasedSecurity");
	public final static ElementName SAP_BasicAuthentication = new ElementName("SAP_BasicAuthentication");
	public final static ElementName Username = new ElementName("Username");
	public final static ElementName Password = new ElementName("Password");
	public final static ElementName SAP_LogonTicket = new ElementName("SAP_LogonTicket");
	public final static ElementName SAP_AssertionTicket = new ElementName("SAP_AssertionTicket");
	public final static ElementName SAPClientNumber = new ElementName("SAPClientNumber");
	public final static ElementName SAPSystemID = new ElementName("SAPSystemID");
	public final static ElementName SAP_UserMapping = new ElementName("SAP_UserMapping");
	public final static ElementName ReferenceSystemCreationClassname = new ElementName("ReferenceSystemCreationClassname");
	public final static ElementName ReferenceSystemName = new ElementName("ReferenceSystemName");
	public final static ElementName SAP_X509Authentication = new ElementName("SAP_X509Authentication");
	public final static ElementName ClientKeystoreView = new ElementName("ClientKeystoreView");
	public final static ElementName ClientCertificateID = new ElementName("ClientCertificateID");
	

	/**
	 * Runs the one-time CIMOM setup under the model lock. An IOException from
	 * configurationStorage, or a locking failure, ends up as a DestinationException. The finally
	 * block releases the lock only if it was acquired, so a failed lock() is not followed by an
	 * unlock().
	 */
	public CIMStorageCIMOM(ApplicationServiceContext applicationServiceContext, StorageInterface configurationStorage) throws ConfigurationException, DestinationException {
		final String method = "CIMStorageCIMOM";
		LOCATION.entering(method);
		this.applicationServiceContext = applicationServiceContext;
		this.configurationStorage = configurationStorage;
		configHandler = applicationServiceContext.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
		
		// Each cache is wrapped in Collections.synchronizedMap, so single map calls are atomic;
		// the check-then-get sequences in get and list are not atomic as a pair.
		cimDataCache = Collections.synchronizedMap(new LRUCache(100));
		cimListCache = Collections.synchronizedMap(new LRUCache(20));
			
		// Fills the static prerequisite table used by getCIMModel when it sorts classes.
		sortPrerequisites[0] = new WBEMListUtil.ClassPrerequisite(SLDElementNames.C_CIM_ServiceAccessPoint, SLDElementNames.C_CIM_System);
	
		// Set only after lock() returns, so the finally block knows whether an unlock is owed.
		boolean gotLock = false;
		long modelImportBeforeLockTS = 0;
		
		try {
			accessProxy = new DestinationServiceAccessProxyInternal();
			LOCATION.debugT("Access proxy instance created!");
			
			cryptoHandler = new CIMOMCryptoHandler(this.applicationServiceContext);
			LOCATION.debugT("Crypto handler instance created!");
			
			// The same lock object serves the model import here and every later destination
			// operation.
			serverInternalLocking = this.applicationServiceContext.getCoreContext().getLockingContext().createServerInternalLocking("[destinations]", "Internal lock set by the destination service.");			
					
			modelImportBeforeLockTS = System.currentTimeMillis();
			LOCATION.debugT("Aquiring Lock for CIMOM Model update");
			lock();
			long modelImportAfterLockTS = System.currentTimeMillis();
			gotLock = true;
			
			// Rebuilds the connectivity domain before any model check, so the class lookup below
			// runs against a freshly initialized domain.
			WBEMClient wbemClient = initializeCIMOM();

			// On first start no marker exists yet, so it is created as "do_V1.0", which forces the
			// import further down.
			if (!Arrays.asList(this.configurationStorage.list()).contains(CONFIGENTRY_CIMOM_STATICMODEL_INFO)) {
				Properties defaultProperties = new Properties();
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, "do_V1.0");
				this.configurationStorage.add(CONFIGENTRY_CIMOM_STATICMODEL_INFO, defaultProperties);
			}

			// Set when the marker claims a finished import but the base class is absent; it only
			// switches the log level of the import messages.
			boolean fallbackMode = false;
			try {
				// Used only as an existence probe for the base dynamic class; the returned class
				// is discarded. A CIMException with any other error code leaves fallbackMode false
				// and the marker unchanged.
				wbemClient.getClass(SAP_BaseDynamicDestination, false, false, false, null);
			} catch (CIMException e) {
				// 6: class not found
				if (e.getErrorCode() == 6) {
					// Resetting the marker to "do_V1.0" makes the version check below re-run the
					// import.
					fallbackMode = true;
					LOCATION.warningT("Although the CIM Model of the destination service had been imported \n" + 
									  "successfully, the base class for the dynamic destinations cannot be \n" +
									  "found in CIMOM. Trying to import the model again.\n");
					Properties defaultProperties = new Properties();
					defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, "do_V1.0");
					this.configurationStorage.update(CONFIGENTRY_CIMOM_STATICMODEL_INFO, defaultProperties);
				}
			}
			
			// Example: a fresh system has "do_V1.0", so the model is imported and the marker
			// becomes "V1.0"; on the next start "V1.0" skips the import unless the base class
			// probe reset it.
			if ("do_V1.0".equals(this.configurationStorage.get(CONFIGENTRY_CIMOM_STATICMODEL_INFO).getProperty(CONFIGENTRY_PROPERTY_MODELVERSION))) {
				if (fallbackMode == false) {
					LOCATION.debugT("Starting CIMOM model import for new destination CIM model.");
				} else {
					LOCATION.warningT("Starting CIMOM model re-import for new destination CIM model.");
				}
				// Any import failure throws here, before the marker is set to "V1.0", so the
				// import is attempted again on the next start.
				initializeCIMOMWithNewModel("com/sap/security/core/server/destinations/io/dest_submodel_1_5_30_prelim.zip");				
				if (fallbackMode == false) {
					LOCATION.debugT("CIMOM model import processed successfully.");
				} else {
					LOCATION.warningT("CIMOM model re-import processed successfully.");
				}
				// Re-reads the entry so the other properties it holds are kept when only
				// ModelVersion is rewritten.
				Properties defaultProperties = this.configurationStorage.get(CONFIGENTRY_CIMOM_STATICMODEL_INFO);
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, "V1.0");
				this.configurationStorage.update(CONFIGENTRY_CIMOM_STATICMODEL_INFO, defaultProperties);
				
				LOCATION.debugT("CIMOM Model import and Config Manager flag update finished in " + (System.currentTimeMillis() - modelImportAfterLockTS) + " ms.");
			}
		} catch (IOException ex) {
			IDMessage msg = DestinationServiceImplMessage.ID0705_ERROR_READING_CONFIGURATION.create(CONFIGENTRY_CIMOM_STATICMODEL_INFO, ex.getLocalizedMessage());
			throw new DestinationException(msg, ex);
		
		} catch (TechnicalLockException e) {
			// Failures from the internal locking API are reported with the locking message.
			IDMessage msg = CIMStorageCIMOMMessage.ID0163_LOCKING_ERROR.create(e.getLocalizedMessage());
			throw new DestinationException(msg, e);
		} catch (IllegalArgumentException e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0163_LOCKING_ERROR.create(e.getLocalizedMessage());
			throw new DestinationException(msg, e);
		} finally {
			// The unlock runs only if lock() succeeded; an exception from unlock() replaces any
			// exception already being thrown.
			if (gotLock) {
				unlock();
				LOCATION.debugT("CIMOM Model update: Time from Lock to Unlock was " + (System.currentTimeMillis() - modelImportBeforeLockTS) + " ms.");
			}
				
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Imports the zipped model resource at modelPath into the destination namespace as the CIMOM
	 * admin user and waits for it to finish. Import failures become DestinationException ID0167,
	 * and CIM errors become ID0159. It needs domainCtx and DESTINATIONNAMESPACE from
	 * initializeCIMOM.
	 */
	private void initializeCIMOMWithNewModel(String modelPath) throws DestinationException {
		final String method = "initializeCIMOMWithNewModel";
		LOCATION.entering(method);
		
		try {
			LOCATION.debugT("Obtaining import control for model import.");
			long time = System.currentTimeMillis();
			// Loaded through this class's own class loader, so the path is a resource path inside
			// the deployed archive, not a file system path.
			InputStream in = CIMStorageCIMOM.class.getClassLoader().getResourceAsStream(modelPath);
			ICIMImport impControl = domainCtx.getImportManager();

			// Preparation and execution are separate steps; performImport takes the status object
			// that prepareImport returned.
			ICIMPreparationStatus prepStat = impControl.prepareImport(in, DESTINATIONNAMESPACE, CIMOMUser.DestinationCIMOMAdmin);		
			impControl.performImport(prepStat);

			// join blocks until the import is done, so the status read below describes the
			// finished import.
			try {
				impControl.join();
			} catch (InterruptedException e) {
				// Restores the thread's interrupt flag and goes on to read the status instead of
				// aborting the startup.
				Thread.currentThread().interrupt();
			}

			ICIMImportStatus impStat = impControl.getImportStatus();
			
			// Status value 4 is treated as a failure that carries one error text.
			if (impStat.getStatus() == 4) {
				throw new DestinationException(CIMStorageCIMOMMessage.ID0167_CIMOM_CIMMODELIMPORT_ERROR.create(impStat.getError()), null);
			}

			// With status value 3 the import still counts as failed when any failure was counted,
			// and all error lines are joined into one message.
			if (impStat.getStatus() == 3) {
				if (impStat.getFailures() != 0) {
					@SuppressWarnings("unchecked")
					List<String> errors = impStat.getErrors();

					// Each error is followed by a newline; errors "a" and "b" give "a\nb\n".
					String errorString = "";
					
					for (String er : errors) {
						errorString += er + "\n";
					}
					
					throw new DestinationException(CIMStorageCIMOMMessage.ID0167_CIMOM_CIMMODELIMPORT_ERROR.create(errorString), null);
				}
			}
			
			// Covers resource loading, preparation, import and waiting, not the lock wait.
			time = System.currentTimeMillis() - time;
			LOCATION.debugT("Model imported successfully in " + time + " ms.");
		} catch (CIMException e) {
			throw new DestinationException(CIMStorageCIMOMMessage.ID0159_CIMOM_INITIALIZATION_ERROR.create(e.getLocalizedMessage()), e);
		} finally {			
			LOCATION.exiting(method);			
		}
	}
	
	/**
	 * Looks up the CIM service in JNDI, recreates the connectivity domain, activates its object
	 * manager and makes sure the "active" namespace exists. It returns a local admin client.
	 * Lookup and CIM failures both become DestinationException ID0159.
	 */
	private WBEMClient initializeCIMOM() throws DestinationException {
		final String method = "initializeCIMOM";
		LOCATION.entering(method);	
		
		try {
			// The lookup name "CIMService" must be bound in the server's JNDI tree, or startup
			// fails here.
			Context jndiContext = new InitialContext();
			cimService = (ICIMDomainManager)jndiContext.lookup("CIMService");
			LOCATION.debugT("CIM service retrieved from JNDI.");
			
		} catch (NamingException e) {
			throw new DestinationException(CIMStorageCIMOMMessage.ID0159_CIMOM_INITIALIZATION_ERROR.create(e.getLocalizedMessage()), e);				
		}

		WBEMClient wbemClient;
		try {
			// Any existing connectivity domain is destroyed first, so initializeDomain always
			// starts from an empty domain context.
			if (cimService.getDomainContext(CONNECTIVITYDOMAIN) != null) {
				cimService.destroyDomain(CONNECTIVITYDOMAIN);
			}
			domainCtx = cimService.initializeDomain(CONNECTIVITYDOMAIN, null);
			LOCATION.debugT("Connectivity domain initialized.");
			
			domainCtx.activateObjectManager();
			LOCATION.debugT("Object manager activated.");
			
			// This client is used only for the namespace check here and the class probe in the
			// constructor; later work uses pooled clients.
			wbemClient = domainCtx.createWBEMLocalClient(CIMOMUser.DestinationCIMOMAdmin);
			LOCATION.debugT("Obtained local WBEM client.");

			if (DESTINATIONNAMESPACE == null) {
				DESTINATIONNAMESPACE = new CIMNamespace(DESTINATIONNAMESPACENAME);
			}
			
			// Creates the namespace only when the enumeration lacks it, so repeated starts do not
			// fail on an existing namespace.
			if (! wbemClient.enumerateNamespaces().contains(DESTINATIONNAMESPACE)) {
				wbemClient.createNamespace(DESTINATIONNAMESPACE);
				LOCATION.debugT("Destination namespace created.");
			}
		} catch (CIMException e) {
			throw new DestinationException(CIMStorageCIMOMMessage.ID0159_CIMOM_INITIALIZATION_ERROR.create(e.getLocalizedMessage()), e);							
		} finally {
			LOCATION.exiting(method);
		}
			
		return wbemClient;		
	}
	
	/**
	 * Creates a local admin client bound to the destination namespace, suitable for use as a pool
	 * entry. It needs initializeCIMOM to have set domainCtx and DESTINATIONNAMESPACE.
	 */
	public WBEMClient generateNewWBEMClient() {
		WBEMClient tmpWbemClient = null;
		tmpWbemClient = domainCtx.createWBEMLocalClient(CIMOMUser.DestinationCIMOMAdmin);		
		tmpWbemClient.setTargetNamespace(DESTINATIONNAMESPACE);		
		return tmpWbemClient;
	}
	
	/**
	 * Records the last changed destination in the CIMOM_DestinationChange entry. The entry is
	 * created with Flag "0"; each later call rewrites it with the new type and name and flips
	 * Flag, so each change stores a value different from the previous one. IOException becomes
	 * DestinationException ID0158.
	 */
	private void sendDestinationChangeNotification(String dstType, String dstName) throws DestinationException {
		final String method = "sendDestinationChangeNotification";
		LOCATION.entering(method);
		
		try {
			if (!Arrays.asList(this.configurationStorage.list()).contains(CONFIGENTRY_CIMOM_DESTINATIONCHANGE)) {
				Properties defaultProperties = new Properties();
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_DSTTYPE, dstType);
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_DSTNAME, dstName);
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_CHANGEFLAG, "0");
				this.configurationStorage.add(CONFIGENTRY_CIMOM_DESTINATIONCHANGE, defaultProperties);
			} else {			
				Properties defaultProperties = this.configurationStorage.get(CONFIGENTRY_CIMOM_DESTINATIONCHANGE);
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_DSTTYPE, dstType);
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_DSTNAME, dstName);
				// Flag "0" becomes "1"; "1" or any other value, including a missing one, becomes
				// "0".
				if ("0".equals(defaultProperties.getProperty(CONFIGENTRY_PROPERTY_CHANGEFLAG))) {
					defaultProperties.setProperty(CONFIGENTRY_PROPERTY_CHANGEFLAG, "1");
				} else {
					defaultProperties.setProperty(CONFIGENTRY_PROPERTY_CHANGEFLAG, "0");
				}
				this.configurationStorage.update(CONFIGENTRY_CIMOM_DESTINATIONCHANGE, defaultProperties);
			}
		} catch(IOException e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0158_NOTIFICATION_ERROR.create(e.getLocalizedMessage());
			throw new DestinationException(msg, e);
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Raises the ModelVersion counter of CIMOM_DynamicModelInfo after a type change. A missing
	 * entry is created with "2"; "5" becomes "6"; a non-numeric value is reset to "2".
	 */
	private void sendDestinationTypeChangeNotification(String dstType) throws DestinationException {
		final String method = "sendDestinationTypeChangeNotification";
		LOCATION.entering(method);
		
		try {
			DestinationException e = null;
			// e is set only when the counter sits at Long.MAX_VALUE and is thrown after the reset
			// has been stored.
			if (!Arrays.asList(this.configurationStorage.list()).contains(CONFIGENTRY_CIMOM_DYNAMICMODEL_INFO)) {
				Properties defaultProperties = new Properties();
				defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, "2");
				this.configurationStorage.add(CONFIGENTRY_CIMOM_DYNAMICMODEL_INFO, defaultProperties);
			} else {
				Properties defaultProperties = this.configurationStorage.get(CONFIGENTRY_CIMOM_DYNAMICMODEL_INFO);
				String s = defaultProperties.getProperty(CONFIGENTRY_PROPERTY_MODELVERSION);
				try {
					Long l = Long.parseLong(s);
					// At Long.MAX_VALUE adding 1 would wrap to a negative number, so the counter
					// restarts at "2" and the caller gets ID0168.
					if (l.longValue() == Long.MAX_VALUE) {
						IDMessage msg = CIMStorageCIMOMMessage.ID0168_NOTIFICATION_ERROR_MAX_DYNAMIC_MODELVERSION_REACHED.create();
						e = new DestinationException(msg, null);
						defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, "2");
					} else {
						l += 1;
						defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, l + ""); 	
					}
				} catch (NumberFormatException ex) {
					// A missing or unparsable counter is reset without an error.
					defaultProperties.setProperty(CONFIGENTRY_PROPERTY_MODELVERSION, "2");
				}				
				// Written before e is thrown, so the reset to "2" is persisted even when the call
				// ends in an exception.
				this.configurationStorage.update(CONFIGENTRY_CIMOM_DYNAMICMODEL_INFO, defaultProperties);
				if (e != null) {
					throw e;
				}
			}			
		} catch(IOException e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0158_NOTIFICATION_ERROR.create(e.getLocalizedMessage());
			throw new DestinationException(msg, e);
		} finally {
			LOCATION.exiting(method);
		}
	}

	/**
	 * Destroys the connectivity domain when one exists. domainCtx keeps its old reference, so
	 * clients created afterwards through generateNewWBEMClient use a destroyed domain.
	 */
	public void prepareForServiceStop(){
			
		final String method = "prepareForServiceStop";
		LOCATION.entering(method);		
			
		if (cimService.getDomainContext(CONNECTIVITYDOMAIN) != null) {
			cimService.destroyDomain(CONNECTIVITYDOMAIN);
		}
			
		LOCATION.exiting(method);		
	}
	
	/**
	 * Synchronized so a replacement of the cache fields cannot overlap another clearCache call;
	 * get and list read the fields without this monitor.
	 */
	public synchronized void clearCache() {
		final String method = "clearCache";
		LOCATION.entering(method);

		// If clear() is refused, fresh caches are created instead, so the call never fails because
		// of the cache type.
		try {
			cimDataCache.clear();
			cimListCache.clear();
			LOCATION.debugT("Caches cleared successfully.");
		} catch(UnsupportedOperationException e) {
			// the caches cannot be cleared, so replace them with new instances
			cimDataCache = Collections.synchronizedMap(new LRUCache(100));
			cimListCache = Collections.synchronizedMap(new LRUCache(10));
			
			LOCATION.traceThrowableT(Severity.DEBUG, "Problem clearing caches. Creating new cache instances.", e);
		}
			
		LOCATION.exiting(method);
	}
	
	/**
	 * Takes the shared destination lock for a single destination; the failure is logged as ID0169
	 * and rethrown unchanged.
	 */
	private void lock(String dstType, String dstName) throws Exception {
		final String method = "lock";
		LOCATION.entering(method, new String[] {dstType, dstName});
		try {
			serverInternalLocking.lock("[destinations]", "Synchronization", 'X', 300000);
			LOCATION.debugT("CIM Storage CIMOM: Got internal lock for cache update with destination " + dstName + " of type " + dstType + ".");
		} catch (Exception e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0169_UPDATE_DESTINATIONCACHE_GETLOCK_FAILED.create(dstName, dstType, e.getLocalizedMessage());
			CIMStorageCIMOMMessage.ID0169_UPDATE_DESTINATIONCACHE_GETLOCK_FAILED_log(msg, LOCATION, method, e);
			throw e;
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Releases the lock taken by lock(dstType, dstName); the failure is logged as ID0162 and
	 * rethrown unchanged.
	 */
	private void unlock(String dstType, String dstName) throws Exception {
		final String method = "unlock";
		LOCATION.entering(method, new String[] {dstType, dstName});
		try {
			serverInternalLocking.unlock("[destinations]", "Synchronization", 'X', false);
			LOCATION.debugT("CIM Storage CIMOM: Released internal lock for cache update with destination " + dstName + " of type " + dstType + ".");
		} catch (Exception e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0162_UPDATE_DESTINATIONCACHE_RELEASELOCK_FAILED.create(dstName, dstType, e.getLocalizedMessage());
			CIMStorageCIMOMMessage.ID0162_UPDATE_DESTINATIONCACHE_RELEASELOCK_FAILED_log(msg, LOCATION, method, e);
			throw e;
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Takes the same lock for a list refresh of one class; the failure is logged as ID0152 and
	 * rethrown unchanged.
	 */
	private void lock(String dstType) throws Exception {
		final String method = "lock";
		LOCATION.entering(method, new String[] {dstType});
		try {
			serverInternalLocking.lock("[destinations]", "Synchronization", 'X', 300000);
			LOCATION.debugT("CIM Storage CIMOM: Got internal lock for cache list update for destination type " + dstType + ".");
		} catch (Exception e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0152_UPDATE_DESTINATIONNAMESCACHE_GETLOCK_FAILED.create(dstType, e.getLocalizedMessage());
			CIMStorageCIMOMMessage.ID0152_UPDATE_DESTINATIONNAMESCACHE_GETLOCK_FAILED_log(msg, LOCATION, method, e);
			throw e;
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Releases the list refresh lock; the failure is logged as ID0160 and rethrown unchanged.
	 */
	private void unlock(String dstType) throws Exception {
		final String method = "unlock";
		LOCATION.entering(method, new String[] {dstType});
		try {
			serverInternalLocking.unlock("[destinations]", "Synchronization", 'X', false);
			LOCATION.debugT("CIM Storage CIMOM: Released internal lock for cache list update for destination type " + dstType + ".");
		} catch (Exception e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0160_UPDATE_DESTINATIONNAMESCACHE_RELEASELOCK_FAILED.create(dstType, e.getLocalizedMessage());
			CIMStorageCIMOMMessage.ID0160_UPDATE_DESTINATIONNAMESCACHE_RELEASELOCK_FAILED_log(msg, LOCATION, method, e);
			throw e;
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Lock used around model import and export; unlike the destination overloads it wraps the
	 * failure in DestinationException ID0171.
	 */
	private void lock() throws DestinationException {
		final String method = "lock";
		LOCATION.entering(method);
		try {
			serverInternalLocking.lock("[destinations]", "Synchronization", 'X', 300000);
			LOCATION.debugT("Got internal lock for CIMOM model update.");
		} catch (Exception e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0171_CIMOM_CIMMODELIMPORT_GETLOCK_FAILED.create(e.getLocalizedMessage());
			CIMStorageCIMOMMessage.ID0171_CIMOM_CIMMODELIMPORT_GETLOCK_FAILED_log(msg, LOCATION, method, e);
			throw new DestinationException(msg, e);
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	/**
	 * Counterpart of lock(); the failure is wrapped as ID0161.
	 */
	private void unlock() throws DestinationException {
		final String method = "unlock";
		LOCATION.entering(method);
		try {
			serverInternalLocking.unlock("[destinations]", "Synchronization", 'X', false);
			LOCATION.debugT("Released internal lock for CIMOM model update.");
		} catch (Exception e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0161_CIMOM_CIMMODELIMPORT_RELEASELOCK_FAILED.create(e.getLocalizedMessage());
			CIMStorageCIMOMMessage.ID0161_CIMOM_CIMMODELIMPORT_RELEASELOCK_FAILED_log(msg, LOCATION, method, e);
			throw new DestinationException(msg, e);					
		} finally {
			LOCATION.exiting(method);
		}
	}
	
	
	/**
	 * Returns a destination's data, from the cache when present, otherwise built under the lock
	 * and then cached. RFC destinations come from the "RFC" configuration storage; all other
	 * classes come from CIMOM as the root instance plus its associated instances and association
	 * instances, with secure string properties decrypted. Every failure, including a missing
	 * destination, leaves as SAPIOException.
	 */
	public CIMData get(ElementName cimClassName, String dstName) throws IOException {
		final String method = "get";
		LOCATION.entering(method, new Object[]{cimClassName.toString(), dstName});
		
		CIMDataImpl cimDataImpl = null;
		CIMCacheEntry cce = null;
		
		WBEMClient wbemClient = null;
		boolean gotLock = false; 
		
		try {
			// A cache hit returns without taking the lock. A key whose value is null falls through
			// to a fresh load.
			if (cimDataCache.containsKey(CIMCacheEntry.getKey(cimClassName, dstName))) {
				try {
					CIMCacheEntry tmp = cimDataCache.get(CIMCacheEntry.getKey(cimClassName, dstName));
					if (tmp != null) {
						// Hands back the result of getCimDataClone, never the object stored in the
						// cache entry.
						cimDataImpl = (CIMDataImpl) tmp.getCimDataClone();
						return cimDataImpl;
					}
				} catch (CloneNotSupportedException e) {
					throw new SAPIOException(LOCATION, e);
				}
			}

			// Only the miss path locks, so two threads missing at the same time may both load and
			// both put; the later put wins.
			lock(cimClassName.toString(), dstName);
			gotLock = true;
			
			// Only the exact class C_SAP_JCORFCDestination takes this path; subclasses are read
			// from CIMOM.
			if (isRFCDestination(cimClassName)) {
				cimDataImpl = new CIMDataImpl(wbemClientPoolCIMOM, SLDElementNames.C_SAP_JCORFCDestination);
				RFCCIMDestinationImpl rfcCIMDestinationImpl = new RFCCIMDestinationImpl(cimDataImpl, "AUTHORIZATION_MODE_DEFAULT");
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Properties propDstProperties = getConfigurationManagerStorage("RFC", null).get(dstName);
				// Builds the CIM view for a stored RFC destination from its stored properties; an
				// unknown name is an error, not a null result.
				if (propDstProperties == null) {
					throw new SAPIOException(LOCATION, "No RFC destination named " + dstName + " found!");
				}
				rfcCIMDestinationImpl.setDestinationProperties(propDstProperties);
				// The RFC data is converted through the access proxy before caching, so the cache
				// holds the proxy's CIM object, not cimDataImpl.
				cce = new CIMCacheEntry(cimClassName, dstName, (CIMDataImpl) accessProxy.getCIMObject(rfcCIMDestinationImpl));
				cimDataCache.put(cce.getKey(), cce);
				cimDataImpl = (CIMDataImpl) cce.getCimDataClone();
				return cimDataImpl;
			} else {					
				try {
					// The pooled client is returned in the inner finally, so it goes back to the
					// pool even when the lookup or a CIM call throws.
					wbemClient = wbemClientPoolCIMOM.getWbemClientFromPool();
					// Throws DestinationException when no instance of exactly this class has the
					// given Name key.
					CIMReference dst = findDestinationReference(cimClassName, dstName, wbemClient);
					CIMInstance rootInstance = wbemClient.getInstance(dst, false, true, false, null);
					
					CIMClass cimClass = WBEMClientUtil.getClassComplete(wbemClient, cimClassName);
					cimDataImpl = new CIMDataImpl(cimClass, rootInstance, wbemClientPoolCIMOM);
					
					// Adds every instance associated with the destination, for example its
					// authentication feature settings.
					CIMElementList featureSettingList = wbemClient.associators(dst, null, null, null, null, true, false, null);
					for (Object object : featureSettingList) {
						CIMObjectWithReference featureSetting = (CIMObjectWithReference) object;														
						cimDataImpl.addCIMInstance(featureSetting.getInstance());									
					}
					// Adds the association instances that link the destination to those settings,
					// so the CIMDataImpl holds the root and both kinds of child.
					CIMElementList associationList = wbemClient.references(dst, null, null, true, false, null);						
					for (Object object : associationList) {
						CIMObjectWithReference association = (CIMObjectWithReference) object;
						cimDataImpl.addCIMInstance(association.getInstance());									
					}						
				} finally {
					if (wbemClient != null) {
						wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
					}
				}
				
				// Decryption happens before caching, so the cache and every later hit hold
				// decrypted secure string values.
				cimDataImpl.decryptSecureStringProperties(cryptoHandler);
				cce = new CIMCacheEntry(cimClassName, dstName, cimDataImpl);
				cimDataCache.put(cce.getKey(), cce);
				cimDataImpl = (CIMDataImpl) cce.getCimDataClone();
				return cimDataImpl;
			}
			
		} catch (Exception ex) {
			throw new SAPIOException(LOCATION, ex);
		} finally {
			try {
				// The unlock happens before any exception leaves; a failed unlock replaces the
				// earlier exception with its own SAPIOException.
				if (gotLock) {
					unlock(cimClassName.toString(), dstName);
				}
				
				if (LOCATION.beDebug()) {
					LOCATION.exiting(method, cimDataImpl);
				} else {
					LOCATION.exiting(method);
				}
			} catch (Exception e) {
				throw new SAPIOException(LOCATION, e);
			}
		}
	}
	
	/**
	 * True only for an exact match with C_SAP_JCORFCDestination.
	 */
	private boolean isRFCDestination(ElementName cimClassName) {
		if (SLDElementNames.C_SAP_JCORFCDestination.equals(cimClassName)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the sorted destination names of one class, from the cache or freshly loaded under
	 * the lock. RFC names come from the "RFC" configuration storage; other classes use the Name
	 * key of each instance of exactly that class, without subclasses. The caller always receives a
	 * clone of the cached array.
	 */
	public String[] list(ElementName cimClassName) throws IOException {
		final String method = "list";
		LOCATION.entering(method, new Object[]{cimClassName.toString()});
		String[] destinationList = new String[] {};
		
		WBEMClient wbemClient = null;
		boolean gotLock = false;
			
		try {
			// A cached array is returned as a clone, so a caller that sorts or overwrites its copy
			// does not alter the cache.
			if (cimListCache.containsKey(cimClassName)) {
				destinationList = cimListCache.get(cimClassName);
				if (destinationList != null) {
					String[] destinationListCopy = destinationList.clone();
					return destinationListCopy;
				}
			} 
			lock(cimClassName.toString());	
			gotLock = true;			
			if (isRFCDestination(cimClassName)) {
				@SuppressWarnings("rawtypes")
				Enumeration secPropNames = null;
				// The array from the RFC storage is sorted in place and then cached as it is.
				destinationList = getConfigurationManagerStorage("RFC", secPropNames).list();
				Arrays.sort(destinationList);
				cimListCache.put(cimClassName, destinationList);					
				String[] destinationListCopy = destinationList.clone();
				return destinationListCopy;
			} else {
				ArrayList<String> destinationArrayList = new ArrayList<String>();
				wbemClient = wbemClientPoolCIMOM.getWbemClientFromPool();

				CIMElementList<CIMReference> cimElementList = null;
				try {
					// Only the instance names are fetched, and the client is given back before
					// they are processed.
					cimElementList = wbemClient.enumerateInstanceNamesNoSubclasses(cimClassName);
				} finally {
					wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
				}
				
				for (CIMReference tmpDestination : cimElementList) {
					CIMReference.CIMKey tmpKey = tmpDestination.getKey(SLDElementNames.P_Name);
					// References without a Name key, or with a null key value, are left out of the
					// list.
					if (tmpKey != null && tmpKey.getValue() != null) {
						destinationArrayList.add(tmpKey.getValue());
					}
				}
	
				// destinationList is still the empty starting array here, so toArray allocates a
				// new array of the right size.
				destinationList = destinationArrayList.toArray(destinationList);
				Arrays.sort(destinationList);
				cimListCache.put(cimClassName, destinationList);
				
				String[] destinationListCopy = destinationList.clone();
				return destinationListCopy;
			}			
		} catch (Exception ex) {
			throw new SAPIOException(LOCATION, ex);
		} finally {
			try {
				if (gotLock) {
					unlock(cimClassName.toString());
				}
				LOCATION.exiting(method, Arrays.toString(destinationList));	
			} catch (Exception e) {
				throw new SAPIOException(LOCATION, e);
			}
		}			
	}
	
	/**
	 * Goes through list, so it takes the same cache and lock path and compares names exactly and
	 * case-sensitively.
	 */
	public boolean exists(ElementName cimClassName, String name) throws IOException {
		List l = Arrays.asList(list(cimClassName));
		return l.contains(name);
	}
	
	
	/**
	 * Deletes a destination under its lock. For RFC the stored properties are removed; for CIM
	 * destinations the associated instances, with their references, and then the root are deleted
	 * in one transaction. The first error from the work, the transaction end, the change
	 * notification or the unlock is the one thrown, after every cleanup step has run. The change
	 * notification is sent only on success.
	 */
	public void remove(ElementName cimClassName, String dstName) throws IOException {
		final String method = "remove";
		LOCATION.entering(method, new Object[]{cimClassName.toString(), dstName});
		
		boolean gotLock = false;
		boolean startedTransaction = false;		
		WBEMLocalTransactionClient wbemClient = null;
		IOException e = null;
		boolean success = false;
		
		try {
			lock(cimClassName.toString(), dstName);	
			gotLock = true;
			
			if (isRFCDestination(cimClassName)) {
				@SuppressWarnings("unchecked")
				Enumeration secPropNames = null;
				getConfigurationManagerStorage("RFC", secPropNames).remove(dstName);
				success = true;
			} else {
				// Cast to the transaction client type; the pool has to hand out
				// WBEMLocalTransactionClient instances for this method, store and update.
				wbemClient = (WBEMLocalTransactionClient) wbemClientPoolCIMOM.getWbemClientFromPool();
				wbemClient.startTransaction(true);
				startedTransaction = true;
				
				CIMReference dst = findDestinationReference(cimClassName, dstName, wbemClient);
				// Associated instances are deleted before the root instance, together with the
				// association instances that point at them.
				CIMElementList featureSettingList = wbemClient.associatorNames(dst, null, null, null, null);	
				for (Object object : featureSettingList) {
					CIMReference tmp = (CIMReference) object;
					wbemClient.deleteInstanceWithReferences(tmp);
				}			
				wbemClient.deleteInstance(dst);
				wbemClient.commitTransaction();
				success = true;
			}	
		} catch(Exception ex) {
			// This throw is replaced by the throw of e at the end of the finally block, which
			// keeps this exception unless it is still null.
			e = new SAPIOException(LOCATION, ex);
			throw e;
		} finally {
			try {
				// finishTransaction runs after both a commit and a failure, and only if
				// startTransaction succeeded.
				if (startedTransaction) {
					wbemClient.finishTransaction();
				}
			} catch (CIMException ex) {
				if (e == null) {
					e = new SAPIOException(LOCATION, ex);
				}
			} finally {
				if (wbemClient != null) {
					wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
				}
			}
			
			try {
				if (success) {
					// Notification only after a committed or RFC removal; it runs while the lock
					// is still held.
					sendDestinationChangeNotification(cimClassName.toString(), dstName);
				}
			} catch (DestinationException e1) {
				if (e == null) {
					e = new SAPIOException(LOCATION, e1);
				}
			}
			
		 	
			// The lock is released last, after the client has been returned and the notification
			// sent.
			if (gotLock) {
				try {
					unlock(cimClassName.toString(), dstName);
				} catch (Exception e1) {
					if (e == null) {
						e = new SAPIOException(LOCATION, e1);
					}
				}
			}
			// Only the first recorded error is thrown; later cleanup failures are dropped once e
			// is set.
			if (e != null) {
				LOCATION.throwing(e);
				throw e;
			}
			LOCATION.exiting(method);	
		}		
	}
	
	/**
	 * Adds a new destination under its lock. RFC data is converted into properties and added to
	 * the "RFC" storage. CIM data is encrypted and created as the root instance plus its children
	 * in one transaction, and an existing destination of the same class and name is rejected with
	 * ID0157. Error handling and notification follow the same first-error rule as remove.
	 */
	public void store(CIMData cimData) throws IOException {
		final String method = "store";
		LOCATION.entering(method, new Object[]{cimData});
		
		boolean gotLock = false;
		boolean startedTransaction = false;		
		WBEMLocalTransactionClient wbemClient = null;
		IOException e = null;
		boolean success = false;
		
		// Class and Name are read before the lock is taken; a CIMData without a Name value passes
		// null on to the lock and lookup.
		ElementName cimClassName = cimData.getCIMClass().getElementName();
		String dstName = cimData.getCIMRootInstance().getValue(SLDElementNames.P_Name);
		
		try {		
			lock(cimClassName.toString(), dstName);		
			gotLock = true;
			
			if (isRFCDestination(cimClassName)) {
				RFCCIMDestinationImpl cimDstCore = new RFCCIMDestinationImpl(cimData, "AUTHORIZATION_MODE_DEFAULT");
				Properties p = accessProxy.getDestinationProperties(cimDstCore);
				@SuppressWarnings("unchecked")
                Enumeration secPropNames = null;
				getConfigurationManagerStorage("RFC", secPropNames).add(dstName, p);
				
			} else {
				// The clone is encrypted and written, not the caller's cimData.
				CIMDataImpl cimDataImpl = (CIMDataImpl) ((CIMDataImpl) cimData).clone();
				cimDataImpl.encryptSecureStringProperties(cryptoHandler);
				
				wbemClient = (WBEMLocalTransactionClient) wbemClientPoolCIMOM.getWbemClientFromPool();

				CIMReference dst = null;
				
				// The lookup runs before the transaction starts, so a name conflict throws without
				// opening a transaction.
				try {
					dst = findDestinationReference(cimClassName, dstName, wbemClient);
				} catch (DestinationException de) {
					// not finding the destination is the expected case here
				}
				
				// A lookup error other than not found also leaves dst null and lets the create go
				// ahead.
				if (dst != null) {
					IDMessage msg = CIMStorageCIMOMMessage.ID0157_DESTINATION_STORE_ERROR_DESTINATION_DOES_EXIST.create(dstName, cimClassName);
					throw new DestinationException(msg, null);
				}
				
				// The root and all children are created in one transaction, so a failed child
				// leaves no partial destination once the transaction is finished.
				wbemClient.startTransaction(true);	
				startedTransaction = true;
				
				// The root goes first, so the child instances and the associations to it are
				// created after it exists.
				wbemClient.createInstance(cimDataImpl.getCIMRootInstance());
				
				CIMElementList<CIMInstance> childs = cimDataImpl.getChildCIMInstances();
				
				//create the non-association instances first
				for (CIMInstance instance : childs) {
					if (instance.isAssociation() == false) {
						wbemClient.createInstance(instance);
					}
				}
				
				//and the association instances after them
				for (CIMInstance instance : childs) {
					if (instance.isAssociation() == true) {
						wbemClient.createInstance(instance);
					}
				}			
				
				// success is set only after the commit, so a failed store sends no change
				// notification.
				wbemClient.commitTransaction();
				success = true;
			}	
		} catch(Exception ex) {
			e = new SAPIOException(LOCATION, ex);
			throw e;
		} finally {
			try {
				if (startedTransaction) {
					wbemClient.finishTransaction();
				}
			} catch (CIMException ex) {
				if (e == null) {
					e = new SAPIOException(LOCATION, ex);
				}	
			}
			// Unlike remove, the client is returned outside a nested finally, right after the
			// transaction is finished.
			if (wbemClient != null) {
				wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
			}
			try {
				if (success) {
					sendDestinationChangeNotification(cimClassName.toString(), dstName);
				}
			} catch(DestinationException e1) {
				if (e == null) {
					e = new SAPIOException(LOCATION, e1);
				}
			}
			
			if (gotLock) {
				try {
					unlock(cimClassName.toString(), dstName);
				} catch (Exception e1) {
					if (e == null) {
						e = new SAPIOException(LOCATION, e1);
					}
				}
			}
			if (e != null) {
				LOCATION.throwing(e);
				throw e;
			}
			LOCATION.exiting(method);
		}	
	}
	
	/**
	 * Replaces an existing destination under its lock. For RFC the stored properties are updated.
	 * For CIM data the old root and its associated instances are deleted and the encrypted clone
	 * is recreated, both in one transaction, so readers of CIMOM never see a missing or
	 * half-written destination after the commit. A missing destination gives ID0164.
	 */
	public void update(CIMData cimData) throws IOException {
		final String method = "update";
		LOCATION.entering(method, new Object[]{cimData});
		
		boolean gotLock = false;
		boolean startedTransaction = false;		
		WBEMLocalTransactionClient wbemClient = null;
		IOException e = null;
		boolean success = false;
		
		ElementName cimClassName = cimData.getCIMClass().getElementName();
		String dstName = cimData.getCIMRootInstance().getValue(SLDElementNames.P_Name);
		
		try {
			lock(cimClassName.toString(), dstName);
			gotLock = true;			
		
			if (isRFCDestination(cimClassName)) {
				RFCCIMDestinationImpl cimDstCore = new RFCCIMDestinationImpl(cimData, "AUTHORIZATION_MODE_DEFAULT");
				Properties p = accessProxy.getDestinationProperties(cimDstCore);

				@SuppressWarnings({ "rawtypes", "unchecked" })
				Enumeration secPropNames = null;
				getConfigurationManagerStorage("RFC", secPropNames).update(dstName, p);
				
			} else {
				CIMDataImpl cimDataImpl = (CIMDataImpl) ((CIMDataImpl) cimData).clone();
				cimDataImpl.encryptSecureStringProperties(cryptoHandler);
				
				wbemClient = (WBEMLocalTransactionClient) wbemClientPoolCIMOM.getWbemClientFromPool();
	
				CIMReference dst = null;
				
				try {
					// Every lookup failure, not only not found, is reported as ID0164 and discards
					// the original cause.
					dst = findDestinationReference(cimClassName, dstName, wbemClient);
				} catch (DestinationException de) {
					IDMessage msg = CIMStorageCIMOMMessage.ID0164_DESTINATION_UPDATE_ERROR_DESTINATION_DOES_NOT_EXIST.create(dstName, cimClassName);
					throw new DestinationException(msg, null);
				}				

				// Deleting and recreating share one transaction, so a failed create also undoes
				// the deletion.
				wbemClient.startTransaction(true);		
				startedTransaction = true;
				
				// Same deletion order as remove: associated instances with their references first,
				// then the root.
				CIMElementList featureSettingList = wbemClient.associatorNames(dst, null, null, null, null);	
				for (Object object : featureSettingList) {
					CIMReference tmp = (CIMReference) object;
					wbemClient.deleteInstanceWithReferences(tmp);
				}			
				wbemClient.deleteInstance(dst);
				
				// Recreation follows the order used by store: root, then plain children, then
				// associations.
				wbemClient.createInstance(cimDataImpl.getCIMRootInstance());
				
				CIMElementList<CIMInstance> childs = cimDataImpl.getChildCIMInstances();
				
				//create the non-association instances first
				for (CIMInstance instance : childs) {
					if (instance.isAssociation() == false) {
						wbemClient.createInstance(instance);
					}
				}
				
				//and the association instances after them
				for (CIMInstance instance : childs) {
					if (instance.isAssociation() == true) {
						wbemClient.createInstance(instance);
					}
				}			
				
				wbemClient.commitTransaction();
				success = true;
			}	
		} catch(Exception ex) {
			e = new SAPIOException(LOCATION, ex);
			throw e;
		} finally {
			try {
				if (startedTransaction) {
					wbemClient.finishTransaction();
				}
			} catch (CIMException ex) {
				if (e == null) {
					e = new SAPIOException(LOCATION, ex);
				}
			}
			
			if (wbemClient != null) {
				wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
			}
			
			try {
				if (success) {
					sendDestinationChangeNotification(cimClassName.toString(), dstName);
				}
			} catch(DestinationException e1) {
				if (e == null) {
					e = new SAPIOException(LOCATION, e1);
				}
			}

			if (gotLock) {
				try {
					unlock(cimClassName.toString(), dstName);
				} catch (Exception e1) {
					if (e == null) {
						e = new SAPIOException(LOCATION, e1);
					}
				}
			}
			if (e != null) {
				LOCATION.throwing(e);
				throw e;
			}
			LOCATION.exiting(method);
		}	
	}	
	
	
	/**
	 * Finds the instance of exactly cimClassName whose Name key equals dstName, by a linear scan
	 * of all instance names of that class. dstName must be non-null. A CIM error gives ID0166, and
	 * no match, or a null list, gives ID0170.
	 */
	private CIMReference findDestinationReference(ElementName cimClassName, String dstName, WBEMClient wbemClient) throws DestinationException   {
		CIMElementList destinationList = null;
		
		try {
			destinationList = wbemClient.enumerateInstanceNamesNoSubclasses(cimClassName);
		} catch (CIMException e) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0166_ERROR_WHEN_LOOKING_UP_DESTINATION.create(dstName, cimClassName, e.getMessage());
			throw new DestinationException(msg, e);
		}
		
		if(destinationList != null) {
			for (@SuppressWarnings("rawtypes")Iterator iter = destinationList.iterator(); iter.hasNext();) {
				CIMReference tmpDestination = (CIMReference) iter.next();
				CIMReference.CIMKey tmpKey = tmpDestination.getKey(SLDElementNames.P_Name);				
				// The match is exact and case-sensitive; the first matching reference is returned.
				if (tmpKey != null && dstName.equals(tmpKey.getValue())) {
					return tmpDestination;
				}
			}
		}
		
		IDMessage msg = CIMStorageCIMOMMessage.ID0170_DESTINATION_DOES_NOT_EXIST.create(dstName, cimClassName);
		throw new DestinationException(msg, null);
	}
	
	/**
	 * Builds a new configuration-manager storage for the given context each time it is called;
	 * synchronized, so concurrent callers build their storages one after the other.
	 */
	@SuppressWarnings("rawtypes")
	private synchronized ConfigurationManagerStorageCore getConfigurationManagerStorage(String type, Enumeration secPropNames) {
			
		Properties initProperties = new Properties();
		// type selects the configuration context; this class passes "RFC".
		initProperties.setProperty("storage.context", type);
		// jco.client.passwd is the secure property unless secPropNames yields names to replace it.
		initProperties.setProperty("secure.properties", "jco.client.passwd");
		
		// Only names containing "Instance" are kept, comma-separated; "xInstance", "y",
		// "zInstance" give "xInstance,zInstance".
		if(secPropNames != null) {
			StringBuffer buf = new StringBuffer();
			while(secPropNames.hasMoreElements()) {
				String propName = (String) secPropNames.nextElement();
				if(propName.indexOf("Instance") > -1) {
					buf.append(propName);
					if(secPropNames.hasMoreElements())
						buf.append(',');
				}
			}
			if(buf.length() > 0)
				initProperties.setProperty("secure.properties", buf.toString());
		}
		
		// A new core object is initialized on each call with the shared configuration handler.
		ConfigurationManagerStorageCore configStorage = new ConfigurationManagerStorageCore();
        configStorage.init(configHandler, initProperties);
		
		return configStorage;				
	}


	/**
	 * Exports the whole class model of the destination namespace, with all qualifier declarations
	 * and all classes sorted so prerequisites come first, as a compressed binary CIM declaration.
	 * It runs under the model lock. Any failure, including a failed unlock after success, is
	 * traced and thrown as SAPIOException.
	 */
	public byte[] getCIMModel() throws IOException {
		final String method = "getCIMModel";
		LOCATION.entering(method);
		CIMDeclaration cimDeclaration = null;
		byte[] modelData = null;
		IOException e = null;
		
		WBEMClient wbemClient = null;	
		boolean gotLock = false;
		
		try {
			// Uses the model lock, so no model import or destination operation runs while the
			// export reads the classes.
			lock();
			gotLock = true;
			wbemClient = wbemClientPoolCIMOM.getWbemClientFromPool();
			// Sets relative reference normalization on the pooled client before the model is read.
			wbemClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);
			
			cimDeclaration = new CIMDeclaration();
			CIMDeclaration.CIMGroup cimGroup = cimDeclaration.newGroup();
			
			// Qualifier declarations go into the group before the classes that use them.
			CIMElementList<CIMQualifierDeclaration> qualifierList = wbemClient.enumerateQualifierDeclarations();
			for (CIMQualifierDeclaration q : qualifierList) {
				cimGroup.add(q);
			}
					
			CIMElementList<CIMClass> classList = wbemClient.enumerateClasses(null, true, false, true, true);
						
			// Orders the classes in place so each class follows the classes it depends on, using
			// the prerequisite set by the constructor.
			WBEMListUtil.sortClassesByDependencies(classList, sortPrerequisites);
			
			for (CIMClass c : classList) {
				cimGroup.add(c);
			}
			
			CIMBinaryWriter writer = new CIMBinaryWriter();
			// The compressed bytes are the return value; the XML form below is built only for path
			// tracing.
			modelData = writer.toCompressed(cimDeclaration);
			
			return modelData;	
		} catch(Exception ex) {
			e = new SAPIOException(LOCATION, ex);
			throw e;
		} finally {
			if (wbemClient != null) {
				wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
			}
			// Runs after the return value has been computed; an unlock failure here still turns
			// the call into an exception.
			if (gotLock) {
				try {
					unlock();
				} catch (Exception e1) {
					if (e == null) {
						e = new SAPIOException(LOCATION, e1);
					}
				}
			}
			if (e != null) {
				LOCATION.traceThrowableT(Severity.ERROR, "An error occured when trying to build the CIM model requested by a UI system from this backend.", e);
				LOCATION.throwing(e);
				throw e;
			}			
			// At path trace level the exported model is also logged as XML; a failure to render it
			// only drops the logged value.
			if (LOCATION.bePath()) {
				if (cimDeclaration != null) {
					CIMXmlWriter docWriter = new CIMXmlWriter(false);
					try {
						String modelString = docWriter.toString(cimDeclaration);
						if (modelString != null) {
							LOCATION.exiting(method, modelString);
						} else {
							LOCATION.exiting(method);
						}
					} catch (CIMException ex) {
						LOCATION.exiting(method);
					}					
				} else {
					LOCATION.exiting(method);
				}
			} else {
				LOCATION.exiting(method);
			}
		}
	}


	/**
	 * Deletes a dynamic destination type, meaning its class, its own authentication association
	 * classes and, if forced, all its instances, in one transaction. It takes no server-internal
	 * lock. With instances left and forceInstanceRemoval false it throws ID0155; CIM errors become
	 * ID0151. The type change counter is raised only after a commit.
	 */
	public void removeDestinationType(String destinationTypeName, boolean forceInstanceRemoval) throws DestinationException {
		final String method = "removeDestinationType";
		LOCATION.entering(method);
		
		boolean startedTransaction = false;
		boolean success = false;
		DestinationException e = null;
		
		WBEMLocalTransactionClient wbemClient = null;
		
		try {
			wbemClient = (WBEMLocalTransactionClient) wbemClientPoolCIMOM.getWbemClientFromPool();
			wbemClient.startTransaction(true);
			startedTransaction = true;
			
			// Maps the public type name to its CIM class name.
			ElementName elem = new ElementName(com.sap.security.core.server.destinations.dynamictype.DynamicTypeUtil.destinationTypeNameToCimClassName(destinationTypeName));
			CIMElementList<CIMReference> destinationList = wbemClient.enumerateInstanceNamesNoSubclasses(elem);
			
			// Only instances of exactly this class are counted; subclasses are not.
			if (destinationList.size() > 0) {
				if (!forceInstanceRemoval) {
					IDMessage msg = CIMStorageCIMOMMessage.ID0155_DESTINATION_TYPE_REMOVE_ERROR_INSTANCES_STILL_EXIST.create(destinationTypeName);
					throw new DestinationException(msg, null);
				} else {
					// For each instance the associated setting instances, with their references,
					// are deleted before the instance itself.
					for (CIMReference destination : destinationList) {
						CIMElementList featureSettingList = wbemClient.associatorNames(destination, null, null, null, null);		
						for (Object object : featureSettingList) {
							CIMReference tmp = (CIMReference) object;
							wbemClient.deleteInstanceWithReferences(tmp);
						}			
						wbemClient.deleteInstance(destination);
					}	
				}
			}
			
			LOCATION.debugT("Starting with removing the association classes.");
			
			CIMReference dstTypeRef = new CIMReference(null, null, elem);
			// remove the type's association classes, but not the base association class
			@SuppressWarnings("unchecked")
			CIMElementList<CIMObjectWithReference> dstTypeAuthFSList = wbemClient.references(dstTypeRef, SAP_BaseDynamicDestAccountBasedSecurity, null, false, false, null);
			
			// Association classes of this type are deleted before the type class, and the shared
			// base association class is skipped.
			for (CIMObjectWithReference ref : dstTypeAuthFSList) {	
				CIMClass refClass = ref.getCIMClass();
				if (!refClass.getElementName().equals(SAP_BaseDynamicDestAccountBasedSecurity)) {
					LOCATION.debugT("Removing association class: " + refClass.getElementName().toString());
					wbemClient.deleteClass(refClass.getElementName());
				}
			}

			LOCATION.debugT("Removing destination type class: " + elem.toString());
			// Deleted last, after its instances and association classes are gone.
			wbemClient.deleteClass(elem);
			LOCATION.debugT("Calling commit.");
			wbemClient.commitTransaction();
			LOCATION.debugT("Call to commit successful.");
			
			success = true;
		} catch (CIMException e1) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0151_DESTINATION_TYPE_REMOVE_ERROR.create(destinationTypeName, e1.getLocalizedMessage());
			e = new DestinationException(msg, e1);
			LOCATION.throwing(e);
			throw e;
		} finally {
			try {
				if (startedTransaction) {
					wbemClient.finishTransaction();
				}
			} catch (Exception e1) {
				if (e == null) {
					IDMessage msg = CIMStorageCIMOMMessage.ID0151_DESTINATION_TYPE_REMOVE_ERROR.create(destinationTypeName, e1.getLocalizedMessage());
					e = new DestinationException(msg, e1);
					LOCATION.throwing(e);
					throw e;
				}
			} finally {
				if (wbemClient != null) {
					wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);
				}
				// Runs inside the finally block, so a notification failure after a commit surfaces
				// as a DestinationException from here.
				if (success) {
					sendDestinationTypeChangeNotification(destinationTypeName);
				}
			}
			
			LOCATION.exiting(method);	
		}
	}
	
	/**
	 * Creates a dynamic destination type as a subclass of SAP_BaseDynamicDestination, together
	 * with one association class per authentication type, in a single transaction. Each property
	 * carries display, description and UI position qualifiers, and a flag qualifier only where it
	 * differs from the default. Progress is written to dcs, and every failure becomes
	 * DestinationTypeCreationException carrying dcs.
	 */
	public void storeDestinationType(DestinationTypeSpecImpl destinationTypeSpec, DestinationTypeCreationStatus dcs) throws DestinationTypeCreationException{
		final String method = "removeDestinationType";
		LOCATION.entering(method);
		
		boolean startedTransaction = false;
		boolean success = false;
		DestinationTypeCreationException e = null;
		
		WBEMLocalTransactionClient wbemClient = null;
		
		// Groups are walked in list order; that order fixes the group indexes stored on the
		// properties.
		ArrayList<DestinationPropertyGroupSpecImpl> groupList = destinationTypeSpec.getGroupList();
		String destinationTypeName = destinationTypeSpec.getDstTypeName();
		String destinationTypeDisplayName = destinationTypeSpec.getDstTypeDisplayName();
		String destinationTypeDescription = destinationTypeSpec.getDstTypeDescription();
		ArrayList<AuthenticationFeatureSetting.AuthenticationType> authenticationFSList = destinationTypeSpec.getAuthenticationFSList();
		
		try {
			wbemClient = (WBEMLocalTransactionClient) wbemClientPoolCIMOM.getWbemClientFromPool();
			wbemClient.startTransaction(true);
			startedTransaction = true;
			
			ElementName destinationTypeElementName = destinationTypeSpec.getElementName();
			// The new class names SAP_BaseDynamicDestination as its superclass, so it shares the
			// base class's model.
			CIMClass destinationTypeClass = new CIMClass(destinationTypeElementName, SAP_BaseDynamicDestination);
			CIMQualifier destinationTypeQualifierDisplayName = new CIMQualifier(SLDElementNames.Q_DisplayName, CIMType.STRING, destinationTypeDisplayName);
			CIMQualifier destinationTypeQualifierDescription = new CIMQualifier(SLDElementNames.Q_Description, CIMType.STRING, destinationTypeDescription);
			CIMValueArray groupDescriptions = new CIMValueArray();
			// Values are added to groupDescriptions later, in the group loop, after this qualifier
			// has been given it.
			CIMQualifier destinationTypeQualifierUIGroupNames = new CIMQualifier(SAP_UIGroupNames, CIMType.STRING, groupDescriptions);
			// Records the name of the calling principal in the management properties qualifier.
			CIMQualifier destinationTypeQualifierManagementProperties = new CIMQualifier(SAP_ManagementProperties, CIMType.STRING, DynamicTypeUtil.generateManagementProperties(getPrincipalName()));
			destinationTypeClass.setQualifier(destinationTypeQualifierDisplayName);
			destinationTypeClass.setQualifier(destinationTypeQualifierDescription);
			destinationTypeClass.setQualifier(destinationTypeQualifierUIGroupNames);
			destinationTypeClass.setQualifier(destinationTypeQualifierManagementProperties);
			
			// Example: groups A with p and q, and B with r, give p (0,0), q (0,1) and r (1,0) as
			// group index and position in group.
			int groupIndex = 0;
			for (Iterator groupIterator = groupList.iterator(); groupIterator.hasNext();) {
				DestinationPropertyGroupSpec groupSpec = (DestinationPropertyGroupSpecImpl) groupIterator.next();
				groupDescriptions.addValue(groupSpec.getDescription());
				DestinationPropertyGroupSpecImpl groupSpecImpl = (DestinationPropertyGroupSpecImpl)groupSpec;
				ArrayList<DestinationPropertySpec> propertyList = groupSpecImpl.getPropertyList();
				// Resets for each group, so positions count from 0 within each group.
				int positionInGroup = 0;
				for (DestinationPropertySpec p : propertyList) {
					ElementName destinationPropertyElementName = new ElementName(DynamicTypeUtil.propertyNameToCimPropertyName(p.getName()));
					CIMQualifier destinationPropertyQualifierDisplayName = new CIMQualifier(SLDElementNames.Q_DisplayName, CIMType.STRING, p.getDisplayName());
					CIMQualifier destinationPropertyQualifierDescription = null;
					if (p.getDescription() != null) {
						destinationPropertyQualifierDescription = new CIMQualifier(SLDElementNames.Q_Description, CIMType.STRING, p.getDescription());
					}
					CIMType destinationPropertyType = DynamicTypeUtil.propertyTypeToCimType(p.getType());
					// Write, Required, Visibility and Encrypted qualifiers are created only for
					// non-default values: not editable, required, not visible and encrypted.
					CIMQualifier destinationPropertyQualifierEditableFalse = null;
					if (p.isEditable() == false) {
						destinationPropertyQualifierEditableFalse = new CIMQualifier(SLDElementNames.Q_Write, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(false));
					}
					CIMQualifier destinationPropertyQualifierRequiredTrue = null;
					if (p.isRequired() == true) {
						destinationPropertyQualifierRequiredTrue = new CIMQualifier(SLDElementNames.Q_Required, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(true));
					}
					CIMQualifier destinationPropertyQualifierVisibleFalse = null; 
					if (p.isVisible() == false) {
						destinationPropertyQualifierVisibleFalse = new CIMQualifier(SAP_UIVisibility, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(false));
					}
					CIMQualifier destinationPropertyQualifierEncryptedTrue = null;
					if (p.isEncrypted() == true) {
						destinationPropertyQualifierEncryptedTrue = new CIMQualifier(SLDElementNames.Q_SAP_Encrypted, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(true));
					}
					
					// Both indexes are stored as UINT32 qualifiers on every property, whichever
					// branch builds it.
					CIMQualifier destinationPropertyQualifierUIGroupIndex = new CIMQualifier(SAP_UIGroupIndex, CIMType.UINT32, CIM_Util.toCIMInteger(groupIndex));
					CIMQualifier destinationPropertyQualifierUIPositionInGroupIndex = new CIMQualifier(SAP_UIPositionInGroupIndex, CIMType.UINT32, CIM_Util.toCIMInteger(positionInGroup));
					// Array specs become CIMPropertyArray with converted default values; simple
					// specs become CIMProperty with one converted default. A spec of neither kind
					// adds no property, though its position is still counted.
					if (p instanceof DestinationPropertySpecArrayImpl) {
						CIMPropertyArray destinationProperty = null;
						DestinationPropertySpecArrayImpl myP = (DestinationPropertySpecArrayImpl)p;
						Object[] defaultValues = myP.getDefaultValues();
						if (defaultValues != null) {
							CIMValueArray defaultValueArray = DynamicTypeUtil.objectArrayToCimValueArray(p.getType(), defaultValues);
							destinationProperty = new CIMPropertyArray(destinationPropertyElementName, destinationPropertyType, defaultValueArray);
						} else {
							destinationProperty = new CIMPropertyArray(destinationPropertyElementName, destinationPropertyType, null);
						}
						destinationProperty.setQualifier(destinationPropertyQualifierDisplayName);
						destinationProperty.setQualifier(destinationPropertyQualifierDescription);
						if (destinationPropertyQualifierEditableFalse != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierEditableFalse);
						}
						if (destinationPropertyQualifierRequiredTrue != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierRequiredTrue);
						}
						if (destinationPropertyQualifierVisibleFalse != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierVisibleFalse);
						}
						if (destinationPropertyQualifierEncryptedTrue != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierEncryptedTrue);
						}
						
						destinationProperty.setQualifier(destinationPropertyQualifierUIGroupIndex);
						destinationProperty.setQualifier(destinationPropertyQualifierUIPositionInGroupIndex);
						destinationTypeClass.setBaseProperty(destinationProperty);
						
					
					} else if (p instanceof DestinationPropertySpecSimpleImpl) {
						// A null default value creates the property without a default.
						CIMProperty destinationProperty = null;
						DestinationPropertySpecSimpleImpl myP = (DestinationPropertySpecSimpleImpl)p;
						Object defaultValue = myP.getDefaultValue();
						if (defaultValue != null) {
							String defaultValueString = DynamicTypeUtil.objectToCIMValue(p.getType(), defaultValue);
							destinationProperty = new CIMProperty(destinationPropertyElementName, destinationPropertyType, defaultValueString);
						} else {
							destinationProperty = new CIMProperty(destinationPropertyElementName, destinationPropertyType, null);
						}
						destinationProperty.setQualifier(destinationPropertyQualifierDisplayName);
						destinationProperty.setQualifier(destinationPropertyQualifierDescription);
						if (destinationPropertyQualifierEditableFalse != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierEditableFalse);
						}
						if (destinationPropertyQualifierRequiredTrue != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierRequiredTrue );
						}
						if (destinationPropertyQualifierVisibleFalse != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierVisibleFalse );
						}
						if (destinationPropertyQualifierEncryptedTrue != null) {
							destinationProperty.setQualifier(destinationPropertyQualifierEncryptedTrue);
						}						
						
						destinationProperty.setQualifier(destinationPropertyQualifierUIGroupIndex);
						destinationProperty.setQualifier(destinationPropertyQualifierUIPositionInGroupIndex);
						destinationTypeClass.setBaseProperty(destinationProperty);
					}
					// Incremented for every spec, including ones that added no property.
					positionInGroup++;
				}
				groupIndex++;
			}
			
			// Builds one association class for each authentication type requested for this
			// destination type.
			ArrayList<CIMClass> authenticationFeatureSettingAssociationClassList = DynamicTypeUtil.createAuthenticationFeatureSettingAssociationClassList(destinationTypeName, authenticationFSList);
			
			dcs.addStatusText("Starting to create the classes in CIMOM.");
			
			// The type class is created before its association classes, which name it.
			wbemClient.createClass(destinationTypeClass);
			dcs.addStatusText("Call to createClass for Class " + destinationTypeClass.getElementName().toString() + " successful.");
			
			for (CIMClass assocAuthFS : authenticationFeatureSettingAssociationClassList) {
				wbemClient.createClass(assocAuthFS);
				dcs.addStatusText("Call to createClass for association class " + assocAuthFS.getElementName().toString() + " successful.");
			}
			
			// Classes become visible only after this commit; any earlier failure ends the
			// transaction without it.
			wbemClient.commitTransaction();
			dcs.addStatusText("Call to commitTransaction successful.");
			
			success = true;
		} catch (Exception e1) {
			IDMessage msg = CIMStorageCIMOMMessage.ID0156_DESTINATION_TYPE_STORE_ERROR.create(destinationTypeName, e1.getLocalizedMessage());
			e = new DestinationTypeCreationException(msg, e1, dcs);
			LOCATION.throwing(e);
			throw e;
		} finally {
			try {
				if (startedTransaction) {
					wbemClient.finishTransaction();
				}
			} catch (Exception e1) {
				if (e == null) {
					IDMessage msg = CIMStorageCIMOMMessage.ID0156_DESTINATION_TYPE_STORE_ERROR.create(destinationTypeName, e1.getLocalizedMessage());
					e = new DestinationTypeCreationException(msg, e1, dcs);
					LOCATION.throwing(e);
					throw e;
				}
			} finally {
				if (wbemClient != null) {
					wbemClientPoolCIMOM.returnWbemClientToPool(wbemClient);	
				}
				// The counter is raised only after a commit; a counter failure then becomes the
				// method's exception.
				if (success) {
					try {
						sendDestinationTypeChangeNotification(destinationTypeName);
					} catch (DestinationException e2) {
						if (e == null) {
							e = new DestinationTypeCreationException(e2.getIDMessage(), e2, dcs);
							LOCATION.throwing(e);
							throw e;
						}
					}
				}
			}
					
		
			LOCATION.exiting(method);
		} 		
	}
	
	/**
	 * Returns the name of the principal in the current thread's security session, or "<Unknown
	 * User>" when there is no thread context or no principal.
	 */
	private String getPrincipalName() {
		String principalName = "<Unknown User>";
		ThreadContext tc = applicationServiceContext.getCoreContext().getThreadSystem().getThreadContext();
		if(tc == null){
		    return principalName;
		}
		SecurityContextObject sco = (SecurityContextObject) tc.getContextObject("security");
		// The thread context is expected to hold a "security" context object with a session.
		SecuritySession ss = sco.getSession();
		Principal p = ss.getPrincipal();
		if(p != null){
		    principalName = p.getName();
		}
		
		return principalName;
	}
	
	/**
	 * Must be called after construction and before any method that takes clients from the pool.
	 */
	public void setWbemClientPool(WbemClientPool wbemClientPoolCIMOM) {
		this.wbemClientPoolCIMOM = wbemClientPoolCIMOM;
	}
}
