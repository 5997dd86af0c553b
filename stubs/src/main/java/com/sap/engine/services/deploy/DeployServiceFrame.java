// Stand-in for the SAP deploy service: keeps applications and libraries in the engine configuration
// (apps/<vendor>/<name>: container, archive, components, status, and the deploy properties as the property sheet
// globalData; libraries/<vendor>/<name>: files), hands the application parts to the registered containers,
// starts, stops, removes and changes applications, and tells the deploy listeners about each operation. Containers
// that work in phases (ContainerInterfaceExtension) commit each operation after it, and a new archive of one of
// their applications updates it in place.
package com.sap.engine.services.deploy;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.services.deploy.container.ApplicationDeployInfo;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;
import com.sap.engine.services.deploy.container.ContainerInterface;
import com.sap.engine.services.deploy.container.ContainerInterfaceExtension;
import com.sap.engine.services.deploy.container.DeployCommunicator;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.deploy.container.WarningException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeployServiceFrame implements ApplicationServiceFrame, DeployService {
    public static final String STARTED = "STARTED";
    public static final String STOPPED = "STOPPED";
    private static final String APPS = "apps";
    private static final String LIBRARIES = "libraries";

    private ApplicationServiceContext context;
    private final Map<String, ContainerInterface> containers = new ConcurrentHashMap<>();
    private final List<DeployListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, ConfigurationHandler> runtimeChanges = new ConcurrentHashMap<>();

    public void start(ApplicationServiceContext serviceContext) {
        context = serviceContext;
        serviceContext.getContainerContext().getObjectRegistry().registerInterface(this);
    }

    public void stop() {
        context.getContainerContext().getObjectRegistry().unregisterInterface();
    }

    public synchronized String[] deploy(String archivePath, String containerName, String[] remoteSupport,
                                        Properties properties) throws RemoteException {
        ContainerInterface container = container(containerName);
        File archive = new File(archivePath);
        String name = properties.getProperty("application_name");
        String app = properties.getProperty("provider_name", "sap.com") + "/"
                + (name != null ? name : container.getApplicationName(archive));
        boolean running = STARTED.equals(status(app));
        if (running) {
            stop(app, false);
        }
        ContainerInterfaceExtension phased = container instanceof ContainerInterfaceExtension
                ? (ContainerInterfaceExtension) container : null;
        boolean update = phased != null && status(app) != null && containerName.equals(containerOf(app));
        event(DeployEvent.DEPLOY_APP, DeployEvent.ACTION_START, app);
        ApplicationDeployInfo info = update ? update(app, archive, phased, containerName, properties) : withConfiguration(APPS, true, apps -> {
            Configuration appConfig = child(apps, app);
            for (String old : appConfig.getAllSubConfigurationNames()) {
                appConfig.getSubConfiguration(old).deleteConfiguration();
            }
            ApplicationDeployInfo deployed = container.deploy(new File[]{archive},
                    new ContainerDeploymentInfo(app, appConfig.createSubConfiguration(containerName)), properties);
            Configuration globalData = appConfig.createSubConfiguration("globalData");
            for (String key : properties.stringPropertyNames()) {
                globalData.addConfigEntry(key, properties.getProperty(key));
            }
            appConfig.modifyConfigEntry("container", containerName, true);
            appConfig.modifyConfigEntry("archive", archive.getName(), true);
            appConfig.modifyConfigEntry("components", deployed.getDeployedComponentNames(), true);
            appConfig.modifyConfigEntry("status", STOPPED, true);
            return deployed;
        }, phased == null ? null : () -> phased.rollbackDeploy(app));
        if (phased != null && !update) {
            try {
                phased.commitDeploy(app);
            } catch (WarningException e) {
                info.addWarnings(e.getWarnings());
            }
        }
        event(DeployEvent.DEPLOY_APP, DeployEvent.ACTION_FINISH, app);
        String[] result = {"Application : " + app};
        if (running) {
            start(app, false);
        }
        if (info.getWarnings().length > 0) {
            WarningException warning = new WarningException("Application " + app + " is deployed with warnings: "
                    + String.join("; ", info.getWarnings()));
            warning.setResult(result);
            throw warning;
        }
        return result;
    }

    public synchronized void remove(String app) throws RemoteException {
        if (STARTED.equals(checkDeployed(app))) {
            stop(app, false);
        }
        ContainerInterface container = container(containerOf(app));
        event(DeployEvent.REMOVE_APP, DeployEvent.ACTION_START, app);
        if (container instanceof ContainerInterfaceExtension) {
            ContainerInterfaceExtension phased = (ContainerInterfaceExtension) container;
            inHandler(handler -> {
                Configuration config = handler.openConfiguration(APPS + "/" + app, ConfigurationHandler.WRITE_ACCESS);
                phased.remove(app, handler, config);
                config.deleteConfiguration();
                return null;
            }, null, true);
            phased.commitRemove(app);
        } else {
            container.remove(app);
            withConfiguration(APPS + "/" + app, true, config -> {
                config.deleteConfiguration();
                return null;
            });
        }
        event(DeployEvent.REMOVE_APP, DeployEvent.ACTION_FINISH, app);
    }

    public Hashtable<String, String[]> getServerLibraries() throws RemoteException {
        return withConfiguration(LIBRARIES, false, libraries -> {
            Hashtable<String, String[]> found = new Hashtable<>();
            for (Map.Entry<String, Configuration> library : components(libraries, "files").entrySet()) {
                found.put(library.getKey(), (String[]) library.getValue().getConfigEntry("files"));
            }
            return found;
        });
    }

    /** Deploys (or replaces) the library vendor/name with its files. */
    public synchronized void deployLibrary(String library, String[] files) throws RemoteException {
        withConfiguration(LIBRARIES, true, libraries -> {
            child(libraries, library).modifyConfigEntry("files", files, true);
            return null;
        });
    }

    public boolean isLibraryDeployed(String library) throws RemoteException {
        return withConfiguration(LIBRARIES + "/" + library, false, config -> config != null);
    }

    public synchronized void removeLibrary(String library) throws RemoteException {
        if (!isLibraryDeployed(library)) {
            throw new DeploymentException("Library " + library + " is not deployed");
        }
        withConfiguration(LIBRARIES + "/" + library, true, config -> {
            config.deleteConfiguration();
            return null;
        });
    }

    /** Registers the container and starts its part of the applications that are running. */
    public synchronized DeployCommunicator registerContainer(ContainerInterface container) throws RemoteException {
        String name = container.getContainerInfo().getName();
        containers.put(name, container);
        for (String app : applications(name)) {
            if (STARTED.equals(status(app))) {
                withConfiguration(APPS + "/" + app, false, config -> {
                    container.prepareStart(app, config);
                    return null;
                });
                if (container instanceof ContainerInterfaceExtension) {
                    ((ContainerInterfaceExtension) container).commitStart(app);
                }
            }
        }
        return new Communicator(name);
    }

    public void unregisterContainer(String containerName) {
        containers.remove(containerName);
    }

    public void registerDeployListener(DeployListener listener) {
        listeners.add(listener);
    }

    public void unregisterDeployListener(DeployListener listener) {
        listeners.remove(listener);
    }

    private synchronized void start(String app, boolean local) throws RemoteException {
        if (STARTED.equals(checkDeployed(app))) {
            return;
        }
        ContainerInterface container = container(containerOf(app));
        event(DeployEvent.START_APP, local ? DeployEvent.LOCAL_ACTION_START : DeployEvent.ACTION_START, app);
        withConfiguration(APPS + "/" + app, false, config -> {
            container.prepareStart(app, config);
            return null;
        });
        if (container instanceof ContainerInterfaceExtension) {
            ((ContainerInterfaceExtension) container).commitStart(app);
        }
        setStatus(app, STARTED);
        event(DeployEvent.START_APP, local ? DeployEvent.LOCAL_ACTION_FINISH : DeployEvent.ACTION_FINISH, app);
    }

    private synchronized void stop(String app, boolean local) throws RemoteException {
        if (STOPPED.equals(checkDeployed(app))) {
            return;
        }
        ContainerInterface container = container(containerOf(app));
        event(DeployEvent.STOP_APP, local ? DeployEvent.LOCAL_ACTION_START : DeployEvent.ACTION_START, app);
        if (container instanceof ContainerInterfaceExtension) {
            withConfiguration(APPS + "/" + app, false, config -> {
                ((ContainerInterfaceExtension) container).prepareStop(app, config);
                return null;
            });
        }
        container.commitStop(app);
        setStatus(app, STOPPED);
        event(DeployEvent.STOP_APP, local ? DeployEvent.LOCAL_ACTION_FINISH : DeployEvent.ACTION_FINISH, app);
    }

    private void event(byte actionType, byte action, String app) {
        DeployEvent event = new DeployEvent(action, actionType, app);
        for (DeployListener listener : listeners) {
            listener.processApplicationEvent(event);
        }
    }

    private ContainerInterface container(String name) throws DeploymentException {
        ContainerInterface container = containers.get(name);
        if (container == null) {
            throw new DeploymentException("Container " + name + " is not running");
        }
        return container;
    }

    private String status(String app) throws RemoteException {
        return withConfiguration(APPS + "/" + app, false,
                config -> config == null || !config.existsConfigEntry("status") ? null : (String) config.getConfigEntry("status"));
    }

    private String checkDeployed(String app) throws RemoteException {
        String status = status(app);
        if (status == null) {
            throw new DeploymentException("Application " + app + " is not deployed");
        }
        return status;
    }

    private String containerOf(String app) throws RemoteException {
        return withConfiguration(APPS + "/" + app, false, config -> (String) config.getConfigEntry("container"));
    }

    private void setStatus(String app, String status) throws RemoteException {
        withConfiguration(APPS + "/" + app, true, config -> {
            config.modifyConfigEntry("status", status, true);
            return null;
        });
    }

    /** The applications (vendor/name) of the container, or all for null. */
    private String[] applications(String containerName) throws RemoteException {
        return withConfiguration(APPS, false, apps -> {
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, Configuration> app : components(apps, "container").entrySet()) {
                if (containerName == null || containerName.equals(app.getValue().getConfigEntry("container"))) {
                    found.add(app.getKey());
                }
            }
            return found.toArray(new String[0]);
        });
    }

    /** The configurations vendor/name below the root that hold the entry. */
    private static Map<String, Configuration> components(Configuration root, String entry) throws ConfigurationException {
        Map<String, Configuration> found = new TreeMap<>();
        for (String vendor : root == null ? new String[0] : root.getAllSubConfigurationNames()) {
            Configuration vendorConfig = root.getSubConfiguration(vendor);
            for (String name : vendorConfig.getAllSubConfigurationNames()) {
                Configuration component = vendorConfig.getSubConfiguration(name);
                if (component.existsConfigEntry(entry)) {
                    found.put(vendor + "/" + name, component);
                }
            }
        }
        return found;
    }

    /** The configuration at the slash-separated path below the parent, made where missing. */
    private static Configuration child(Configuration parent, String path) throws ConfigurationException {
        for (String part : path.split("/")) {
            parent = parent.existsSubConfiguration(part) ? parent.getSubConfiguration(part) : parent.createSubConfiguration(part);
        }
        return parent;
    }

    private interface Work<T> {
        T run(Configuration config) throws Exception;
    }

    private interface HandlerWork<T> {
        T run(ConfigurationHandler handler) throws Exception;
    }

    private interface Rollback {
        void run() throws RemoteException;
    }

    /** Updates the container's part of the application in place: the container reads and changes its configuration. */
    private ApplicationDeployInfo update(String app, File archive, ContainerInterfaceExtension container,
                                         String containerName, Properties properties) throws RemoteException {
        ApplicationDeployInfo info = inHandler(handler -> {
            Configuration appConfig = handler.openConfiguration(APPS + "/" + app, ConfigurationHandler.WRITE_ACCESS);
            ApplicationDeployInfo updated = container.makeUpdate(new File[]{archive},
                    new ContainerDeploymentInfo(app, appConfig.getSubConfiguration(containerName), handler), properties);
            appConfig.modifyConfigEntry("archive", archive.getName(), true);
            appConfig.modifyConfigEntry("components", updated.getDeployedComponentNames(), true);
            return updated;
        }, () -> container.rollbackUpdate(app, null, properties), true);
        container.commitUpdate(app);
        return info;
    }

    /** Runs the work with a handler of its own and commits if it writes; on failure rolls back the container's part, if given. */
    private <T> T inHandler(HandlerWork<T> work, Rollback rollback, boolean write) throws RemoteException {
        ConfigurationHandler handler = context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        boolean done = false;
        try {
            T result = work.run(handler);
            if (write) {
                handler.commit();
            }
            done = true;
            return result;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new DeploymentException(e.getMessage(), e);
        } finally {
            close(handler);
            if (!done && rollback != null) {
                rollback.run();
            }
        }
    }

    /**
     * Runs the work on the configuration at the path (null if there is none, when reading; made, when writing)
     * and commits what it wrote.
     */
    private <T> T withConfiguration(String path, boolean write, Work<T> work) throws RemoteException {
        return withConfiguration(path, write, work, null);
    }

    private <T> T withConfiguration(String path, boolean write, Work<T> work, Rollback rollback) throws RemoteException {
        return inHandler(handler -> {
            Configuration config;
            try {
                config = handler.openConfiguration(path, write ? ConfigurationHandler.WRITE_ACCESS : ConfigurationHandler.READ_ACCESS);
            } catch (NameNotFoundException e) {
                config = write ? handler.createRootConfiguration(path) : null;
            }
            return work.run(config);
        }, rollback, write);
    }

    private static void close(ConfigurationHandler handler) {
        try {
            handler.closeAllConfigurations();
        } catch (ConfigurationException ignored) {
            // the stand-in's handlers close without failing
        }
    }

    /** The deploy service as one container sees it. */
    private class Communicator implements DeployCommunicator {
        private final String containerName;

        Communicator(String containerName) {
            this.containerName = containerName;
        }

        public String[] getDeployedApplications() throws RemoteException {
            return applications(null);
        }

        public String[] getMyApplications() throws RemoteException {
            return applications(containerName);
        }

        public String getStatus(String applicationName) throws RemoteException {
            return status(applicationName);
        }

        public Configuration getAppConfigurationForReadAccess(String applicationName) throws ConfigurationException {
            return context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler()
                    .openConfiguration(APPS + "/" + applicationName, ConfigurationHandler.READ_ACCESS);
        }

        public String getMyWorkDirectory(String subPath) {
            return new File(context.getServiceState().getWorkingDirectoryName(), subPath).getPath();
        }

        public void startApplicationAndWait(String applicationName) throws RemoteException {
            start(applicationName, false);
        }

        public void startApplicationLocalAndWait(String applicationName) throws RemoteException {
            start(applicationName, true);
        }

        public void stopApplicationAndWait(String applicationName) throws RemoteException {
            stop(applicationName, false);
        }

        public void stopApplicationLocalAndWait(String applicationName) throws RemoteException {
            stop(applicationName, true);
        }

        public Configuration startRuntimeChanges(String applicationName) throws RemoteException {
            checkDeployed(applicationName);
            ConfigurationHandler handler = context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
            try {
                Configuration config = handler.openConfiguration(APPS + "/" + applicationName, ConfigurationHandler.WRITE_ACCESS);
                runtimeChanges.put(applicationName, handler);
                event(DeployEvent.RUNTIME_CHANGES, DeployEvent.ACTION_START, applicationName);
                return config;
            } catch (ConfigurationException e) {
                close(handler);
                throw new DeploymentException(e.getMessage(), e);
            }
        }

        public void makeRuntimeChanges(String applicationName, boolean restart) throws RemoteException {
            ConfigurationHandler handler = runtimeChanges.remove(applicationName);
            if (handler == null) {
                throw new DeploymentException("No runtime changes of " + applicationName + " are open");
            }
            try {
                handler.commit();
            } catch (ConfigurationException e) {
                throw new DeploymentException(e.getMessage(), e);
            } finally {
                close(handler);
            }
            container(containerOf(applicationName)).commitRuntimeChanges(applicationName);
            if (restart && STARTED.equals(status(applicationName))) {
                stop(applicationName, false);
                start(applicationName, false);
            }
            event(DeployEvent.RUNTIME_CHANGES, DeployEvent.ACTION_FINISH, applicationName);
        }

        public void rollbackRuntimeChanges(String applicationName) throws RemoteException {
            ConfigurationHandler handler = runtimeChanges.remove(applicationName);
            if (handler != null) {
                close(handler);
            }
            container(containerOf(applicationName)).rollbackRuntimeChanges(applicationName);
        }
    }
}
