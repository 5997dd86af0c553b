/*
 * Adapts the deploy service's phased container calls (deploy, update, start, stop, remove, runtime
 * change) to container actions that build, load, start, stop or remove an application's EJB model.
 * A prepare, make or deploy step usually builds an action, registers it in Actions under the
 * application name and performs it. A later commit or rollback call for the same name then removes
 * that action from the map and finishes it, so those calls depend on the earlier step having
 * registered one. Notification, download and model-loading steps instead run an action to
 * completion at once through Actions.allInOne. Start and stop record the application name in a
 * per-thread context object that is copied into child threads, and the commit and rollback steps
 * remove it again. Debug-only helpers write the work directory's files, jar class listings and
 * file-system-versus-configuration index comparisons to the trace.
 */
package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.thread.ContextObject;
import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.lib.io.hash.FolderCompareResult;
import com.sap.engine.lib.io.hash.HashUtils;
import com.sap.engine.lib.io.hash.Index;
import com.sap.engine.services.deploy.container.AdditionalAppInfo;
import com.sap.engine.services.deploy.container.ApplicationDeployInfo;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;
import com.sap.engine.services.deploy.container.ContainerInfo;
import com.sap.engine.services.deploy.container.ContainerInterfaceExtension;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.deploy.container.FileUpdateInfo;
import com.sap.engine.services.deploy.container.ProgressListener;
import com.sap.engine.services.deploy.container.WarningException;
import com.sap.engine.services.deploy.container.op.start.ApplicationStartInfo;
import com.sap.engine.services.deploy.container.op.start.ContainerStartInfo;
import com.sap.engine.services.deploy.ear.J2EEModule;
import com.sap.engine.services.ejb.Environment;
import com.sap.engine.services.ejb3.administraton.Administration;
import com.sap.engine.services.ejb3.administraton.impl.ITSAMUtils;
import com.sap.engine.services.ejb3.container.appdownload.ApplicationDownloader;
import com.sap.engine.services.ejb3.facades.internal.DeployFacade;
import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.model.persistent.PersistentBean;
import com.sap.engine.services.ejb3.model.persistent.PersistentBeanIdentity;
import com.sap.engine.services.ejb3.model.persistent.PersistentModule;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.engine.services.ejb3.svc.ServiceFrameServerImpl;
import com.sap.engine.services.ejb3.svc.ServiceStartupContext;
import com.sap.engine.services.ejb3.util.LTF;
import com.sap.engine.services.ejb3.util.RuntimeUtils;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Container interface implemented by the EJB container. Through it the deploy service
 * deploys, updates, starts, stops and removes EJB applications.
 * Each operation is carried out by an action which is registered per application and
 * later committed or rolled back.
 */

public class ContainerInterfaceImpl implements ContainerInterfaceExtension{
	/**
	 * Deploy and update report this single entry instead of one name per bean; only
	 * makeStartInitially lists each bean separately.
	 */
	private static final String ALL_EJBS_DEPLOYED_COMPONENTS = "All EJBs";
	private static final int EJB_CONTAINER_ORDER_PRIORITY = 80;
	
	/**
	 * Shared message for every unsupported operation; it is wrapped in a DeploymentException or a
	 * WarningException, depending on what the calling method may throw.
	 */
	private static final LTF nsop = new LTF("This operation is not supported by EJB Container.");
	
	public static final String BACKUP_DIR = "backup";
	public static final String APPJARS_DIR = "applicationjars";
	public static final String JARS_DIR = "jars";
	public static final String ALTDDS_DIR = "altdds";
	public static final String EJB_CONFIG = "ejb";
	
	private final ContainerInfo cInfo;
	private final ContainerModule cModule;
	/**
	 * Holds at most one pending action per application name between a prepare/perform step and its
	 * commit or rollback.
	 */
	private final Actions actions;
	/**
	 * Synchronized because deploy adds to it while the startup context and ContainerInfoExt hold
	 * the same list object, so each of them sees names added later.
	 */
	private final List<String> notLazyStartingApps = Collections.synchronizedList(new ArrayList<String>());
	
	/**
	 * Fills the container description handed to the deploy service and shares notLazyStartingApps
	 * with the startup context; the service name comes from the running service frame, so that
	 * service must already exist.
	 */
	public ContainerInterfaceImpl(ContainerModule cModule, ServiceStartupContext startupContext){
		this.cModule = cModule;
		this.actions = new Actions(cModule);
		this.cInfo = new ContainerInfoExt(notLazyStartingApps);
		cInfo.setName("EJBContainer");
		cInfo.setFileExtensions(new String[]{".jar"});
		cInfo.setPriority(EJB_CONTAINER_ORDER_PRIORITY);
		cInfo.setJ2EEContainer(true);
		cInfo.setJ2EEModuleName(J2EEModule.ejb);
		cInfo.setServiceName(ServiceFrameServerImpl.getService().getServiceName());
		cInfo.setModuleName(null);
		// Single-file update is switched off here, and every single-file update method below
		// throws the unsupported-operation message.
		cInfo.setSupportingSingleFileUpdate(false);
		cInfo.setNeedStartInitially(true);
		cInfo.setModuleDetector(new EJB3ModuleDetector());
		// The same notLazyStartingApps list is given both to ContainerInfoExt and to the startup
		// context, so later additions are visible to both.
		cInfo.setSupportingLazyStart(true);
		cInfo.setSupportingParallelism(true);
		startupContext.setNotLazyStartingApps(notLazyStartingApps);
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.debugT("ContainerInterfaceImpl.init(), NotLazyStartingApps: " + notLazyStartingApps);
		}
	}
	
	public ContainerInfo getContainerInfo() {
		return cInfo;
	}
	
	void addNameOfNotLazyApp(String appName) {
		notLazyStartingApps.add(appName);
	}
	
	public String getApplicationName(File standaloneFile) throws DeploymentException {
		// Standalone files are not handled by this container, so every call fails.
		throw new DeploymentException(nsop);
	}
	
	// --------------------------  DEPLOYMENT METHODS IMPL ------------------------------ //
	public ApplicationDeployInfo deploy(File[] applicationFiles, ContainerDeploymentInfo appContext, Properties properties)  throws DeploymentException {
		// Every debug trace in this class passes a freshly created Exception purely so the log
		// records the current call stack.
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.deploy(), ApplicationName: " +appContext.getApplicationName() + "\n"
					+ ", FileMappings: " + appContext.getFileMappings()
					+ "\n, FileNames: " +getFileNames(applicationFiles)
					+ "\n, Properties: " +properties,
					new Exception("Call stack: "));
		}
		
		ApplicationDeployer builder;
		try {
			// Any ActionException raised while the deployer reads the files is reported as a
			// DeploymentException before anything is registered.
			builder = new ApplicationDeployer(applicationFiles, appContext, properties, cModule, false);
		} catch (ActionException me) {
			ContainerModule.location.traceThrowableT(100, "", me);
			throw new DeploymentException(new LTF("Unable to create application deployer"), me);
		}
		
		// Registered before it is performed, so commitDeploy or rollbackDeploy can still find the
		// action by name if perform fails with a DeploymentException.
		actions.createAction(appContext.getApplicationName(), builder);
		
		ApplicationDeployInfo adi = new ApplicationDeployInfo();
		try {
			// A WarningException does not abort the deploy: its warnings are copied into the
			// result and the remaining fields are still filled; a DeploymentException propagates
			// to the caller.
			actions.perform(builder);
		} catch (WarningException we) {
			adi.addWarnings(we.getWarnings());
		}
		
		// The builder's loader resources become absolute path strings, which the deploy service
		// uses as the class loader's files.
		adi.setFilesForClassloader(files2PathNames(builder.getLoaderResources()));
		adi.setDeployedComponentNames(new String[]{ALL_EJBS_DEPLOYED_COMPONENTS});
		
		adi.setFilesMap(builder.getFilesMap());
		
		PersistentApplication deployed = builder.getBuiltPersistentApplication();
		
		// Applications whose built model reports containsMDB() are recorded in the not-lazy list
		// shared with the startup context.
		if (deployed.containsMDB()) {
			addNameOfNotLazyApp(deployed.getApplicationName());
		}
		
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.logT(100,
					"ContainerInterfaceImpl.deploy(), ApplicationName: " +appContext.getApplicationName() + "\n"
					+ ", DeployInfo.FilesForClassLoader: " +Arrays.asList(adi.getFilesForClassloader()) + "\n"
					+ ", DeployInfo.DeployedComponentNames: " +Arrays.asList(adi.getDeployedComponentNames()) + "\n"
					+ ", DeployInfo.FilesMap: " +adi.getFilesMap());
		}
		
		return adi;
	}
	
	/**
	 * Produces an array of the same length, in the same order, holding each file's absolute path;
	 * for example, File("a.jar") with working directory /w gives "/w/a.jar".
	 */
	static final String[] files2PathNames(File[] files) {
		String[] paths = new String[files.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = files[i].getAbsolutePath();
		}
		return paths;
	}
	
	
	/**
	 * Loads the deployed model from the database by running a PersistentApplicationDBLoader to
	 * completion. Failures do not propagate as errors: they become warning strings, and the
	 * finally block throws all collected warnings as one WarningException. It throws nothing when
	 * the list is empty.
	 */
	public void notifyDeployedComponents(String applicationName, Properties properties) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.notifyDeployedComponents(), ApplicationName: " +applicationName + "\n"
					+ ", Properties: " +properties, new Exception("Call stack: "));
		}
		List<String> warnings = new ArrayList<String>();
		try {
			Configuration appConfig = cModule.getDeployCommunicator().getAppConfigurationForReadAccess(applicationName);
			PersistentApplicationDBLoader dbLoader = new PersistentApplicationDBLoader(applicationName);			
			// The loader is registered only while allInOne performs and commits it; the finally
			// block always dissociates it again, whichever branch ends the method.
			actions.createAction(applicationName, dbLoader);
			warnings.addAll(Actions.allInOne(applicationName, dbLoader));
			appConfig.close();			
		} catch (ActionException ae) {
			// The return still runs the finally block, so this warning reaches the caller through
			// throwWarnings rather than being lost.
			warnings.add(RuntimeUtils.exc2string(ae));
			return;
		} catch (ConfigurationException cExc) {
			warnings.add(RuntimeUtils.exc2string(cExc));
			return;
		} finally {
			actions.dissasocateAction(applicationName);
			actions.throwWarnings(warnings);
		}
	}
	
	public void prepareDeploy(String applicationName,
			Configuration appConfig) throws DeploymentException,
			WarningException {
		// Nothing is prepared here; the deploy work happens in deploy and is finished in
		// commitDeploy or rollbackDeploy.
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.prepareDeploy(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
	}

	public void commitDeploy(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.commitDeploy(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// Removes the action registered by deploy and commits it; any failure, including warnings,
		// reaches the caller as a WarningException.
		actions.commitAction(applicationName);
	}

	public void rollbackDeploy(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.rollbackDeploy(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		actions.rollbackAction(applicationName);
	}
	
	// --------------------------  STOP METHODS  IMPL ------------------------------ //
	public void prepareStop(String applicationName,
			Configuration appConfig) throws DeploymentException,
			WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.prepareStop(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		
		// The stopper is only registered here; it is performed and committed in commitStop.
		ApplicationStopper as = new ApplicationStopper(applicationName);
		actions.createAction(applicationName, as);
	}
	
	public void commitStop(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.commitStop(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// Marks the application as being stopped in this thread's context until the nested finally
		// block below removes it; without a thread context, this only traces and continues.
		ApplicationsInParentAndChildContext.registerAppWithinThreadOrThrowWarningException(applicationName);
		
		try {
			// Any exception from performing the stopper, including a DeploymentException, is
			// turned into a WarningException, so a failing stop is reported as a warning.
			this.actions.perform(this.actions.getAction(applicationName));
		}catch (Exception e){
			ContainerModule.location.traceThrowableT(500, 
					"Exception occurred during ContainerInterfaceImpl.commitStop()", e);
			throw new WarningException(e.getMessage(), e);
		} finally {
			// The commit runs whether or not perform succeeded, and the inner finally guarantees
			// the thread-context entry is removed even if the commit throws.
			try{
				actions.commitAction(applicationName);
			} finally {
				ApplicationsInParentAndChildContext.unregisterAppFromThread(applicationName, "ContainerInterfaceImpl.commitStop()");
			}
		}
	}
	
	public void rollbackStop(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.rollbackStop(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
	}
	
	// -------------------------- RUNTIME CHANGES METHODS IMPL --------------------------
	public void notifyRuntimeChanges(String applicationName, Configuration appConfig) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.notifyRuntimeChanges(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// The application's current model is taken from the EJBContainer interface and removed
		// from administration before the bean runtimes are refreshed from the changed
		// configuration.
		PersistentApplication appLazyModel = ((EJBContainer)(ServiceFrame.getService()
				.getProvidedInterface(EJBContainer.class))).getPersistentApp(applicationName);
		((Administration)ServiceFrame.getService().getProvidedInterface(Administration.class)).remove(appLazyModel);
		ITSAMUtils.refreshBeansRuntimes(applicationName, appConfig);
	}
	
	public void prepareRuntimeChanges(String applicationName) throws DeploymentException, WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.prepareRuntimeChanges(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
	}
	
	public ApplicationDeployInfo commitRuntimeChanges(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.commitRuntimeChanges(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// prepareRuntimeChanges does nothing, so there is no action to commit; the result only
		// carries a descriptive component name.
		ApplicationDeployInfo adi = new ApplicationDeployInfo(true);
		adi.addDeployedComponentNames(new String[] {"A runtime change has been applied."});
		return adi;
	}
	
	public void rollbackRuntimeChanges(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.rollbackRuntimeChanges(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
	}
		
	public File[] getClientJar(String applicationName) {
		// An empty array rather than null signals that no client jars exist.
		return new File[0];
	}

	public void addProgressListener(ProgressListener listener) {
	}

	public void removeProgressListener(ProgressListener listener) {
	}
	
	// --------------------------  Update Methods Impl ------------------------------ //
	public boolean needUpdate(File[] applicationFiles, ContainerDeploymentInfo info, Properties properties) throws DeploymentException, WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.needUpdate(), ApplicationName: " +info.getApplicationName() + "\n"
					+ ", NeedUpdate: true"
					+ "\n, FileNames: " +getFileNames(applicationFiles)
					+ "\n, Properties: " +properties,
					new Exception("Call stack: "));
		}
		// Every update is reported as needed, and needStopOnUpdate also answers true, so each
		// update is a full redeploy with the application stopped.
		return true;
	}
	
	public boolean needStopOnUpdate(File[] applicationFiles, ContainerDeploymentInfo info, Properties properties) throws DeploymentException, WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.needStopOnUpdate(), ApplicationName: " +info.getApplicationName() + "\n"
					+ ", NeedStopOnUpdate: true"
					+ "\n, FileNames: " +getFileNames(applicationFiles)
					+ "\n, Properties: " +properties,
					new Exception("Call stack: "));
		}
		return true;
	}
	
	public ApplicationDeployInfo makeUpdate(File[] applicationFiles, ContainerDeploymentInfo appContext, Properties propertie) throws DeploymentException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.makeUpdate(), ApplicationName: " +appContext.getApplicationName()  + "\n"
					+ ", FileMappings: " + appContext.getFileMappings()
					+ "\n, FileNames: " +getFileNames(applicationFiles)
					+ "\n" +printIndexesDetails(appContext.getApplicationName(), appContext.getConfiguration())
					+ "\n, Properties: " +propertie,
					new Exception("Call stack: "));
		}
		ApplicationDeployInfo adi = new ApplicationDeployInfo();
		// Null is normalized to an empty array so the single length check below covers both cases.
		if (applicationFiles == null) {
			applicationFiles = new File[0];
 		}
		// An update with no files means the application no longer has an EJB part: everything is
		// removed and no component names are reported.
		if (applicationFiles.length == 0) {
			// The remover is registered under the application name, so commitUpdate or
			// rollbackUpdate finish it just as they finish an updater.
			ApplicationFullRemover remover = new ApplicationFullRemover(appContext.getApplicationName(), appContext.getConfigurationHandler(), appContext.getConfiguration(), cModule, false);		
			actions.createAction(appContext.getApplicationName(), remover);
			try {
				actions.perform(remover);
			} catch (WarningException we) {
				adi.addWarnings(we.getWarnings());
			}
			adi.setDeployedComponentNames(new String[0]);
			return adi;
		} else {			
			ApplicationUpdater updater;
			try {
				updater = new ApplicationUpdater(appContext, cModule, applicationFiles, propertie);
			} catch (ActionException me) {
				ContainerModule.location.traceThrowableT(100, "", me);
				throw new DeploymentException(new LTF("Unable to create application updater"), me);
			}
			
			// Registered before perform so commitUpdate or rollbackUpdate can reach it even if the
			// update fails.
			actions.createAction(appContext.getApplicationName(), updater);
					
			try {
				actions.perform(updater);
			} catch (WarningException we) {
				adi.addWarnings(we.getWarnings());
			}
			
			// Class loader files come from the deployer the updater used internally, while the
			// files map comes from the updater itself.
			ApplicationDeployer deployer = updater.getAppliactionDeployer();
			adi.setFilesForClassloader(files2PathNames(deployer.getLoaderResources()));
			deployer.getBuildApplication();
			adi.setDeployedComponentNames(new String[]{ALL_EJBS_DEPLOYED_COMPONENTS});
			adi.setFilesMap(updater.getFilesMap());
			if (ContainerModule.location.beDebug()) {
				ContainerModule.location.logT(100,
						"ContainerInterfaceImpl.makeUpdate(), ApplicationName: " +appContext.getApplicationName() + "\n"
						+ ", DeployInfo.FilesForClassLoader: " +Arrays.asList(adi.getFilesForClassloader()) + "\n"
						+ ", DeployInfo.DeployedComponentNames: " +Arrays.asList(adi.getDeployedComponentNames()) + "\n"
						+ ", DeployInfo.FilesMap: " +adi.getFilesMap());
			}
			return adi;
		}
	}
	
	/**
	 * Treats an update notification as a removal followed by a fresh deploy notification. The
	 * lazy-start model is cleared first, then the model is reloaded from the database. If
	 * notifyRemove throws, the reload does not run.
	 */
	public void notifyUpdatedComponents(String applicationName,
			Configuration applicationConfig, Properties properties)
			throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.notifyUpdatedComponents(), ApplicationName: " +applicationName + "\n"
					+ ", Properties: " +properties, new Exception("Call stack: "));
		}
		
		// clearing
		notifyRemove(applicationName);
		
		notifyDeployedComponents(applicationName, properties);
	}
	
	public void prepareUpdate(String applicationName) throws DeploymentException, WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.prepareUpdate(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
	}
	
	public ApplicationDeployInfo commitUpdate(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.commitUpdate(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// Finishes whichever action makeUpdate registered, the remover or the updater; it returns
		// null because makeUpdate already returned the deploy info.
		actions.commitAction(applicationName);
		return null;
	}
	
	public void rollbackUpdate(String applicationName, Configuration applicationConfig, 
			Properties properties) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.rollbackUpdate(), ApplicationName: " +applicationName + "\n"
					+ ", Properties: " +properties, new Exception("Call stack: "));
		}
		actions.rollbackAction(applicationName);
	}
	
	public void downloadApplicationFiles(String applicationName,
			Configuration applicationConfig) throws DeploymentException,
			WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.downloadApplicationFiles(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		
		String workDirectoryName;
		try {
			// Every failure while resolving the container's work directory is reported as a
			// DeploymentException.
			workDirectoryName = cModule.getDeployCommunicator().getMyWorkDirectory(applicationName);
		} catch (Exception exc) {
			throw new DeploymentException(new LTF("Cannot get the application root directory on the file system."), exc);
		}
		
		if (ContainerModule.location.beDebug()) {
			String phase = "Before downloadApplicationFiles()";
			printFileSystemContent(workDirectoryName, phase);
		}
		
		try {
			// The downloader is not registered; allInOne performs and commits it at once, rolls it
			// back on ActionException, and any warnings it returns are then thrown as a
			// WarningException.
			ApplicationDownloader ad = new ApplicationDownloader(applicationName, applicationConfig, workDirectoryName);
			actions.throwWarnings(Actions.allInOne(applicationName, ad));
		} catch (ActionException aexc) {
			throw new DeploymentException(new LTF("Cannot download application jars from database."), aexc);
		}
		
		if (ContainerModule.location.beDebug()) {
			String phase = "After downloadApplicationFiles()";
			printFileSystemContent(workDirectoryName, phase);
		}
	}
	
	// --------------------------  START METHODS  IMPL ------------------------------ //

	public void prepareStart(String applicationName,
			Configuration applicationConfig) throws DeploymentException,
			WarningException{
		// Debug tracing also compares the stored, real and configuration indexes for this
		// application before the start begins.
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
			"ContainerInterfaceImpl.prepareStart(), ApplicationName: " +applicationName + "\n"
				+ printIndexesDetails(applicationName, applicationConfig),
				new Exception("Call stack: "));
		}
		// The name is registered first and stays registered until commitStart or rollbackStart
		// removes it, including when a later step in this method throws.
		ApplicationsInParentAndChildContext.registerAppWithinThread(applicationName);
		
		// A start request for an application with no model in the container is refused with a
		// DeploymentException rather than started.
		PersistentApplication persistentApp = ((EJBContainer)this.cModule.getEJBContainerImpl())
				.getPersistentApp(applicationName);
		if (persistentApp == null) {
			String errMsg = "EJB Container recieved a request to start beans in application [" 
				+ applicationName + "]. However this application seems to be not deployed " +
						"in EJB Container. Possible reason for this problem is that the appliction model " +
						"could not has been created during EJB Container startup. Please search the log " +
						"for errors during EJB Container startup and contact SAP Support providing the " +
						"information about this problem.";
			ContainerModule.location.debugT(errMsg);
			throw new DeploymentException(new LTF(errMsg));
		}
		
		ApplicationModelLoader appModelLoader = null;
		
		ApplicationStarter starter;
		// load the application model
		try {
			// The model loader is performed and committed immediately; on ActionException it is
			// rolled back and the start fails, and the warnings allInOne returns are not used.
			appModelLoader = new ApplicationModelLoader(applicationName);
			Actions.allInOne(applicationName, appModelLoader);
			starter = null;
		} catch (ActionException ejbde) {
			ContainerModule.location.traceThrowableT(100, "", ejbde);
			throw new DeploymentException(new LTF("Error during start of application "+applicationName), ejbde);
		}
		
		try {
			// The starter wraps the freshly loaded model; it is registered under the application
			// name so commitStart or rollbackStart can finish it.
			starter = new ApplicationStarter(appModelLoader.getLoadedApplication());
		} catch (ActionException actionExc) {
			throw new DeploymentException(new LTF("Unable to create ApplicationStarter action"),
				actionExc);
		}
							
		// perform prepare start
		this.actions.createAction(applicationName, starter);
		// Exceptions from performing the start propagate unchanged to the caller, and the action
		// stays registered for the following commit or rollback.
		this.actions.perform(starter);
	}
	
	public void commitStart(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.commitStart(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		try {
			// The thread-context entry added in prepareStart is removed even when the commit
			// throws.
			this.actions.commitAction(applicationName);
		} finally {
			ApplicationsInParentAndChildContext.unregisterAppFromThread(
				applicationName, "ContainerInterfaceImpl.commitStart()");
		}
	}
	
	public void rollbackStart(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.rollbackStart(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// The name is registered again for the rollback, because the rollback may run in a
		// different thread from prepareStart; it is removed again in the finally block.
		ApplicationsInParentAndChildContext.registerAppWithinThreadOrThrowWarningException(applicationName);
		try {
			this.actions.rollbackAction(applicationName);
		} finally {
			ApplicationsInParentAndChildContext.unregisterAppFromThread(applicationName, 
				"ContainerInterfaceImpl.rollbackStart()");
		}
	}
	
	// --------------------------  Single File Update Methods Impl ------------------------------ //
	public boolean needStopOnSingleFileUpdate(FileUpdateInfo[] files, ContainerDeploymentInfo info, Properties properties) throws DeploymentException, WarningException {
		// Single-file updates are not supported; each of these methods fails with the shared
		// message.
		throw new DeploymentException(nsop);
	}
	
	public ApplicationDeployInfo makeSingleFileUpdate(FileUpdateInfo[] files, ContainerDeploymentInfo info, Properties properties) throws DeploymentException {
		throw new DeploymentException(nsop);
	}
	
	public void notifySingleFileUpdate(String applicationName, Configuration config, 
			Properties properties) throws WarningException {
		throw new WarningException(nsop);
	}
	
	public void prepareSingleFileUpdate(String applicationName) throws DeploymentException, WarningException {
		throw new DeploymentException(nsop);
	}
	
	public ApplicationDeployInfo commitSingleFileUpdate(String applicationName) throws WarningException {
		throw new WarningException(nsop);
	}
	
	public void rollbackSingleFileUpdate(String applicationName, Configuration config) throws WarningException {
		throw new WarningException(nsop);
	}
	// --------------------------  MISC METHODS IMPL ------------------------------ //
	public void applicationStatusChanged(String applicationName, byte status) {
	}
	
	public String[] getResourcesForTempLoader(String applicationName) throws DeploymentException {
		// Unlike the other unsupported operations, this one throws an unchecked exception.
		throw new IllegalStateException("not implemented");
	}
	
	public boolean acceptedAppInfoChange(String appName,AdditionalAppInfo addAppInfo) throws DeploymentException {
		// Changes to additional application info are never accepted, so the apply, commit,
		// rollback and notify methods below only throw.
		return false;
	}
	
	public boolean needStopOnAppInfoChanged(String appName,AdditionalAppInfo addAppInfo) {
		return true;
	}
	
	public void makeAppInfoChange(String appName,
			AdditionalAppInfo addAppInfo, Configuration configuration)
	throws WarningException, DeploymentException {
		throw new WarningException(nsop);
	}
	
	public void appInfoChangedCommit(String appName) throws WarningException {
		throw new WarningException(nsop);
	}
	
	public void appInfoChangedRollback(String appName) throws WarningException {
		throw new WarningException(nsop);
	}
	
	public void notifyAppInfoChanged(String appName) throws WarningException {
		throw new WarningException(nsop);
	}
	
	/*----------------notifyRemove used for clearing lazy start  model for update purposes  ----------------- */
	public void notifyRemove(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.notifyRemove(), ApplicationName: " + applicationName,
					new Exception("Call stack: "));
		}
		
		LazyApplicationRemover remover = new LazyApplicationRemover(applicationName);
		actions.createAction(applicationName, remover);		
		try {
			Actions.allInOne(applicationName, remover);
		} catch (ActionException ae) {
			WarningException we = new WarningException(new LTF("Error occurred while removing application "
					+ applicationName + " from ejb container on server node " +
					ServiceFrameServerImpl.getService().getServiceContext()
							.getClusterContext().getClusterMonitor().getCurrentParticipant().getName()));
			we.addWarning(RuntimeUtils.exc2string(ae));
			throw we;
		} finally {
			this.actions.dissasocateAction(applicationName);
		}
		
	}
	
	
	/*----------------remove (full) removes the whole application from the container  ----------------- */
	public void remove(String applicationName, ConfigurationHandler operationHandler, Configuration appConfiguration)
	throws DeploymentException, WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.remove(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		// The full remover is registered and performed here; commitRemove later dissociates and
		// commits it.
		ApplicationFullRemover remover = new ApplicationFullRemover(applicationName, operationHandler, appConfiguration, cModule, false);
		actions.createAction(applicationName, remover);
		actions.perform(remover);
	}
	
	public void remove(String applicationName) throws DeploymentException,
	WarningException {
		// The exception is built first so the same object can be traced with its stack and then
		// thrown.
		DeploymentException deploymentExc =
			new DeploymentException(new LTF("This method is not supported by EJB Container. Instead implemented is " +
					"remove(String, ConfigurationHandler, Configuration) from ContainerInterfaceExtension"));
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100, "ContainerInterfaceImpl.remove(ApplicationName), " +
					"ApplicationName: "+applicationName,
					deploymentExc);
		}
		throw deploymentExc;
	}
	
	public void commitRemove(String applicationName) throws WarningException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.commitRemove(), ApplicationName: " +applicationName,
					new Exception("Call stack: "));
		}
		actions.commitAction(applicationName);
	}
	
	/*----------------Making model in Initial Start----------------- */
	/**
	 * Loads the application model and performs the post-deployment of the application
	 * for its initial start.
	 * @param csInfo the class containing all information about the start
	 * @throws DeploymentException if the application model cannot be loaded or the post-deployment cannot be created or performed
	 */
	public ApplicationStartInfo makeStartInitially(ContainerStartInfo csInfo) throws DeploymentException {
		if (ContainerModule.location.beDebug()) {
			ContainerModule.location.traceThrowableT(100,
					"ContainerInterfaceImpl.makeStartInitially(), ApplicationName: " +csInfo.getApplicationName() + "\n, "
						+ printIndexesDetails(csInfo.getApplicationName(), csInfo.getConfiguration())
						+ "\n, Properties: " +csInfo.getProperties(),
					new Exception("Call stack: "));
		}
		// The initial start is done in one call: load the model, build the post-deployer,
		// register, perform and commit it, so no separate commit call follows.
		String applicationName = csInfo.getApplicationName();
		ApplicationModelLoader appModelLoader = null;
		// load the application model
		try {
			appModelLoader = new ApplicationModelLoader(applicationName);
			Actions.allInOne(applicationName, appModelLoader);
		} catch (ActionException ejbde) {
			ContainerModule.location.traceThrowableT(100, "", ejbde);
			throw new DeploymentException(new LTF("Error during postdeployment of application "
					+csInfo.getApplicationName()), ejbde);
		}
		ApplicationPostDeployer starter;
		try {
			starter = new ApplicationPostDeployer(appModelLoader.getLoadedApplication(), csInfo, cModule);
		} catch (ActionException ejbde) {
			ContainerModule.location.traceThrowableT(100, "", ejbde);
			throw new DeploymentException(new LTF("Error during postdeployment of application "
					+csInfo.getApplicationName()), ejbde);
		}
		
		this.actions.createAction(csInfo.getApplicationName(), starter);
		
		ApplicationStartInfo asi = new ApplicationStartInfo();
		
		// Warnings from perform and from commit are both collected into the returned start info
		// instead of being thrown.
		try {
			this.actions.perform(starter);
		} catch (WarningException we) {
			asi.addWarnings(we.getWarnings());
		}
		try {
			this.actions.commitAction(csInfo.getApplicationName());
		} catch (WarningException we) {
			asi.addWarnings(we.getWarnings());
		}
		
		String[] pathNames = files2PathNames(starter.getLoaderResources());
		asi.setFilesForClassloader(pathNames);
		Collection<PersistentModule> modules = starter.getPersistentApplication().getModules();
		// Each bean becomes "application/module/bean"; for example, application shop, module
		// orders.jar and bean Cart give "shop/orders.jar/Cart".
		asi.setDeployedComponentNames(getDeployedComponentNames(modules));
		// Each key/value pair of the post-deployer's hard references is reported as a resource
		// reference of type "hard"; keys and values must be Strings or the cast fails.
		Map hardRefs = starter.getHardRefs();
		for (Iterator iter = hardRefs.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			asi.addResourceReference((String) entry.getKey(), (String) entry.getValue(), "hard");
		}
		return asi;
	}
	
	/**
	 * Iterates modules and then their beans in collection order; with no modules or no beans it
	 * returns an empty array.
	 */
	private String[] getDeployedComponentNames(Collection<PersistentModule> modules) {
		ArrayList<String> deployedComponentNames = new ArrayList<String>();
		for (PersistentModule module : modules) {
			Collection<PersistentBean> beans = module.getBeans();
			for (PersistentBean bean : beans) {
				PersistentBeanIdentity id = bean.getBeanIdentity();
				deployedComponentNames.add(id.getApplicationName() + "/" + id.getModuleName() + "/" + id.getBeanName());
			}
		}
		return deployedComponentNames.toArray(new String[deployedComponentNames.size()]);
	}
	
	
	/**
	 * Action Orchestrator
	 *
	 */
	
	static class Actions {
		/**
		 * Maps application name to its pending action; putting a new action under a name replaces
		 * any earlier one, and every access is guarded by the ContainerModule lock.
		 */
		private final HashMap builders = new HashMap();
		private final ContainerModule cModule;
		
		public Actions(ContainerModule cModule) {
			this.cModule = cModule;
		}
		
		public void commitAction(String app) throws WarningException {
			// The action is removed before it is committed, so a second commit for the same name
			// finds nothing. If no action is registered, the null reference raises a
			// NullPointerException, which the catch turns into a WarningException.
			Action action = dissasocateAction(app);
			try {
				// Any exception from the commit, including the WarningException carrying its
				// warnings, is traced and rewrapped as a WarningException with the original as
				// cause.
				throwWarnings(action.commit());
			} catch (Exception me) {
				ContainerModule.location.traceThrowableT(100, me.getMessage(), me);
				throw new WarningException(new LTF(me.getMessage()), me);
			}
		}
		
		public void rollbackAction(String app) throws WarningException {
			Action action = dissasocateAction(app);
			try {
				throwWarnings(action.rollback());
			} catch (Exception me) {
				ContainerModule.location.traceThrowableT(100, me.getMessage(), me);
				throw new WarningException(new LTF(me.getMessage()), me);
			}
		}
		
		/**
		 * Warnings returned by the action are thrown through throwWarnings, while
		 * RuntimeExceptions and ActionExceptions become DeploymentExceptions with the same
		 * message.
		 */
		public void perform(Action action) throws DeploymentException, WarningException {
			try {
				throwWarnings(action.perform());
				
			} catch (RuntimeException me) {
				ContainerModule.location.traceThrowableT(100, me.getMessage(), me);
				throw new DeploymentException(new LTF(me.getMessage()), me);
			} catch (ActionException me) {
				ContainerModule.location.traceThrowableT(100, me.getMessage(), me);
				throw new DeploymentException(new LTF(me.getMessage()), me);
			}				
		}
		
		public void createAction(String app, Action action) {
			synchronized(cModule.lock) {
				builders.put(app, action);
			}
		}
		
		
		public Action dissasocateAction(String app) {
			Action action;
			synchronized(cModule.lock) {
				action = (Action) builders.remove(app);
			}
			return action;
		}
		
		public Action getAction(String app) {
			Action action;
			synchronized(cModule.lock) {
				action = (Action) builders.get(app);
			}
			return action;
		}
		
		/**
		 * Runs an action to completion without registering it: perform, then commit, returning
		 * perform's warnings followed by commit's. On ActionException it rolls back, only traces a
		 * RuntimeException thrown by the rollback, and rethrows the original exception.
		 */
		public static List allInOne(String app, Action action) throws ActionException {
			List wp = new ArrayList();
			try {
				wp.addAll(action.perform());
			} catch (ActionException ae) {
				ContainerModule.location.traceThrowableT(100, "", ae);				
				try {
					action.rollback();
				} catch (RuntimeException rollbackException) {
					ContainerModule.location.traceThrowableT(400, "container.action.rollback.error",
							" An error occurred while rolling back deploy action " + action.getName()
							+" This may cause unpredictable behavior as some components of the application " + app +
							" may have not been removed.", rollbackException);
				}				
				throw ae;
			}
			wp.addAll(action.commit());
			return wp;
		}

		/**
		 * An empty list throws nothing; otherwise the warnings are copied into a Vector inside a
		 * new WarningException, so a list of two strings yields an exception carrying two
		 * warnings.
		 */
		private void throwWarnings(List warnings) throws WarningException {
			if (warnings.size() != 0) {
				WarningException we = new WarningException();
				we.setWarnings(new Vector(warnings));
				throw we;
			}
		}
	}	
	
	/**
	 * Thread context object which keeps the names of the applications being started or stopped
	 * in the current thread. Child threads receive a copy of the parent thread's set.
	 */
	public static class ApplicationsInParentAndChildContext implements ContextObject {
		
		public static final String NAME =  "EjbAppsInStartOrStop";
		
		/**
		 * Names of applications currently being started or stopped in this thread; a set, so
		 * registering the same name twice leaves one entry and a single unregister removes it.
		 */
		HashSet<String> appsWithinParentAndChildThreads = new SynchronizedHashSet<String>();
					
		/**
		 * Only add, remove, clear, clone and toString are synchronized, so copying or printing the
		 * set cannot interleave with a concurrent change.
		 */
		private class SynchronizedHashSet<T> extends HashSet<String> {
			private static final long serialVersionUID = 1L;
			
			private SynchronizedHashSet() {
				super();
			}
			
			public synchronized boolean add(String obj) {
				return super.add(obj);
			}
			
			public synchronized boolean remove(Object obj) {
				return super.remove(obj);
			}
			
			public synchronized void clear() {
				super.clear();
			}
			
			public synchronized Object clone() {
				return super.clone();
			}
			
			public synchronized String toString() {
				return super.toString();
			}
		}
		
		public static final Location location = Location.getLocation(ApplicationsInParentAndChildContext.class);
		
		/**
		 * A separate location so full stack dumps can be turned on independently of the ordinary
		 * debug trace.
		 */
		public static final Location locationWithStackTrace = Location.getLocation(ApplicationsInParentAndChildContext.class + "_dumpStack");
		
		/**
		 * Gives a new child thread its own copy of the parent's set. A null parent yields a null
		 * child, a missing child object is created, and the child's set is replaced by a clone of
		 * the parent's. Later changes in either thread therefore do not affect the other, and the
		 * clone keeps the synchronized subclass.
		 */
		public ApplicationsInParentAndChildContext childValue(ContextObject parentValue, ContextObject childValue) {
			if (location.beDebug()) {
				String stack = "";
				if (locationWithStackTrace.beDebug()) {
					stack = getStackTrace();
				}
				String parentHashCode = parentValue != null ? String.valueOf(parentValue.hashCode()) : null;
				String childHashCode = childValue != null ? String.valueOf(childValue.hashCode()) : null;
				 
				location.logT(100,"ApplicationsInParentAndChildContext.childValue(), this: + " + this.hashCode() 
						+ " parentValue: " + parentHashCode
						+ ", childValue: " + childHashCode
						+ ", stack: " + stack);
			}
//			 copy the parent thread context's ContextObject
			 if (parentValue == null) {
			 	return null;
			 }
			 if (childValue == null) {
			 	childValue = new ApplicationsInParentAndChildContext();
			 }
			 if (location.beDebug()) {
				String parentHashCode = parentValue != null ? String.valueOf(parentValue.hashCode()) : null;
				String childHashCode = childValue != null ? String.valueOf(childValue.hashCode()) : null;
			 	String msg = "ApplicationsInParentAndChildContext.childValue(), this " 
			 			+ this.hashCode() + ", parentValue: "
			 			+ parentHashCode + ", childValue: "
			 			+ childHashCode + ", parent applications : " 
			 			+ ((ApplicationsInParentAndChildContext)parentValue).appsWithinParentAndChildThreads;
			 	location.logT(100, msg);
			 }
			 ((ApplicationsInParentAndChildContext)childValue).appsWithinParentAndChildThreads 
			 	= (HashSet)((ApplicationsInParentAndChildContext)parentValue).appsWithinParentAndChildThreads.clone();
			 return (ApplicationsInParentAndChildContext)childValue;
		}
		
		public ApplicationsInParentAndChildContext getInitialValue() {
			// Each thread that has no inherited value starts with a fresh, empty set.
			ApplicationsInParentAndChildContext initialValue = new ApplicationsInParentAndChildContext();
			if (location.beDebug()) {
				String stack = "";
				if (locationWithStackTrace.beDebug()) {
					stack = getStackTrace();
				}
				location.logT(100,"ApplicationsInParentAndChildContext.childValue(), this: "
						+ this.hashCode() + ", initialValue: " + initialValue.hashCode()
						+ ", stack: " + stack);
			}
			return initialValue;
		
		}

		public void empty() {
			if (location.beDebug()) {
				String stack = "";
				if (locationWithStackTrace.beDebug()) {
					stack = getStackTrace();
				}
				location.logT(100,"ApplicationsInParentAndChildContext.empty(), this: "
						+ this.hashCode() + ", appsWithinParentAndChildThreads: " 
						+ appsWithinParentAndChildThreads
						+ ", stack: " + stack);
			}
			appsWithinParentAndChildThreads.clear();
		}
		
		/**
		 * Without a thread context, the problem is only traced and the name is not recorded;
		 * otherwise the name is added to the context object stored under the container's context
		 * ID.
		 */
		static void registerAppWithinThread(String applicationName) throws DeploymentException {
			ThreadContext threadContext = Environment.getEnvironment().getThreadSystem().getThreadContext();
			if (location.beDebug()) {
				String stack = "";
				if (locationWithStackTrace.beDebug()) {
					stack = getStackTrace();
				}
				location.logT(100,"ApplicationsInParentAndChildContext.registerAppWithinThread(), application: "
						+ applicationName + ", threadContext: " + threadContext
						+ ", stack: " + stack);
			}
			if (threadContext == null) {
				nonApplicationThreadDetected(applicationName);
				return;
			}
			ApplicationsInParentAndChildContext context = 
				(ApplicationsInParentAndChildContext)threadContext.getContextObject(ContainerModule.getContextID());
			if (location.beDebug()) {
				location.logT(100,"ApplicationsInParentAndChildContext.registerAppWithinThread(), application: "
						+ applicationName + ", this " + context.hashCode() 
						+ ", appsWithinParentAndChildThreads: " + context.appsWithinParentAndChildThreads);
			}
			context.appsWithinParentAndChildThreads.add(applicationName);
		}
		
		/**
		 * Behaves like registerAppWithinThread: it traces and returns when there is no thread
		 * context, and otherwise adds the name.
		 */
		static void registerAppWithinThreadOrThrowWarningException(String applicationName) throws WarningException {
			ThreadContext threadContext = Environment.getEnvironment().getThreadSystem().getThreadContext();
			if (location.beDebug()) {
				String stack = "";
				if (locationWithStackTrace.beDebug()) {
					stack = getStackTrace();
				}
				location.logT(100,"ApplicationsInParentAndChildContext.registerAppWithinThreadOrThrowWarningException(), application: "
						+ applicationName + ", threadContext: " + threadContext
						+ ", stack: " + stack);
			}
			if (threadContext == null) {
				nonApplicationThreadDetected(applicationName);
				return;
			}
			ApplicationsInParentAndChildContext context = 
				(ApplicationsInParentAndChildContext)threadContext.getContextObject(ContainerModule.getContextID());
			if (location.beDebug()) {
				location.logT(100,"ApplicationsInParentAndChildContext.registerAppWithinThreadOrThrowWarningException(), application: "
						+ applicationName + ", this " + context.hashCode() 
						+ ", appsWithinParentAndChildThreads: " + context.appsWithinParentAndChildThreads);
			}
			context.appsWithinParentAndChildThreads.add(applicationName);
		}
		
		/**
		 * Every exception is caught and traced here, so callers can invoke it from finally blocks
		 * without replacing an exception already in flight.
		 */
		static void unregisterAppFromThread(String applicationName, String logPrefix) {
			ApplicationsInParentAndChildContext context = null;
			try {
				ThreadContext threadContext = Environment.getEnvironment().getThreadSystem().getThreadContext();
				if (location.beDebug()) {
					String stack = "";
					if (locationWithStackTrace.beDebug()) {
						stack = getStackTrace();
					}
					location.logT(100,"ApplicationsInParentAndChildContext.unregisterAppFromThread(), application: "
							+ applicationName + ", logPrefix: " + logPrefix
							+ ", threadContext: " + threadContext
							+ ", stack: " + stack);
				}
				if (threadContext == null) {
					nonApplicationThreadDetected(applicationName);
					return;
				}
				context = (ApplicationsInParentAndChildContext)threadContext.getContextObject(ContainerModule.getContextID());
				if (location.beDebug()) {
					location.logT(100,"ApplicationsInParentAndChildContext.unregisterAppFromThread(), application: "
							+ applicationName + ", this: " + context.hashCode()
							+ ", logPrefix: " + logPrefix
							+ ", appsWithinParentAndChildThreads: " + context.appsWithinParentAndChildThreads);
				}
				// Removes the entry whatever the registration count, since the set keeps one entry
				// per name.
				context.appsWithinParentAndChildThreads.remove(applicationName);
			} catch (Exception exc) {
				location.traceThrowableT(500, 
						"ApplicationsInParentAndChildContext.unregisterAppFromThread(), application: "
						+ applicationName + ", this: " + ((context != null)?Integer.valueOf(context.hashCode()):null)
						+ ", logPrefix: " + logPrefix, exc);
			}
		}
		
		/**
		 * Returns null when there is no thread context; otherwise it returns a read-only view that
		 * reflects later registrations, not a snapshot.
		 */
		public static Set<String> getAppsWithinParentChildThreads(String applicationName) {
			ThreadContext threadContext = Environment.getEnvironment().getThreadSystem().getThreadContext();
			if (location.beDebug()) {
				String stack = "";
				if (locationWithStackTrace.beDebug()) {
					stack = getStackTrace();
				}
				location.logT(100,"ApplicationsInParentAndChildContext.getAppsWithinParentChildThreads(), threadContext: " 
						+ threadContext	+ ", stack: " + stack);
			}
			if (threadContext == null) {
				nonApplicationThreadDetected(applicationName);
				return null;
			}
			ApplicationsInParentAndChildContext context = 
				(ApplicationsInParentAndChildContext)threadContext.getContextObject(ContainerModule.getContextID());
			if (location.beDebug()) {
				location.logT(100,"ApplicationsInParentAndChildContext.getAppsWithinParentChildThreads(), context: " 
						+ context.hashCode() + ", appsWithinParentAndChildThreads: " 
						+ context.appsWithinParentAndChildThreads);
			}
			// unmodifiable view so that callers cannot remove application names from the set
			return Collections.unmodifiableSet(context.appsWithinParentAndChildThreads); 
		}
	
		private static void nonApplicationThreadDetected(String applicationName) {
			// The exception is only traced to record the stack and message; it is never thrown, so
			// callers carry on.
			IllegalStateException illsExc = new IllegalStateException(
			"It is not allowed to call EJB in non application thread. In order to resolve " 
			+"the error, the code should be executed in an application thread.");
			location.traceThrowableT(100, 
				"If the EJB is not called in application thread it is possible that 1) Deadlock could occur " 
				+"during startup of the application ' " + applicationName + "' in which the EJB is declared 2) Some of " 
				+"the business logic could not work. For example RunAs, UserTransaction, TimerService, etc.",
				illsExc);
		}
	}
	
	/**
	 * Renders the current call stack into a string by printing a new Exception into an in-memory
	 * buffer.
	 */
	private static final String getStackTrace() {
		ByteArrayOutputStream baos =  new ByteArrayOutputStream();
		new Exception().printStackTrace(new PrintStream(baos));
		return baos.toString();
	}

	public static final void printFileSystemContent(String workDir, String phase) {
		// Checks the debug level itself, so callers may invoke it unconditionally; any failure
		// while walking the directory is traced and not thrown.
		if (!ContainerModule.location.beDebug()) {
			return;
		}
		ContainerModule.location.logT(100,
				  "ContainerInterfaceImpl.printFileSystemContent()"
				+ "\n, Phase: "+phase
		        + "\n, WorkDir: "+workDir);
		
		try {
			processFolder(new File(workDir));
		} catch (Exception exc) {
			ContainerModule.location.traceThrowableT(500,
					"ContainerInterfaceImpl.printFileSystemContent(String), Unexpected error: ",
					exc);
		}
	}
	
	private static final void processFolder(File dirToProcess) throws Exception {
		// listFiles returns null for a path that does not exist or cannot be listed, which ends
		// the walk for that folder with a debug message.
		File[] list = dirToProcess.listFiles();
		if (list == null) {
			ContainerModule.location.debugT("ContainerInterfaceImpl.processFolder(), Cannot list folder '"
					+ dirToProcess + "'. Probably the folder doesn't exist or it is currently locked.");
			return;
		}
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				// Recurses into subdirectories depth-first, so every file below the work directory
				// is printed.
				processFolder(list[i]);
			} else {
				printFileContent(list[i]);
			}
		}
	}
	
	private static final void printFileContent(File file) throws Exception {
		JarFile jarFile = null;
		if (!file.exists()) {
			ContainerModule.location.debugT(
					"ContainerInterfaceImpl.printFileContent(), File '"
					+file.getAbsolutePath()+"' doesn't exist.");
			return;
		}
		// The check is a case-sensitive suffix match on the path, so "lib.jar" is opened and
		// listed while "LIB.JAR" is only described by date and size.
		if (file.getAbsolutePath().endsWith(".jar")) {
			jarFile = new JarFile(file.getAbsolutePath());
			try {
				Enumeration<JarEntry> enumm = jarFile.entries();
				StringBuilder listJar = new StringBuilder();			
				while (enumm.hasMoreElements()) {
					listJar.append(process(enumm.nextElement()));
		    	}
				ContainerModule.location.debugT(
						  "ContainerInterfaceImpl.printFileContent()"
						+ "\n, File: '"+file.getAbsolutePath()+"'"
						+ "\n, LastModified: " +(new Date(file.lastModified()))
						+ "\n, Size: " +file.length()
						+"\n, Class Content: \n"+listJar);
			} finally {
				try {
					// Closing happens in finally so the jar is released even if reading its
					// entries fails; a failing close is only traced.
					jarFile.close();
				} catch (Exception exc) {
					ContainerModule.location.traceThrowableT(500,
							"Cannot close jar file ' "
							+jarFile.getName()+" '",
							exc);
				}
			}
		} else {
			ContainerModule.location.debugT(
					  "ContainerInterfaceImpl.printFileContent()"
					+ "\n, File '"+file.getAbsolutePath()+"'"
					+ "\n, LastModified: " +(new Date(file.lastModified()))
					+ "\n, Size: " +file.length());
		}
	}
	
	private static final String process(JarEntry entry) {
		StringBuilder sb = new StringBuilder();
		String name = entry.getName();
	    // Only class entries produce a line; other entries contribute an empty string, and a size
	    // the archive does not record appears as -1.
	    if (name.endsWith(".class")) {
	    	long size = entry.getSize();
	    	long compressedSize = entry.getCompressedSize();
	    	sb.append("Name: "+name+"\tSize: "+size+"\tCompressedSize: "+compressedSize+"\n");
	    }
	    return sb.toString();
	}
	
	private static final String getFileNames(File[] archives) {
		// Null is rendered as the text "null" so the debug message can still be built.
		if (archives == null) {
			return "null";
		}
		StringBuffer names = new StringBuffer("");
		// Each path starts on a new line and paths are separated by ", "; for example, /a/x.jar
		// and /a/y.jar give "\n/a/x.jar, \n/a/y.jar".
		for (int i = 0; i < archives.length; i++) {
			String path = archives[i].getAbsolutePath();
			names.append("\n"+path);
			if (i+1 < archives.length) {
				names.append(", ");
			}
		}
		return names.toString();
	}

	private static final String printIndexesDetails(String applicationName,
			Configuration appCfg) {
		try {
			// Any failure during the comparison is traced and null is returned, so the calling
			// trace message simply contains "null".
			return printIndexesDetailsException(applicationName, appCfg);
		} catch (Exception exc) {
			ContainerModule.location.traceThrowableT(500, 
					"ContainerInterfaceImpl.printIndexesDetails(), " +
							"Cannot print indexes details. Reason: ",
					exc);
			return null;
		}
	}

	/**
	 * Compares three indexes of the application's work folder: the one stored in version.bin, one
	 * computed from the files now on disk, and the configuration's index. Each disk index is
	 * compared with the configuration index. The last field is true when the two comparisons
	 * disagree about whether anything changed.
	 */
	private static final String printIndexesDetailsException(String applicationName,
			Configuration appCfg) throws Exception {
		DeployFacade deploy = ServiceFrame.getService().getProvidedInterface(Facades.class).getDeployFacade();
		File ejbWorkFolder = new File(deploy.getMyWorkDirectory(applicationName));
		// The container's own work directory sits inside the application's work folder, which is
		// the folder that gets indexed.
		File appWorkFolder = ejbWorkFolder.getParentFile();
		Index existingFsIndex = getExistingFSIndexIfAny(appWorkFolder);
		Index realFsIndex = getRealFSIndex(appWorkFolder);
		Index cfgIndex = getDBIndex(appCfg);
		FolderCompareResult existingFsToCfgIndexCompareResult = null;
		boolean existingFsToCfgIndexIsChanged = false;
		// A comparison runs only when both indexes exist; otherwise its result stays null and its
		// changed flag stays false.
		if ((existingFsIndex != null) && (cfgIndex != null)) {
			boolean traverseDeletedFolders = true;
			existingFsToCfgIndexCompareResult = 
				existingFsIndex.compare(cfgIndex, traverseDeletedFolders);
			existingFsToCfgIndexIsChanged = existingFsToCfgIndexCompareResult.isChanged();
		}
		FolderCompareResult realFsToCfgIndexCompareResult = null;
		boolean realFsToCfgIndexIsChanged = false;
		if ((realFsIndex != null) && (cfgIndex != null)) {
			boolean traverseDeletedFolders = true;
			realFsToCfgIndexCompareResult = realFsIndex.compare(cfgIndex, traverseDeletedFolders);
			realFsToCfgIndexIsChanged = realFsToCfgIndexCompareResult.isChanged();
		}
		return ", ExistingFSIndex: " +existingFsIndex
			+ "\n, RealFSIndex: " +realFsIndex
			+ "\n, CfgIndex: " +cfgIndex
			+ "\n, ExistingFsToCfgIndexCompareResult(" +existingFsToCfgIndexIsChanged+"): " +existingFsToCfgIndexCompareResult
			+ "\n, RealFsToCfgIndexCompareResult(" +realFsToCfgIndexIsChanged+"): " +realFsToCfgIndexCompareResult
			+ "\n, WrongExistingFSIndexState: " +(existingFsToCfgIndexIsChanged != realFsToCfgIndexIsChanged);
	}
	
	private static final Index getExistingFSIndexIfAny(File appWorkFolder) throws Exception {
		// A missing folder or a folder without version.bin yields null, so the caller skips that
		// comparison.
		if ((appWorkFolder == null) || !appWorkFolder.exists() || !appWorkFolder.isDirectory()) {
			return null;
		} else {
			File versionBin = new File(appWorkFolder, "version.bin");
			if (versionBin.exists()) {
				return (Index) getDeserializedObject(versionBin);
			} else {
				return null;
			}
		}
	}

	private static final Index getRealFSIndex(File appWorkFolder) throws Exception {
		if ((appWorkFolder == null) || !appWorkFolder.exists() || !appWorkFolder.isDirectory()) {
			return null;
		} else {
			// Computes a fresh index from the folder's current contents, unlike the stored one
			// read from version.bin.
			return HashUtils.getIndex(appWorkFolder);
		}
	}
	
	private static final Object  getDeserializedObject(File file) throws Exception {
		InputStream fis = null;
		try {
			// The stream is closed in finally and a failing close is only traced, so the
			// deserialization error, if any, is what propagates.
			fis = new FileInputStream(file);
			return getObject(fis);
		} finally {
			try {
				fis.close();
			} catch (Exception exc) {
				ContainerModule.location.traceThrowableT(500, "Cannot close stream. Reason: ", exc);
			}
		}
	}
	
	private static final Object getObject(InputStream is) throws Exception {
		// Reads exactly one serialized object from the start of the stream; the caller casts it to
		// Index.
		ObjectInputStream ois = new ObjectInputStream(is);
		return ois.readObject();
	}

	private static final Index getDBIndex(Configuration appCfg) throws Exception {
		// configuration type flag 4 marks a configuration that provides its own index
		if ((appCfg.getConfigurationType() & 4) != 0) {
			return appCfg.getIndex();
		}

		// Without an index of its own, the configuration's index is derived from its hierarchy
		// modification timestamp, turned into a string and passed to HashUtils.createIndex.
		ConfigurationHandlerFactory cfgHandlerFactory = 
			Environment.getEnvironment().getConfigurationFactory();
		return HashUtils.createIndex(String.valueOf(cfgHandlerFactory.getHierarchyModificationTS(appCfg.getPath())));
	}	
}
