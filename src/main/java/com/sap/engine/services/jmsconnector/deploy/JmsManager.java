package com.sap.engine.services.jmsconnector.deploy;

import com.sap.engine.frame.state.ManagementListener;
import com.sap.engine.lib.io.SerializableFile;
import com.sap.engine.services.jmsconnector.exceptions.JMSConnectorException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The remote administration of the JMS connector service: JMS provider libraries, and the applications that
 * deploy JMS connection factories and destinations.
 */
public interface JmsManager extends Remote {

  void deployJmsLibrary(String libraryName, SerializableFile[] libFiles) throws RemoteException, JMSConnectorException;

  void undeployJmsLibrary(String libraryName) throws RemoteException, JMSConnectorException;

  void defineJmsLibrary(String libraryName) throws RemoteException, JMSConnectorException;

  void undefineJmsLibrary(String libraryName) throws RemoteException, JMSConnectorException;

  Hashtable getServerLibraries() throws RemoteException;

  ArrayList<String> getAllJmsLibraries() throws RemoteException, JMSConnectorException;

  void deployJmsResource(SerializableFile xmlFile) throws RemoteException, JMSConnectorException;

  void undeployJmsResource(String applicationName) throws RemoteException;

  /** The applications of the JMS connector, as {@link ApplicationInfo}s. */
  ArrayList getAllApplications() throws RemoteException, JMSConnectorException;

  void createAndDeployDestination(String applicationName, String factoryName, String destinationName, String user,
                                  String password) throws RemoteException, JMSConnectorException;

  void startApplication(String applicationName, boolean global) throws RemoteException;

  void stopApplication(String applicationName, boolean global) throws RemoteException;

  void addComponent(ApplicationInfo applicationInfo, Object component) throws RemoteException, JMSConnectorException;

  void updateComponent(ApplicationInfo applicationInfo, Object component) throws RemoteException, JMSConnectorException;

  void removeComponent(ApplicationInfo applicationInfo, Object component) throws RemoteException, JMSConnectorException;

  /** Deploys one factory or destination as the stand-alone application sap.com/applicationName. */
  void deployComponent(String applicationName, Object descriptor) throws RemoteException, JMSConnectorException;

  void registerManagementListener(ManagementListener managementListener);
}
