/*
 * Serves the remote administration calls of the JMS connector container: it packs uploaded jar or
 * zip files into a library archive and deploys or undeploys it through the deploy controller
 * client, deploys standalone resource XML through the deploy service, and edits a deployed
 * application's factories and destinations through runtime changes. Library names are tracked in
 * two list entries of the JMSConnector root configuration, one for libraries deployed here and one
 * for libraries defined for use. Component edits keep added, updated and removed overlay files and
 * compare a ModificationFlag entry to catch concurrent edits. Every public method except the
 * setters first checks the caller's permission.
 */
package com.sap.engine.services.jmsconnector.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.frame.state.ManagementListener;
import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.interfaces.security.ServiceAccessPermission;
import com.sap.engine.lib.descriptors.jmsconnector.JmsResources;
import com.sap.engine.lib.io.FileUtils;
import com.sap.engine.lib.io.SerializableFile;
import com.sap.engine.services.dc.api.Client;
import com.sap.engine.services.dc.api.ClientFactory;
import com.sap.engine.services.dc.api.ComponentManager;
import com.sap.engine.services.dc.api.ConnectionException;
import com.sap.engine.services.dc.api.deploy.ComponentVersionHandlingRule;
import com.sap.engine.services.dc.api.deploy.DeployItem;
import com.sap.engine.services.dc.api.deploy.DeployProcessor;
import com.sap.engine.services.dc.api.explorer.RepositoryExplorer;
import com.sap.engine.services.dc.api.explorer.RepositoryExplorerException;
import com.sap.engine.services.dc.api.undeploy.UndeployItem;
import com.sap.engine.services.dc.api.undeploy.UndeployProcessor;
import com.sap.engine.services.dc.api.util.DALog;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.container.DeployCommunicator;
import com.sap.engine.services.deploy.container.WarningException;
import com.sap.engine.services.jmsconnector.JMSConnectorResourceAccessor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ApplicationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedConnectionFactoryDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.ExtendedDestinationDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.IResourceDescriptor;
import com.sap.engine.services.jmsconnector.admin.descriptor.LightXMLDescriptor;
import com.sap.engine.services.jmsconnector.deploy.ApplicationInfo;
import com.sap.engine.services.jmsconnector.deploy.ConnectionFactoryDescriptor;
import com.sap.engine.services.jmsconnector.deploy.DestinationDescriptor;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;
import com.sap.engine.services.jmsconnector.deploy.XMLParser;
import com.sap.engine.services.jmsconnector.exceptions.JMSConnectorException;
import com.sap.sdm.ant.api.ComponentIF;
import com.sap.sdm.ant.api.JarSAPException;
import com.sap.sdm.ant.api.JarSAPFactory;
import com.sap.sdm.ant.api.JarSAPIF;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.rmi.PortableRemoteObject;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Extending PortableRemoteObject exports the instance as a remote object when it is constructed,
 * which is why the constructor declares RemoteException. The deploy service, deploy communicator
 * and client factory are injected through setters after construction and must be set before the
 * calls that use them.
 */
public class JmsManagerImpl extends PortableRemoteObject implements JmsManager {
  /**
   * Config entry holding the list of libraries defined for use. defineJmsLibrary and
   * undefineJmsLibrary edit it, and getAllJmsLibraries prunes it.
   */
  private static final String DEFINED_LIBS        = "libraries";
  /**
   * Config entry holding the list of libraries deployed through deployJmsLibrary.
   * removeDeployJmsLibrary refuses any name missing from it, so this list decides what
   * undeployJmsLibrary may remove.
   */
  private static final String DEPLOYED_LIBS       = "deployed_jms_libraries";
  /**
   * Vendor given to built library archives and the default vendor when a library name has no
   * "vendor/" part. It is also sent as provider_name for resources and is the prefix of the
   * application names that deployComponent builds.
   */
  protected static final String SAP_PREFIX          = "sap.com";
  private static final String LOCATION            = "SAP AG";
  /**
   * Name of the deployment descriptor generated into the META-INF directory of each library
   * archive.
   */
  private static final String DEPLOY_FILE         = "sda-dd.xml";

  /**
   * Root configuration under which each application keeps its JMSConnector subconfiguration;
   * getAllApplications reads from here.
   */
  protected static final String ROOT_CONF           = "apps";

  /**
   * Name of the service permission that checkPermissions() demands. Together with the empty action
   * string below it forms the ServiceAccessPermission checked for the caller.
   */
  public static final String JMS_CONNECTOR_ALL_PERM_NAME = "jmsconnector_all_permission"; //$JL-SEC_SER_PERM$
  public static final String JMS_CONNECTOR_ALL_ACTION_NAME = ""; //$JL-SEC_SER_PERM$

  /**
   * Used to list applications, start and stop them, and open, commit or roll back runtime-change
   * configurations. It must be injected before any of those calls.
   */
  protected DeployCommunicator deployCommunicator;

  protected DeployService deploy;
  
  private static final Location location = Location.getLocation(JmsManagerImpl.class);

  /**
   * Directory where uploaded resource XML files and the temporary destination XML are written.
   * Library names and upload file names are checked against it so they cannot resolve outside it.
   */
  private String rootDir;
  protected ConfigurationHandlerFactory configurationHandlerFactory;
  /**
   * client, componentManager and repositoryExplorer are set and cleared together by
   * setClientFactory. repositoryExplorer is built lazily by isDeployed on first use. While client
   * is null, every library operation fails with "jmsconnector_1003".
   */
  private Client client = null;
  private ComponentManager componentManager = null;
  private RepositoryExplorer repositoryExplorer;
  /**
   * Accepts only names ending in ".jar" or ".zip". makeSda uses it to choose which staged files
   * are listed in provider.xml.
   */
  private FilenameFilter jmsLibraryFilter = new FilenameFilter() {
    public boolean accept(File dir, String name) {
      return name.endsWith(".jar") || name.endsWith(".zip");
    }
  };

  /**
   * Supplies the service context for the working directory and permission checks, and the cache of
   * application descriptors that the component editors read and update.
   */
  protected JmsContainerImpl jmsContainer;

  /**
   * Service working directory. Each library is staged in a "_<name>" subdirectory here and its
   * archive is built here as "<name>.sda".
   */
  protected final String workDir;

  public JmsManagerImpl(String rootDir, ConfigurationHandlerFactory configurationHandlerFactory, JmsContainerImpl jmsContainer) throws RemoteException {
      this.rootDir = rootDir;
      this.configurationHandlerFactory = configurationHandlerFactory;
      this.jmsContainer = jmsContainer;

      // Read from the container's service context, so that context must already be set when the
      // manager is constructed.
      workDir = jmsContainer.serviceContext.getServiceState().getWorkingDirectoryName();
  }

  public void setDeployCommunicator(DeployCommunicator deployCommunicator) {
      this.deployCommunicator = deployCommunicator;
  }

  public void setDeploy(DeployService deploy) {
    this.deploy = deploy;
  }

  /**
   * Deploys a JMS library in order: validate paths, stage each uploaded file, build the archive,
   * deploy it, record it in the deployed list, then define it. For libraryName "mylib" the staging
   * directory is workDir/_mylib and the archive is workDir/mylib.sda. An exception at any step
   * stops the later steps, so the configuration lists change only after the deploy controller has
   * accepted the archive.
   */
  public void deployJmsLibrary(String libraryName, SerializableFile[] libFiles) throws RemoteException, JMSConnectorException {
    checkPermissions();
    File file = new File(rootDir + File.separatorChar + libraryName);
    try {
      // The three checks reject a libraryName whose canonical target would fall outside rootDir or
      // workDir, such as one containing "..". The failure is reported as ADMIN_EXCEPTION before
      // anything is written.
      checkInsideDir(new File(rootDir + File.separatorChar), file);
      checkInsideDir(new File(workDir), new File(workDir, '_' + libraryName));
      checkInsideDir(new File(workDir), new File(workDir + File.separatorChar + libraryName + ".sda"));
    } catch (IOException e) {
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }
    // Removes any existing file at rootDir/libraryName before the deployment starts.
    file.delete();
    String logPrefix = "JMS Connector Container Library: " + libraryName;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " deploying...");
    // Each file is checked for content before it is written. An empty file aborts the deploy with
    // jmsconnector_1000, and a write failure is reported with the file in jmsconnector_1001.
    for (SerializableFile libFile : libFiles) {
      checkSerializableFile(libFile);
      try {
        writeLocalFile(libFile, libraryName);
      } catch (IOException ex) {
        throw new JMSConnectorException("jmsconnector_1001", libFile, ex);
      }
    }

    String libSda = workDir + File.separatorChar + libraryName + ".sda";

    // Any failure while building the archive becomes jmsconnector_1002. The finally block deletes
    // the staging directory whether or not the build succeeded, which leaves only the .sda file on
    // disk.
    try {
      makeSda(libraryName, libSda);
    } catch (Exception ex) {
      throw new JMSConnectorException("jmsconnector_1002", ex);
    } finally {
      FileUtils.deleteDirectory(new File(workDir, '_' + libraryName));
    }

    // The archive is deleted in the finally block whether the deploy succeeds or fails. A failed
    // deploy propagates past the configuration updates below.
    try {
      deploySda(libSda);
      if (location.beLogged(100)) {
        location.logT(100, "Created '" + libraryName + "' JMS Connector library.");
      }
    } finally {
      new File(libSda).delete();
    }
    // The name goes into the deployed list first, so undeployJmsLibrary will accept it.
    // defineJmsLibrary then confirms through the repository explorer that the library is really
    // present before it adds the name to the defined list.
    addDeployJmsLibrary(libraryName);
    defineJmsLibrary(libraryName);
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Rejects an upload whose byte content is null or has length zero, using an error code that
   * carries the file name.
   */
  private void checkSerializableFile(SerializableFile serFile) throws JMSConnectorException {
    byte[] content = serFile.getBytes();

    if (content == null || content.length == 0) {
      throw new JMSConnectorException("jmsconnector_1000", serFile.getFileName());
    }
  }

  /**
   * Writes an uploaded file into workDir when componentName is null, otherwise into
   * workDir/_componentName, which it creates if needed. The client supplies the file name, so
   * every target path is checked to stay inside its base directory. Returns the written file.
   */
  private File writeLocalFile(SerializableFile serFile, String componentName) throws IOException {
    File temp;
    if (componentName == null) {
      temp = checkInsideDir(new File(workDir), new File(workDir, serFile.getFileName()));
    } else {
      File componentWorkDir = checkInsideDir(new File(workDir), new File(workDir, '_' + componentName));
      componentWorkDir.mkdirs();
      temp = checkInsideDir(componentWorkDir, new File(componentWorkDir, serFile.getFileName()));
    }

    byte[] fileBytes = serFile.getBytes();
    InputStream fileIS = new ByteArrayInputStream(fileBytes);

    FileUtils.writeToFile(fileIS, temp);

    return temp;
  }

  /**
   * Compares canonical paths, so ".." segments and links are resolved before the test. Adding a
   * trailing separator to the base stops sibling prefixes from matching: with base /work the
   * prefix is "/work/", so /work2/x is rejected. The base directory itself also fails, since
   * "/work" does not start with "/work/". Returns the file unchanged so callers can use the check
   * inline.
   */
  private static File checkInsideDir(File baseDir, File file) throws IOException {
    String base = baseDir.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    if (!file.getCanonicalPath().startsWith(prefix)) {
      throw new IOException("File " + file.getPath() + " is outside of directory " + baseDir.getPath());
    }
    return file;
  }

  /**
   * Builds a library archive with the jar-building API: software type "library", counter "1", the
   * vendor prefix, and compression on. The layout is _key/META-INF/sda-dd.xml plus
   * _key/server/provider.xml. The whole _key tree becomes the file set written to destinationFile,
   * so staging must already hold the uploaded files.
   */
  private void makeSda(String keyName, String destinationFile) throws JarSAPException, IOException, ParserConfigurationException {
    JarSAPIF jarsap = JarSAPFactory.getInstance().createJarSAP(null);
    ComponentIF componentdef = jarsap.createComponent();

    jarsap.setSoftwaretype("library");
    componentdef.setCounter("1");
    componentdef.setVendor(SAP_PREFIX);
    componentdef.setLocation(LOCATION);
    jarsap.setCompress("true");

    File compMetaInfDir = new File(workDir + File.separatorChar + '_'  + keyName + File.separatorChar + "META-INF"); //$JL-SUPPRESS_RES$
    compMetaInfDir.mkdirs(); //$JL-EXC$
    String deployFile = compMetaInfDir.getPath() + File.separatorChar + DEPLOY_FILE;
    Utils.generateDeployXML(deployFile);
    jarsap.setDeployfile(deployFile);

    componentdef.setName(keyName);

    File compServerDir = new File(workDir + File.separatorChar + '_'  + keyName + File.separatorChar + "server"); //$JL-SUPPRESS_RES$
    compServerDir.mkdirs(); //$JL-EXC$
    String providerXmlFile = compServerDir.getPath() + File.separatorChar + "provider.xml";
    // The file list comes from the staging directory, the parent of server, and passes through
    // jmsLibraryFilter. Only top-level .jar and .zip files are named in provider.xml, but other
    // files in the tree are still packed.
    Utils.generateProviderXML(keyName, compServerDir.getParentFile().list(jmsLibraryFilter), providerXmlFile);

    jarsap.setJarfile(destinationFile);

    jarsap.createANTFileSet(compMetaInfDir.getParent()); //$JL-EXC$

    jarsap.execute();

  }

  /**
   * Deploys one archive through the component manager with the version handling rule set to
   * UPDATE_ALL_VERSIONS. Without a client it fails with jmsconnector_1003. Any deploy failure
   * becomes jmsconnector_1004 carrying the file name.
   */
  private DeployItem deploySda(String sdaFilename) throws JMSConnectorException {
    if (client == null) {
      throw new JMSConnectorException("jmsconnector_1003");
    }
    try {
      DeployProcessor deployProcessor = componentManager.getDeployProcessor();
      deployProcessor.setComponentVersionHandlingRule(ComponentVersionHandlingRule.UPDATE_ALL_VERSIONS);
      DeployItem deployItem = deployProcessor.createDeployItem(sdaFilename);
      deployProcessor.deploy(new DeployItem[]{deployItem});
      return deployItem;
    } catch (Exception ex) {
      throw new JMSConnectorException("jmsconnector_1004", sdaFilename, ex);
    }
  }

  /**
   * Closes and drops the current client and everything derived from it before taking the new
   * factory; a failure to close is only traced. A null factory leaves all three fields null. If
   * createClient fails, the failure is traced and the fields stay null, so later library
   * operations fail with jmsconnector_1003.
   */
  public void setClientFactory(ClientFactory clientFactory) {
    if (client != null) {
      try {
        client.close();
      } catch (Exception ex) {
        location.traceThrowableT(500, "Cannot close Client object of the Deploy Controller. Reason: ", ex);
      }
      client = null;
      componentManager = null;
      repositoryExplorer = null;
    }
    if (clientFactory != null) {
      try {
        client = clientFactory.createClient(DALog.getInstance(new DCLoggerImpl(location)));
      } catch (Exception ex) {
        location.traceThrowableT(500, "Cannot obtain Client object from ClientFactory of the Deploy Controller. Reason: ", ex);
        return;
      }
      componentManager = client.getComponentManager();
    }
  }

  /**
   * Builds the repository explorer from the current component manager. It needs a client, so it
   * fails with jmsconnector_1003 when none is set.
   */
  private void initRepositoryExplorer() throws RepositoryExplorerException, ConnectionException, JMSConnectorException {
    if (client == null) {
      throw new JMSConnectorException("jmsconnector_1003");
    }
    repositoryExplorer = componentManager.getRepositoryExplorerFactory().createRepositoryExplorer();
  }

  /**
   * Drops the name from the deployed list first; this fails with jmsconnector_1007 for a library
   * not deployed through this class. If the undeploy then fails, the name is added back so the
   * list still matches the repository, and the error is reported as jmsconnector_1005. Only after
   * a successful undeploy is the library undefined.
   */
  public void undeployJmsLibrary(String libraryName) throws RemoteException, JMSConnectorException {
    checkPermissions();
    if (client == null) {
      throw new JMSConnectorException("jmsconnector_1003");
    }
    removeDeployJmsLibrary(libraryName);
    try {
      UndeployProcessor undeployProcessor = componentManager.getUndeployProcessor();
      // Splits "vendor/name". "acme/mylib" gives vendor "acme" and name "mylib". "mylib" has index
      // -1, so it gets the default vendor and substring(0) keeps "mylib". "/mylib" also falls back
      // to the default vendor. A trailing slash gives an empty name.
      int slashIndex = libraryName.indexOf("/"); //$JL-STR_TOKENIZER$
      String vendor = (slashIndex > 0) ? libraryName.substring(0, slashIndex) : SAP_PREFIX;
      String name = (slashIndex < libraryName.length() - 1) ? libraryName.substring(slashIndex + 1) : "";

      UndeployItem[] undeployItems = {undeployProcessor.createUndeployItem(name, vendor)};

      undeployProcessor.undeploy(undeployItems);
    } catch (Exception ex) {
      try {
        addDeployJmsLibrary(libraryName);
      } catch (JMSConnectorException e) {
        location.traceThrowableT(500, "undeployJmsLibrary(" + libraryName + ") error: ", e);
      }
      throw new JMSConnectorException("jmsconnector_1005", libraryName, ex);
    }
    // undefineJmsLibrary throws jmsconnector_0020 if the name was never defined, even though the
    // undeploy has already completed by this point.
    undefineJmsLibrary(libraryName);
  }

  /**
   * Reports whether the repository holds an archive for the library, splitting "vendor/name" the
   * same way as undeployJmsLibrary. The explorer is created on first use and then reused. A
   * missing client gives jmsconnector_1003; any other failure is wrapped as jmsconnector_1006.
   */
  protected boolean isDeployed(String library) throws JMSConnectorException {
    if (client == null) {
      throw new JMSConnectorException("jmsconnector_1003");
    }
    try {
      if (repositoryExplorer == null) {
        initRepositoryExplorer();
      }
      int slashIndex = library.indexOf("/"); //$JL-STR_TOKENIZER$
      String vendor = (slashIndex > 0) ? library.substring(0, slashIndex) : SAP_PREFIX;
      String name = (slashIndex < library.length() - 1) ? library.substring(slashIndex + 1) : "";

      return repositoryExplorer.findSda(name, vendor) != null;
    } catch (Exception ex) {
      throw new JMSConnectorException("jmsconnector_1006", ex);
    }
  }

  /**
   * Adds a library to the defined list only after isDeployed confirms it; otherwise it fails with
   * jmsconnector_0018. A name already in the list is left alone, and no commit is made for it.
   */
  public void defineJmsLibrary(String libraryName) throws RemoteException, JMSConnectorException {
    checkPermissions();
    String logPrefix = "JMS Connector Container Library: " + libraryName;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " defining...");
    if (!isDeployed(libraryName)) {
      location.logT(500, logPrefix + " cannot define undeployed library.");
      throw new JMSConnectorException("jmsconnector_0018", libraryName);
    }
    ArrayList<String> libraries;
    ConfigurationHandler configurationHandler = null;
    try {
      configurationHandler = configurationHandlerFactory.getConfigurationHandler();
      // getRootConfig creates the JMSConnector root configuration when it does not exist yet.
      Configuration configuration = getRootConfig(configurationHandler, "JMSConnector", 1);
      try {
        // A missing entry means no library has been defined yet, so the method starts from an
        // empty list.
        libraries = (ArrayList<String>)configuration.getConfigEntry(DEFINED_LIBS);
      } catch (NameNotFoundException e) {
        libraries = new ArrayList<String>();
      }
      if (!libraries.contains(libraryName)) {
        libraries.add(libraryName);
        configuration.modifyConfigEntry(DEFINED_LIBS, libraries, true);
        configurationHandler.commit();
      }
    } catch (ConfigurationException e) {
      location.traceThrowableT(500, logPrefix + " configuration error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      // closeAllConfigurations runs even when nothing was committed, so the handler is released on
      // every path. A failure while closing is only traced.
      if (configurationHandler != null) {
        try {
          configurationHandler.closeAllConfigurations();
        } catch (ConfigurationException e) {
          location.traceThrowableT(500, logPrefix + " configuration error: ", e);
        }
      }
    }
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Same read, add-if-absent and commit pattern as defineJmsLibrary, but on the deployed list.
   * There is no permission check here because only permission-checked callers reach it.
   */
  private void addDeployJmsLibrary(String libraryName) throws JMSConnectorException {
    String logPrefix = "JMS Connector Container Library: " + libraryName;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " saving library name as jms deployed library in configuration...");
    ArrayList<String> libraries;
    ConfigurationHandler configurationHandler = null;
    try {
      configurationHandler = configurationHandlerFactory.getConfigurationHandler();
      Configuration configuration = getRootConfig(configurationHandler, "JMSConnector", 1);
      try {
        libraries = (ArrayList<String>)configuration.getConfigEntry(DEPLOYED_LIBS);
      } catch (NameNotFoundException e) {
        libraries = new ArrayList<String>();
      }
      if (!libraries.contains(libraryName)) {
        libraries.add(libraryName);
        configuration.modifyConfigEntry(DEPLOYED_LIBS, libraries, true);
        configurationHandler.commit();
      }
    } catch (ConfigurationException e) {
      location.traceThrowableT(500, logPrefix + " configuration error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      if (configurationHandler != null) {
        try {
          configurationHandler.closeAllConfigurations();
        } catch (ConfigurationException e) {
          location.traceThrowableT(500, logPrefix + " configuration error: ", e);
        }
      }
    }
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Removes a name from the defined list and commits. A name that is not in the list, including
   * when the entry itself is missing, fails with jmsconnector_0020 and leaves the configuration
   * unchanged.
   */
  public void undefineJmsLibrary(String libraryName) throws RemoteException, JMSConnectorException {
    checkPermissions();
    ArrayList libraries;
    ConfigurationHandler configurationHandler = null;
    try {
      configurationHandler = configurationHandlerFactory.getConfigurationHandler();
      Configuration configuration = getRootConfig(configurationHandler, "JMSConnector", 1);
      try {
        libraries = (ArrayList)configuration.getConfigEntry(DEFINED_LIBS);
      } catch (NameNotFoundException e) {
        libraries = new ArrayList();
      }
      if (!libraries.contains(libraryName)) {
        location.logT(500, "undefineJmsLibrary() " + libraryName + " is not defined.");
        throw new JMSConnectorException("jmsconnector_0020", libraryName);
      }
      libraries.remove(libraryName);
      configuration.modifyConfigEntry(DEFINED_LIBS, libraries, true);
      configurationHandler.commit();
    } catch (ConfigurationException e) {
      location.traceThrowableT(500, "undefineJmsLibrary() " + libraryName + " error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      if (configurationHandler != null) {
        try {
          configurationHandler.closeAllConfigurations();
        } catch (ConfigurationException e) {
          location.traceThrowableT(500, "undefineJmsLibrary() " + libraryName + " error: ", e);
        }
      }
    }
  }

  /**
   * Mirror of addDeployJmsLibrary: it removes a name from the deployed list and commits. It is the
   * gate that limits undeployJmsLibrary to libraries deployed through this class.
   */
  private void removeDeployJmsLibrary(String libraryName) throws JMSConnectorException {
    ArrayList libraries;
    ConfigurationHandler configurationHandler = null;
    try {
      configurationHandler = configurationHandlerFactory.getConfigurationHandler();
      Configuration configuration = getRootConfig(configurationHandler, "JMSConnector", 1);
      try {
        libraries = (ArrayList)configuration.getConfigEntry(DEPLOYED_LIBS);
      } catch (NameNotFoundException e) {
        libraries = new ArrayList();
      }
      if (!libraries.contains(libraryName)) {
        // do not remove if the library is not deployed with this method
        location.logT(500, "Cannot remove a library that is not deployed using the jms_deploy_library command");
        throw new JMSConnectorException("jmsconnector_1007", libraryName);
      }
      libraries.remove(libraryName);
      configuration.modifyConfigEntry(DEPLOYED_LIBS, libraries, true);
      configurationHandler.commit();
    } catch (ConfigurationException e) {
      location.traceThrowableT(500, "removeDeployJmsLibrary(" + libraryName + ") error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      if (configurationHandler != null) {
        try {
          configurationHandler.closeAllConfigurations();
        } catch (ConfigurationException e) {
          location.traceThrowableT(500, "removeDeployJmsLibrary(" + libraryName + ") error: ", e);
        }
      }
    }
  }

  /**
   * Passes straight through to the deploy service after the permission check.
   */
  public Hashtable getServerLibraries() throws RemoteException {
    checkPermissions();
    return deploy.getServerLibraries();
  }

  // fails if deploy controller is not initialized
  public ArrayList<String> getAllJmsLibraries() throws RemoteException, JMSConnectorException {
    // Returns the defined list after dropping each entry whose library the repository no longer
    // holds. The pruned list is written back only when something was dropped. Because isDeployed
    // needs a client, this call fails with jmsconnector_1003 or jmsconnector_1006 when the deploy
    // controller is unavailable.
    checkPermissions();
    ArrayList<String> libraries;
    ConfigurationHandler configurationHandler = null;
    try {
      configurationHandler = configurationHandlerFactory.getConfigurationHandler();
      Configuration configuration = getRootConfig(configurationHandler, "JMSConnector", 1);
      try {
        libraries = (ArrayList<String>)configuration.getConfigEntry(DEFINED_LIBS);
      } catch (NameNotFoundException e) {
        libraries = new ArrayList<String>();
      }
      // remove deleted libraries
      boolean isChanged = false;
      // The index moves forward only when an entry is kept, because remove shifts the later
      // entries left. With [a, b, c] and a missing, a is removed at index 0, and b, now at index
      // 0, is checked next.
      for (int i = 0; i < libraries.size(); ) {
        try {
          if (!isDeployed(libraries.get(i))) {
            isChanged = true;
            libraries.remove(i);
          } else {
            i++;
          }
        } catch (Exception ex) {
          throw new JMSConnectorException("jmsconnector_1006", ex);
        }
      }
      if (isChanged) {
        configuration.modifyConfigEntry(DEFINED_LIBS, libraries, true);
        configurationHandler.commit();
      }
    } catch (ConfigurationException e) {
      location.traceThrowableT(500, "getAllJmsLibraries() error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      if (configurationHandler != null) {
        try {
          configurationHandler.closeAllConfigurations();
        } catch (ConfigurationException e) {
          location.traceThrowableT(500, "getAllJmsLibraries() error: ", e);
        }
      }
    }
    return libraries;
  }

  /**
   * Stores the uploaded XML under rootDir with the client-supplied file name, after checking that
   * the name stays inside rootDir. It reads the application name from a migrated copy of the
   * content, deploys the stored file as a standalone application of the JMSConnector container,
   * and starts it.
   */
  public void deployJmsResource(SerializableFile xmlFile) throws RemoteException, JMSConnectorException {
    checkPermissions();
    File file = new File(rootDir + File.separatorChar + xmlFile.getFileName());
    try {
      checkInsideDir(new File(rootDir + File.separatorChar), file);
    } catch (IOException e) {
      location.traceThrowableT(500, "JMS Connector Container File: " + file.getPath() + " IO error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }
    // Deleting first is needed because a RandomAccessFile opened with "rw" does not truncate. A
    // shorter upload would otherwise keep the tail bytes of an older file.
    file.delete();
    String logPrefix = "JMS Connector Container File: " + file.getAbsoluteFile();
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " deploy...");
    RandomAccessFile out = null;
    try {
      out = new RandomAccessFile(file, "rw");
      out.write(xmlFile.getBytes());
    } catch (IOException e) {
      location.traceThrowableT(500, logPrefix + " IO error: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          location.traceThrowableT(500, logPrefix + " IO error: ", e);
        }
      }
    }

    String applicationName;
    try {
      // The migrated XML is parsed only to read the application name. The deploy below still uses
      // the original file on disk.
      DeployMigrator.MigrationResult migrationResult = DeployMigrator.migrate(new File[]{file}, true);
      byte[] substitutedXml = migrationResult.getXml();

      JmsResources resources = Parser.marshalJmsResource(substitutedXml);
      applicationName = resources.getApplicationName();
    } catch (Exception e1) {
      location.traceThrowableT(500, logPrefix + " Parser error: ", e1);
      throw new JMSConnectorException(logPrefix, e1);
    }

    // application_name is sent only when the descriptor names an application. isStandAlone and
    // provider_name are always sent.
    Properties props = new Properties();
    props.setProperty("isStandAlone", "true");
    if (applicationName != null) {
      props.setProperty("application_name", applicationName);
    }
    props.setProperty("provider_name", SAP_PREFIX);

    try {
      // The first result element has the form "Application : <name>", and the name is the text
      // after that prefix: "Application : acme/app" gives "acme/app".
      String[] depInfo = deploy.deploy(file.getAbsolutePath(), "JMSConnector", null, props);
      String appName = depInfo[0].substring("Application : ".length());

      deployCommunicator.startApplicationAndWait(appName);

      JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
    } catch (WarningException e) {
      location.traceThrowableT(400, logPrefix + " ", e); //$JL-EXC$

      deployCommunicator.startApplicationAndWait(e.getResult()[0].substring("Application : ".length()));
      JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
      throw e;
    }
  }

  /**
   * Removes the named application through the deploy service after the permission check.
   */
  public void undeployJmsResource(String applicationName) throws RemoteException {
    checkPermissions();
    deploy.remove(applicationName);
  }

  /**
   * Lists this container's applications in the older ApplicationInfo form together with their
   * status. A null list from the communicator gives an empty result. Any failure aborts the whole
   * listing with ADMIN_EXCEPTION.
   */
  public ArrayList getAllApplications() throws RemoteException, JMSConnectorException {
    checkPermissions();

    String[] apps = deployCommunicator.getMyApplications();
    ArrayList result = new ArrayList();
    if(apps == null) return result;

    ApplicationInfo applicationInfo;
    ConfigurationHandler configurationHandler = null;

    try {
      configurationHandler = configurationHandlerFactory.getConfigurationHandler();
      Configuration configuration = null;
      ApplicationDescriptor applicationDescriptor;
      for (int i = 0; i < apps.length; i++) {
        String app = apps[i];
        applicationDescriptor = jmsContainer.getApplicationDescriptor(app);
        // When the container has no cached descriptor, it is loaded from apps/<app>/JMSConnector.
        // The apps root is opened only once, on the first application that needs it.
        if (applicationDescriptor == null) {
          if (configuration == null) {
            configuration = configurationHandler.openConfiguration(JmsManagerImpl.ROOT_CONF, 0);
          }
          Configuration appConf = configuration.getSubConfiguration(app + '/' + "JMSConnector");
          applicationDescriptor = jmsContainer.loadApplicationFromConfiguration(appConf, app);
        }
        applicationInfo = DeployMigrator.convertTo640ApplicationDescriptor(applicationDescriptor);
        applicationInfo.status = deployCommunicator.getStatus(app);
        result.add(applicationInfo);
      }
    } catch (Exception e) {
      JMSConnectorResourceAccessor.location.traceThrowableT(500, "getAllApplications() error.", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    } finally {
      if (configurationHandler != null) {
        try {
          configurationHandler.closeAllConfigurations();
        } catch (ConfigurationException e) {
          location.traceThrowableT(500, "getAllApplications() error.", e);
        }
      }
    }
    return result;
  }

  /**
   * Builds a one-destination resource XML at rootDir/tmp.xml for the given application and
   * factory, deploys it as a standalone application, and starts it. Unlike deployJmsResource, it
   * sets no application_name or provider_name property.
   */
  public void createAndDeployDestination(String applicationName, String factoryName, String destinationName, String user, String password) throws RemoteException, JMSConnectorException {    
    checkPermissions();
    String logPrefix = "JMS Connector Container Application: " + applicationName + " component: " + destinationName;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " create and deploy destination...");
    File file = new File(rootDir + File.separatorChar + "tmp.xml");
    file.delete();
    ArrayList descr = new ArrayList(1);
    descr.add(new DestinationDescriptor(destinationName, factoryName, user, password, ""));
    try {
      XMLParser.generateDestinationXML(applicationName, descr, file.getAbsolutePath());
    } catch (Exception e) {
      location.traceThrowableT(500, logPrefix + " error generating xml: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }

    Properties props = new Properties();
    props.setProperty("isStandAlone", "true");
    try {
      String[] depInfo = deploy.deploy(file.getAbsolutePath(), "JMSConnector", null, props);
      String appName = depInfo[0].substring("Application : ".length());

      deployCommunicator.startApplicationAndWait(appName);

      JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
    } catch (WarningException e) {
      location.traceThrowableT(400, logPrefix + " ", e); //$JL-EXC$

      // The application name is taken from the warning's result, which has the same "Application :
      // <name>" form as a normal deploy result.
      String[] depInfo = e.getResult();
      String appName = depInfo[0].substring("Application : ".length());

      deployCommunicator.startApplicationAndWait(appName);
      JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
      throw e;
    }
  }

  /**
   * When global is true it calls startApplicationAndWait; otherwise it calls
   * startApplicationLocalAndWait. The same choice applies to stopApplication below.
   */
  public void startApplication(String applicationName, boolean global) throws RemoteException {
    checkPermissions();
    if (global) {
      deployCommunicator.startApplicationAndWait(applicationName);
    } else {
      deployCommunicator.startApplicationLocalAndWait(applicationName);
    }
  }

  public void stopApplication(String applicationName, boolean global) throws RemoteException {
    checkPermissions();
    if (global) {
      deployCommunicator.stopApplicationAndWait(applicationName);
    } else {
      deployCommunicator.stopApplicationLocalAndWait(applicationName);
    }
  }

  /**
   * Updates an existing factory or destination of a deployed application as a runtime change. Any
   * exception inside the try, including the RemoteException for a changed provider type, rolls
   * back the runtime changes and becomes ADMIN_EXCEPTION. Only the type -1 check comes before the
   * try and surfaces directly.
   */
  @SuppressWarnings({"unchecked"})
  public void updateComponent(ApplicationInfo applicationInfo, Object component) throws RemoteException, JMSConnectorException {
    checkPermissions();
    // An ApplicationInfo of type -1 cannot be edited and is refused before any runtime change is
    // started.
    if(applicationInfo.type == -1) throw new RemoteException("Visual admin is older version than this application and can not edit it.");

    String appName = applicationInfo.applicationName;
    String logPrefix = "JMS Connector Container Application: " + appName + " component: " + component;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " updating...");
    try {
      // Opens a writable runtime-change view of the application's JMSConnector configuration. It
      // must be ended by makeRuntimeChanges or rollbackRuntimeChanges.
      Configuration conf = deployCommunicator.startRuntimeChanges(appName).getSubConfiguration("JMSConnector");
      // Optimistic check. If the client sent the ModificationFlag it last saw and the server's
      // flag differs, for example "X" against "Y", the edit is rejected so the client must
      // refresh. If no flag was sent, the check is skipped.
      if(applicationInfo.properties != null) {
        String appModificationFlag = (String)applicationInfo.properties.get("ModificationFlag");
        if(appModificationFlag != null) {
          String serverModificationFlag = (String)conf.getConfigEntry("ModificationFlag");
          if(!appModificationFlag.equals(serverModificationFlag)) throw new RuntimeException("Application is updated: " + serverModificationFlag + " Please refresh.");
        }
      }

      // Prefers the container's cached descriptor and loads it from the opened configuration only
      // when none is cached.
      ApplicationDescriptor applicationDescriptor = jmsContainer.getApplicationDescriptor(appName);
      if (applicationDescriptor == null) {
        applicationDescriptor = jmsContainer.loadApplicationFromConfiguration(conf, appName);
      }

      if (component instanceof ConnectionFactoryDescriptor) {
        // Components are matched by toString. A factory whose hasNaming value differs from the one
        // in the client's list is rejected. A component matching no entry passes this check.
        for (int i = 0; i < applicationInfo.factoryDescriptors.size(); i++) {
          if (component.toString().equals(applicationInfo.factoryDescriptors.get(i).toString())) {
            // if this is changed of provider type reject this
            if(((ConnectionFactoryDescriptor)component).hasNaming() == ((ConnectionFactoryDescriptor)applicationInfo.factoryDescriptors.get(i)).hasNaming()) {
              break; //OK
            }
            throw new RemoteException("Jms provider type can not be changed through visual admin. Please redeploy to update the application");
          }
        }

        // The component is written in the older factory XML format, transformed to the current
        // one, and parsed back. convertedComponent therefore has the current descriptor type, and
        // jmsResources holds the same content as bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLParser.generateFactoryXML(appName, new ArrayList(Arrays.asList(component)), out);
        byte[] jmsResources = DeployMigrator.transform640FactoriesXml(out.toByteArray());
        ExtendedConnectionFactoryDescriptor convertedComponent =
          (ExtendedConnectionFactoryDescriptor)Parser.convertToDescriptor(Parser.marshalJmsResource(jmsResources)).getConnectionFactories().get(0);

        // If the component was itself added at runtime, it is replaced inside the added overlay,
        // which is then rewritten. In that case the updated overlay is not touched.
        boolean isAdded = false;
        LightXMLDescriptor addedResources = applicationDescriptor.getAddedResources();
        if(addedResources != null) {
          ArrayList resources = addedResources.getConnectionFactories();
          for(int i = 0; i < resources.size(); i++) {
            if(resources.get(i).toString().equals(convertedComponent.toString())) {
              resources.set(i, convertedComponent);
              isAdded = true;
              break;
            }
          }
        }
        //  modify _added or add/modify _updated
        if (isAdded) {
          conf.updateFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(Parser.convertToXML(addedResources)), 1);
        } else {
          LightXMLDescriptor updatedResources = applicationDescriptor.getUpdatedResources();
          // With no updated overlay yet, a new one is created holding only this component. Its
          // file is written straight from jmsResources, since those bytes describe exactly that
          // one component.
          if (updatedResources == null) {
            updatedResources = new LightXMLDescriptor();
            updatedResources.getConnectionFactories().add(convertedComponent);
            applicationDescriptor.setUpdatedResources(updatedResources);
            conf.addFileAsStream("jms-resources_updated.xml", new ByteArrayInputStream(jmsResources), 1);
          } else {
            boolean isFound = false;
            ArrayList resources = updatedResources.getConnectionFactories();
            // Replaces the entry with the same toString if there is one, otherwise appends. The
            // whole overlay is then serialized back to its file.
            for (int i = 0; i < resources.size(); i++) {
              if (resources.get(i).toString().equals(convertedComponent.toString())) {
                resources.set(i, convertedComponent);
                isFound = true;
                break;
              }
            }
            if (!isFound) {
              resources.add(convertedComponent);
            }
            conf.updateFileAsStream("jms-resources_updated.xml", new ByteArrayInputStream(Parser.convertToXML(updatedResources)), 1);
          }
        }
      } else {
        // Destination branch: the same conversion and overlay rules as the factory branch, but
        // without the provider type check.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLParser.generateDestinationXML(appName, new ArrayList(Arrays.asList(component)), out);
        byte[] jmsResources = DeployMigrator.transform640DestinationsXml(out.toByteArray());
        ExtendedDestinationDescriptor convertedComponent =
          (ExtendedDestinationDescriptor)Parser.convertToDescriptor(Parser.marshalJmsResource(jmsResources)).getDestinations().get(0);

        boolean isAdded = false;
        LightXMLDescriptor addedResources = applicationDescriptor.getAddedResources();
        //  modify _added or add/modify _updated
        if(addedResources != null) {
        ArrayList resources = addedResources.getDestinations();
          for(int i = 0; i < resources.size(); i++) {
            if(resources.get(i).toString().equals(convertedComponent.toString())) {
              resources.set(i, convertedComponent);
              isAdded = true;
              break;
            }
          }
        }
        if (isAdded) {
          conf.updateFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(Parser.convertToXML(addedResources)), 1);
        } else {
          LightXMLDescriptor updatedResources = applicationDescriptor.getUpdatedResources();
          if (updatedResources != null) {
            boolean isFound = false;
            ArrayList resources = updatedResources.getDestinations();
            for (int i = 0; i < resources.size(); i++) {
              if (resources.get(i).toString().equals(convertedComponent.toString())) {
                resources.set(i, convertedComponent);
                isFound = true;
                break;
              }
            }
            if (!isFound) {
              resources.add(convertedComponent);
            }
            conf.updateFileAsStream("jms-resources_updated.xml", new ByteArrayInputStream(Parser.convertToXML(updatedResources)), 1);
          } else {
            updatedResources = new LightXMLDescriptor();
            updatedResources.getDestinations().add(convertedComponent);
            applicationDescriptor.setUpdatedResources(updatedResources);
            conf.addFileAsStream("jms-resources_updated.xml", new ByteArrayInputStream(jmsResources), 1);
          }
        }
      }
      // A fresh flag is written so that clients holding the old flag are rejected by the check
      // above. The descriptor is handed to the container, and the runtime changes are committed
      // last.
      conf.modifyConfigEntry("ModificationFlag", ModificationFlagGenerator.createModificationFlag("visual admin"), true);
      jmsContainer.addRuntimeChange(applicationDescriptor, appName);
      deployCommunicator.makeRuntimeChanges(appName, true);
    } catch (Exception e) {
      location.traceThrowableT(500, logPrefix + " error updating component: ", e);
      deployCommunicator.rollbackRuntimeChanges(appName);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Removes a factory or destination as a runtime change. The cast to IResourceDescriptor happens
   * before any runtime change is opened. Errors inside the try roll back the changes and become
   * ADMIN_EXCEPTION.
   */
  public void removeComponent(ApplicationInfo applicationInfo, Object component) throws RemoteException, JMSConnectorException {
    checkPermissions();
    if(applicationInfo.type == -1) throw new RemoteException("Visual admin is older version than this application and can not edit it.");

    IResourceDescriptor resourceDescriptor = (IResourceDescriptor)component;
    String appName = applicationInfo.applicationName;
    String logPrefix = "JMS Connector Container Application: " + appName + " component: " + resourceDescriptor;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " removing...");
    try {
      Configuration conf = deployCommunicator.startRuntimeChanges(appName).getSubConfiguration("JMSConnector");
      if(applicationInfo.properties != null) {
        String appModificationFlag = (String)applicationInfo.properties.get("ModificationFlag");
        if(appModificationFlag != null) {
          String serverModificationFlag = (String)conf.getConfigEntry("ModificationFlag");
          if(!appModificationFlag.equals(serverModificationFlag)) throw new RuntimeException("Application is updated: " + serverModificationFlag + " Please refresh.");
        }
      }
      // Unlike update and add, this always loads the descriptor from the opened configuration
      // instead of the container cache.
      ApplicationDescriptor applicationDescriptor = jmsContainer.loadApplicationFromConfiguration(conf, appName, false);
      String componentName = resourceDescriptor.toString();
      if (resourceDescriptor instanceof ConnectionFactoryDescriptor) {
        // The component is taken out of the added overlay if present; only the first entry with a
        // matching toString is removed and the file rewritten.
        LightXMLDescriptor addedResources = applicationDescriptor.getAddedResources();
        if(addedResources != null) {
          ArrayList resources = addedResources.getConnectionFactories();
          // remove from the added resources if it is there
          for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).toString().equals(componentName)) {
              resources.remove(i);
              conf.updateFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(Parser.convertToXML(addedResources)), 1);
              break;
            }
          }
        }
        // If Merger finds the component among the working factories, it is recorded in the removed
        // overlay and dropped from the updated overlay. The removed overlay and its file are
        // created when missing and rewritten otherwise.
        ExtendedConnectionFactoryDescriptor componentForRemove = Merger.getResource(resourceDescriptor, applicationDescriptor.getConnectionFactories());
        if (componentForRemove != null) {
          // save it to removed resources
          LightXMLDescriptor removedResources = applicationDescriptor.getRemovedResources();
          if(removedResources != null) {
            removedResources.getConnectionFactories().add(componentForRemove);
            conf.updateFileAsStream("jms-resources_removed.xml", new ByteArrayInputStream(Parser.convertToXML(removedResources)), 1);
          } else {
            removedResources = new LightXMLDescriptor();
            removedResources.getConnectionFactories().add(componentForRemove);
            applicationDescriptor.setRemovedResources(removedResources);
            conf.addFileAsStream("jms-resources_removed.xml", new ByteArrayInputStream(Parser.convertToXML(removedResources)), 1);
          }

          LightXMLDescriptor updatedResources = applicationDescriptor.getUpdatedResources();
          if(updatedResources != null) {
            ArrayList resources = updatedResources.getConnectionFactories();
          // remove from the updated resources if it is there
            for (int i = 0; i < resources.size(); i++) {
              if (resources.get(i).toString().equals(componentName)) {
                resources.remove(i);
                conf.updateFileAsStream("jms-resources_updated.xml", new ByteArrayInputStream(Parser.convertToXML(updatedResources)), 1);
                break;
              }
            }
          }
        }
      } else {
        // Destination branch with the same added, removed and updated overlay handling as the
        // factory branch.
        LightXMLDescriptor addedResources = applicationDescriptor.getAddedResources();
        if (addedResources != null) {
          ArrayList resources = addedResources.getDestinations();
          for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).toString().equals(componentName)) {
              resources.remove(i);
              conf.updateFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(Parser.convertToXML(addedResources)), 1);
              break;
            }
          }
        }
        ExtendedDestinationDescriptor componentForRemove = Merger.getResource(resourceDescriptor, applicationDescriptor.getDestinations());
        if (componentForRemove != null) {
          // save it to removed resources
          LightXMLDescriptor removedResources = applicationDescriptor.getRemovedResources();
          if (removedResources != null) {
            removedResources.getDestinations().add(componentForRemove);
            conf.updateFileAsStream("jms-resources_removed.xml", new ByteArrayInputStream(Parser.convertToXML(removedResources)), 1);
          } else {
            removedResources = new LightXMLDescriptor();
            removedResources.getDestinations().add(componentForRemove);
            applicationDescriptor.setRemovedResources(removedResources);
            conf.addFileAsStream("jms-resources_removed.xml", new ByteArrayInputStream(Parser.convertToXML(removedResources)), 1);
          }

          LightXMLDescriptor updatedResources = applicationDescriptor.getUpdatedResources();
          if (updatedResources != null) {
            ArrayList resources = updatedResources.getDestinations();
            // remove from the updated resources if it is there
            for (int i = 0; i < resources.size(); i++) {
              if (resources.get(i).toString().equals(componentName)) {
                resources.remove(i);
                conf.updateFileAsStream("jms-resources_updated.xml", new ByteArrayInputStream(Parser.convertToXML(updatedResources)), 1);
                break;
              }
            }
          }
        }
      }
      // After the new flag is written, Merger.mergeOnStart is applied to the descriptor before it
      // is registered and committed. Add and update skip this step.
      conf.modifyConfigEntry("ModificationFlag", ModificationFlagGenerator.createModificationFlag("visual admin"), true);
      Merger.mergeOnStart(applicationDescriptor);
      jmsContainer.addRuntimeChange(applicationDescriptor, appName);
      deployCommunicator.makeRuntimeChanges(appName, true);
    } catch (Exception e) {
      location.traceThrowableT(500, logPrefix + " error removing component: ", e);
      deployCommunicator.rollbackRuntimeChanges(appName);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Adds a new factory or destination as a runtime change. A component whose toString matches one
   * in the client's lists is refused as already existing. Like update, any failure rolls back the
   * changes and becomes ADMIN_EXCEPTION.
   */
  @SuppressWarnings({"unchecked"})
  public void addComponent(ApplicationInfo applicationInfo, Object component) throws RemoteException, JMSConnectorException {
    checkPermissions();
    if(applicationInfo.type == -1) throw new RemoteException("Visual admin is older version than this application and can not edit it.");

    String appName = applicationInfo.applicationName;
    String logPrefix = "JMS Connector Container Application: " + appName + " component: " + component;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " adding...");
    try {
      Configuration conf = deployCommunicator.startRuntimeChanges(appName).getSubConfiguration("JMSConnector");
      if(applicationInfo.properties != null) {
        String appModificationFlag = (String)applicationInfo.properties.get("ModificationFlag");
        if(appModificationFlag != null) {
          String serverModificationFlag = (String)conf.getConfigEntry("ModificationFlag");
          if(!appModificationFlag.equals(serverModificationFlag)) throw new RuntimeException("Application is updated: " + serverModificationFlag + " Please refresh.");
        }
      }
      ApplicationDescriptor applicationDescriptor = jmsContainer.getApplicationDescriptor(appName);
      if(applicationDescriptor == null) {
        applicationDescriptor = jmsContainer.loadApplicationFromConfiguration(conf, appName);
      }
      if (component instanceof ConnectionFactoryDescriptor) {
        // check if component exist in the working resources
        for(int i = 0; i < applicationInfo.factoryDescriptors.size(); i++) {
          if(component.toString().equals(applicationInfo.factoryDescriptors.get(i).toString())) {
            // component already exists and we can not add it
            throw new RuntimeException("Component already exists: " + component);
          }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLParser.generateFactoryXML(appName, new ArrayList(Arrays.asList(component)), out);
        byte[] jmsResources = DeployMigrator.transform640FactoriesXml(out.toByteArray());
        ExtendedConnectionFactoryDescriptor convertedComponent =
          (ExtendedConnectionFactoryDescriptor)Parser.convertToDescriptor(Parser.marshalJmsResource(jmsResources)).getConnectionFactories().get(0);

        // The converted component is appended to the added overlay. If no overlay exists, a new
        // one is created and its file is written straight from jmsResources.
        LightXMLDescriptor addedResources = applicationDescriptor.getAddedResources();
        // save it to added resources
        if(addedResources != null) {
          ArrayList resources = addedResources.getConnectionFactories();
          resources.add(convertedComponent);
          conf.updateFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(Parser.convertToXML(addedResources)), 1);
        } else {
          addedResources = new LightXMLDescriptor();
          addedResources.getConnectionFactories().add(convertedComponent);
          applicationDescriptor.setAddedResources(addedResources);
          conf.addFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(jmsResources), 1);
        }

        // If the same component had been removed at runtime, its entry in the removed overlay is
        // dropped so that re-adding it cancels the removal.
        LightXMLDescriptor removedResources = applicationDescriptor.getRemovedResources();
        // remove it from removed resources if it exists there
        if(removedResources != null) {
          ArrayList resources = removedResources.getConnectionFactories();
          for(int i = 0; i < resources.size(); i++) {
            if(resources.get(i).toString().equals(convertedComponent.toString())) {
              resources.remove(i);
              conf.updateFileAsStream("jms-resources_removed.xml", new ByteArrayInputStream(Parser.convertToXML(removedResources)), 1);
              break;
            }
          }
        }
        // try to add it to the working configuration
        applicationDescriptor.getConnectionFactories().add(convertedComponent);
      } else {
        // Destination branch: the duplicate check uses the client's destination list, and the
        // overlays are handled as in the factory branch.
        for(int i = 0; i < applicationInfo.destinationsDescriptors.size(); i++) {
          if(component.toString().equals(applicationInfo.destinationsDescriptors.get(i).toString())) {
            // component already exists and we can not add it
            throw new RuntimeException("Component already exists: " + component);
          }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLParser.generateDestinationXML(appName, new ArrayList(Arrays.asList(component)), out);
        byte[] jmsResources = DeployMigrator.transform640DestinationsXml(out.toByteArray());
        ExtendedDestinationDescriptor convertedComponent = (ExtendedDestinationDescriptor) Parser.convertToDescriptor(Parser.marshalJmsResource(jmsResources)).getDestinations().get(0);

        LightXMLDescriptor addedResources = applicationDescriptor.getAddedResources();
        // save it to added resources
        if(addedResources != null) {
          ArrayList resources = addedResources.getDestinations();
          resources.add(convertedComponent);
          conf.updateFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(Parser.convertToXML(addedResources)), 1);
        } else {
          addedResources = new LightXMLDescriptor();
          addedResources.getDestinations().add(convertedComponent);
          applicationDescriptor.setAddedResources(addedResources);
          conf.addFileAsStream("jms-resources_added.xml", new ByteArrayInputStream(jmsResources), 1);
        }

        LightXMLDescriptor removedResources = applicationDescriptor.getRemovedResources();
        // remove it from removed resources if it exists there
        if(removedResources != null) {
          ArrayList resources = removedResources.getDestinations();
          for(int i = 0; i < resources.size(); i++) {
            if(resources.get(i).toString().equals(convertedComponent.toString())) {
              resources.remove(i);
              conf.updateFileAsStream("jms-resources_removed.xml", new ByteArrayInputStream(Parser.convertToXML(removedResources)), 1);
              break;
            }
          }
        }
        // try to add it to the working configuration
        applicationDescriptor.getDestinations().add(convertedComponent);
      }
      conf.modifyConfigEntry("ModificationFlag", ModificationFlagGenerator.createModificationFlag("visual admin"), true);
      jmsContainer.addRuntimeChange(applicationDescriptor, appName);
      deployCommunicator.makeRuntimeChanges(appName, true);
    } catch (Exception e) {
      location.traceThrowableT(500, logPrefix + " error adding component: ", e);
      deployCommunicator.rollbackRuntimeChanges(appName);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Wraps one descriptor in a new standalone application. '/' in the name becomes '~', and the
   * vendor prefix is added: "team/app" becomes "team~app" with full name "<vendor>/team~app". A
   * full name that is already deployed is refused with DEPLOY_EXCEPTION_DUPLICATE_APPLICATION.
   */
  public void deployComponent(String applicationName, Object descriptor) throws RemoteException, JMSConnectorException {
    checkPermissions();
    String[] apps = deployCommunicator.getDeployedApplications();
    applicationName = applicationName.replace('/', '~');
    String fullAppName = SAP_PREFIX + '/' + applicationName;
    String logPrefix = "JMS Connector Container Application: " + fullAppName + " component: " + descriptor;
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " deploying...");
    for (int i = 0; i < apps.length; i++) {
      if (apps[i].equals(fullAppName)) {
        location.logT(500, logPrefix + " Application name already exists.");
        throw new JMSConnectorException("DEPLOY_EXCEPTION_DUPLICATE_APPLICATION", fullAppName);
      }
    }
    File file;
    try {
      // This local workDir hides the field. It is the communicator's work directory for
      // jmsconnector/<full name>, created if needed, where standaloneapp.xml is generated.
      String workDir = deployCommunicator.getMyWorkDirectory("jmsconnector" +
        File.separatorChar + fullAppName);
      new File(workDir).mkdirs(); //$JL-EXC$
      String fileName = workDir + File.separatorChar + "standaloneapp.xml";
      file = new File(fileName);
      file.delete();
      ArrayList descr = new ArrayList();
      descr.add(descriptor);
      // The descriptor type decides whether factory XML or destination XML is generated. Anything
      // that is not a ConnectionFactoryDescriptor is written as a destination.
      if (descriptor instanceof ConnectionFactoryDescriptor) {
        XMLParser.generateFactoryXML(applicationName, descr, fileName);
      } else {
        XMLParser.generateDestinationXML(applicationName, descr, fileName);
      }
    } catch (Exception e) {
      location.traceThrowableT(500, logPrefix + " error deploying component: ", e);
      throw new JMSConnectorException("ADMIN_EXCEPTION", e);
    }
    Properties props = new Properties();
    props.setProperty("isStandAlone", "true");
    // The generated file is deleted in the finally block after the deploy, whether or not it
    // raised a warning. On a warning the application is still started and the warning is then
    // rethrown.
    try {
      deploy.deploy(file.getAbsolutePath(), "JMSConnector", null, props);
    } catch (WarningException e) {
      location.traceThrowableT(400, logPrefix + " ", e); //$JL-EXC$

      deployCommunicator.startApplicationAndWait(fullAppName);
      JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
      throw e;
    } finally {
      file.delete();
    }

    deployCommunicator.startApplicationAndWait(fullAppName);
    JMSConnectorResourceAccessor.location.logT(300, logPrefix + " done.");
  }

  /**
   * Only performs the permission check. A denial is wrapped in IllegalStateException because this
   * method declares no checked exceptions.
   */
  public void registerManagementListener(ManagementListener managementListener) {
    try {
      checkPermissions();
    } catch (AccessException e) {
      throw new IllegalStateException(e);
    }
    // not used for now
  }

  /**
   * Opens the named configuration with the given access, and creates it as a root configuration
   * when it does not exist.
   */
  private static final Configuration getRootConfig(ConfigurationHandler configurationHandler, String configurationName, int access) throws ConfigurationException {
    try {
      return configurationHandler.openConfiguration(configurationName, access);
    } catch (NameNotFoundException e) {
      return configurationHandler.createRootConfiguration(configurationName);
    }
  }

  private void checkPermissions() throws AccessException {
    checkPermissions(JMS_CONNECTOR_ALL_PERM_NAME, JMS_CONNECTOR_ALL_ACTION_NAME);
  }

  private void checkPermissions(String name, String actions) throws AccessException {
    checkUserPermission(new ServiceAccessPermission(name, actions));
  }

  /**
   * When the thread has no context the call counts as a system call and is allowed. Otherwise the
   * session principal is looked up as a user by logon ID. A lookup failure and a denied permission
   * both become AccessException, and the denial message names the permission.
   */
  private void checkUserPermission(Permission permission) throws AccessException {
    ApplicationServiceContext environment = jmsContainer.serviceContext;
    ThreadContext threadContext = environment.getCoreContext().getThreadSystem().getThreadContext();
    if (threadContext == null) {
      // System call, no checks needed
      return;
    }
    SecurityContextObject securityContextObject = (SecurityContextObject) threadContext.getContextObject("security");
    String principalName = securityContextObject.getSession().getPrincipal().getName();
    IUser iuser = null;
    try {
      iuser = UMFactory.getUserFactory().getUserByLogonID(principalName);
    } catch (UMException e) {
      throw new AccessException("The user " + principalName + " could not be authorized due to UME issues.", e);
    }
    try {
      iuser.checkPermission(permission);
    } catch (AccessControlException e) {
      throw new AccessException("The user " + principalName + " does not have permission: " + permission.getName(), e);
    }
  }
}
