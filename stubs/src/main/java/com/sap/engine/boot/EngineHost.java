// Stand-in for the SAP engine (service container, shell service, transaction manager and naming): starts service
// frames with an in-memory configuration (saved to a file when one is named), offers the interfaces they register
// to each other and to JNDI, and runs the shell commands they hand to the shell; the CIM service is bound in JNDI as
// "CIMService"; it installs the naming provider's object factory builder. Run from the command line:
//   EngineHost [<command> [arguments...]]   (-Dengine.instance=<instance folder>, -Dengine.services=<names, in order>)
// without a command it runs one command a line from standard input, all in one engine session.
package com.sap.engine.boot;

import com.sap.cim.api.core.CIMDomainManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.container.ApplicationContainerContext;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.registry.ObjectRegistry;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.state.ManagementInterface;
import com.sap.engine.frame.state.ServiceState;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.ShellInterface;
import com.sap.engine.interfaces.transaction.TransactionManagerStandIn;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.engine.system.SystemEnvironment;
import com.sap.engine.system.naming.provider.ObjectFactoryBuilderImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

public class EngineHost {
    public static final String SHELL_PROVIDER = "InQMyShell";
    private static final Map<String, String> FRAMES = Map.ofEntries(
            Map.entry("security", "com.sap.engine.services.security.SecurityServerFrame"),
            Map.entry("keystore", "com.sap.engine.services.keystore.server.KeyStoreServiceFrame"),
            Map.entry("deploy", "com.sap.engine.services.deploy.DeployServiceFrame"),
            Map.entry("naming", "com.sap.engine.services.jndi.JNDIFrame"),
            Map.entry("applocking", "com.sap.engine.services.applocking.AppLockingApplicationFrame"),
            Map.entry("ts", "com.sap.engine.services.ts.TransactionServiceFrame"),
            Map.entry("jmsconnector", "com.sap.engine.services.jmsconnector.JmsConnectorServiceFrame"),
            Map.entry("servlet_jsp", "com.sap.engine.services.servlets_jsp.server.ServletsAndJspServerFrame"),
            Map.entry("connector", "com.sap.engine.services.connector.ConnectorServiceFrame"),
            Map.entry("ejb", "com.sap.engine.services.ejb3.svc.ServiceFrameServerImpl"),
            Map.entry("destinations", "com.sap.security.core.server.destinations.service.DestinationServiceFrame"));
    private static final String SERVICES = "security,keystore,deploy,naming,applocking,ts,jmsconnector,servlet_jsp,connector,ejb,destinations";

    static {
        if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null) {
            System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", PortableRemoteObjectStandIn.class.getName());
        }
        try {
            NamingManager.setObjectFactoryBuilder(new ObjectFactoryBuilderImpl());
        } catch (NamingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final File instanceDir;
    private final CoreContext coreContext;
    private final ClusterContext clusterContext;
    private final Map<String, Object> providedInterfaces = new HashMap<>();
    private final Map<String, Object> serviceInterfaces = new HashMap<>();
    private final Map<String, ManagementInterface> managementInterfaces = new HashMap<>();
    private final Map<String, RuntimeConfiguration> runtimeConfigurations = new HashMap<>();
    private final Map<String, ApplicationServiceFrame> services = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final Map<Integer, Command[]> commandSets = new HashMap<>();
    private final String namingFactoryBefore = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);

    /**
     * @param instanceDir the instance folder (like /usr/sap/SID/J00); the server process runs in
     *                    j2ee/cluster/server0 below it, and the system name is the name of its parent folder
     * @param configFile  where the configuration is saved on commit, or null to keep it in memory only
     */
    public EngineHost(File instanceDir, File configFile) throws IOException {
        this.instanceDir = instanceDir.getAbsoluteFile();
        this.coreContext = new CoreContext(new ConfigurationHandlerFactory(configFile));
        this.clusterContext = new ClusterContext(this.instanceDir.getParentFile().getName(), 0);
        SystemEnvironment.setProperty("user.dir", new File(this.instanceDir, "j2ee/cluster/server0").getPath());
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, NamingContextFactory.class.getName());
        NamingContextFactory.BINDINGS.put("CIMService", new CIMDomainManager());
        ProtectionDomainFactory.registerComponent(EngineHost.class.getPackageName() + ".", "service:shell");
        register("shell", new ShellInterface() {
            public int registerCommands(Command[] offered) {
                synchronized (commands) {
                    int id = commandSets.size() + 1;
                    commandSets.put(id, offered);
                    for (Command command : offered) {
                        String[] providers = command.getSupportedShellProviderNames();
                        if (providers != null && Arrays.asList(providers).contains(SHELL_PROVIDER)) {
                            commands.put(command.getName().toUpperCase(Locale.ENGLISH), command);
                        }
                    }
                    return id;
                }
            }

            public void unregisterCommands(int id) {
                synchronized (commands) {
                    Command[] offered = commandSets.remove(id);
                    if (offered != null) {
                        commands.values().removeAll(Arrays.asList(offered));
                    }
                }
            }
        }, true);
        register("transactionext", new TransactionManagerStandIn(), true);
    }

    public CoreContext getCoreContext() {
        return coreContext;
    }

    /** Starts the frame as the named service, on a system thread of the engine. */
    public void startService(String name, ApplicationServiceFrame frame) throws ServiceException {
        ProtectionDomainFactory.registerComponent(frame.getClass().getName().replaceFirst("(\\.services\\.[^.]+\\.).*", "$1"),
                "service:" + name);
        ApplicationServiceContext context = new ApplicationServiceContext(coreContext,
                new ApplicationContainerContext(new ObjectRegistry(this, name)), new ServiceState(this, name), clusterContext);
        Throwable[] failure = new Throwable[1];
        Thread starter = new Thread(() -> {
            try {
                frame.start(context);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "service-start-" + name);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException("interrupted while starting " + name);
        }
        if (failure[0] instanceof ServiceException) {
            throw (ServiceException) failure[0];
        } else if (failure[0] != null) {
            throw new IllegalStateException("service " + name + " failed to start", failure[0]);
        }
        services.put(name, frame);
        fire(ContainerEventListener.MASK_SERVICE_STARTED, name, serviceInterfaces.get(name));
    }

    public void stopService(String name) {
        ApplicationServiceFrame frame = services.remove(name);
        synchronized (this) {
            runtimeConfigurations.remove(name);
        }
        if (frame != null) {
            frame.stop();
            fire(ContainerEventListener.MASK_SERVICE_STOPPED, name, null);
        }
    }

    /** Stops the services in reverse order of their start and clears what they bound. */
    public void stop() {
        List<String> names = new ArrayList<>(services.keySet());
        for (int i = names.size() - 1; i >= 0; i--) {
            stopService(names.get(i));
        }
        NamingContextFactory.BINDINGS.clear();
        if (namingFactoryBefore == null) {
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        } else {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, namingFactoryBefore);
        }
    }

    public synchronized void register(String name, Object impl, boolean provided) {
        (provided ? providedInterfaces : serviceInterfaces).put(name, impl);
        NamingContextFactory.BINDINGS.put(provided ? "interfaces/" + name : name, impl);
        if (provided) {
            fire(ContainerEventListener.MASK_INTERFACE_AVAILABLE, name, impl);
        }
    }

    public synchronized void unregister(String name, boolean provided) {
        (provided ? providedInterfaces : serviceInterfaces).remove(name);
        NamingContextFactory.BINDINGS.remove(provided ? "interfaces/" + name : name);
        if (provided) {
            fire(ContainerEventListener.MASK_INTERFACE_NOT_AVAILABLE, name, null);
        }
    }

    public synchronized Object lookup(String name, boolean provided) {
        return (provided ? providedInterfaces : serviceInterfaces).get(name);
    }

    /** Adds the listener and tells it at once about the wanted services and interfaces already there. */
    public synchronized void addListener(int mask, Set<String> names, ContainerEventListener listener) {
        listeners.add(new Object[]{mask, names, listener});
        for (String name : names) {
            if ((mask & ContainerEventListener.MASK_INTERFACE_AVAILABLE) != 0 && providedInterfaces.containsKey(name)) {
                listener.interfaceAvailable(name, providedInterfaces.get(name));
            }
            if ((mask & ContainerEventListener.MASK_SERVICE_STARTED) != 0 && services.containsKey(name)) {
                listener.serviceStarted(name, serviceInterfaces.get(name));
            }
        }
    }

    private void fire(int event, String name, Object impl) {
        for (Object[] registration : new ArrayList<>(listeners)) {
            ContainerEventListener listener = (ContainerEventListener) registration[2];
            if (((Integer) registration[0] & event) == 0 || !((Set<?>) registration[1]).contains(name)) {
                continue;
            }
            switch (event) {
                case ContainerEventListener.MASK_SERVICE_STARTED:
                    listener.serviceStarted(name, impl);
                    break;
                case ContainerEventListener.MASK_SERVICE_STOPPED:
                    listener.serviceStopped(name);
                    break;
                case ContainerEventListener.MASK_INTERFACE_AVAILABLE:
                    listener.interfaceAvailable(name, impl);
                    break;
                default:
                    listener.interfaceNotAvailable(name);
            }
        }
    }

    public synchronized void setManagementInterface(String serviceName, ManagementInterface managementInterface) {
        managementInterfaces.put(serviceName, managementInterface);
    }

    public synchronized ManagementInterface getManagementInterface(String serviceName) {
        return managementInterfaces.get(serviceName);
    }

    public synchronized void setRuntimeConfiguration(String serviceName, RuntimeConfiguration runtimeConfiguration) {
        runtimeConfigurations.put(serviceName, runtimeConfiguration);
    }

    /**
     * Changes properties of a service, as the engine's config tool does: the runtime configuration the service
     * registered takes them while it runs (with its other properties) and may refuse them; then they are stored.
     */
    public void changeServiceProperties(String serviceName, Properties changed) throws ServiceException, ConfigurationException {
        ServiceState state = new ServiceState(this, serviceName);
        RuntimeConfiguration runtime;
        synchronized (this) {
            runtime = runtimeConfigurations.get(serviceName);
        }
        if (runtime != null) {
            Properties properties = state.getProperties();
            properties.putAll(changed);
            runtime.updateProperties(properties);
        }
        state.storeProperties(changed);
    }

    public File getServiceDirectory(String serviceName) {
        return new File(instanceDir, "j2ee/cluster/server0/services/" + serviceName);
    }

    /** Runs a shell command as the shell does; what it prints goes to out and err. */
    public boolean runCommand(String name, String[] args, OutputStream out, OutputStream err) {
        Command command;
        synchronized (commands) {
            command = commands.get(name.toUpperCase(Locale.ENGLISH));
        }
        if (command == null) {
            new PrintStream(err, true).println("Unknown command " + name + "; known: " + commands.keySet());
            return false;
        }
        command.exec(() -> err, InputStream.nullInputStream(), out, args);
        return true;
    }

    public static void main(String[] args) throws Exception {
        File instance = new File(System.getProperty("engine.instance", "target/engine/SID/J00"));
        EngineHost host = new EngineHost(instance, new File(instance, "configuration.ser"));
        for (String service : System.getProperty("engine.services", SERVICES).split(",")) {
            host.startService(service, (ApplicationServiceFrame) Class.forName(FRAMES.get(service))
                    .getDeclaredConstructor().newInstance());
        }
        boolean known = true;
        if (args.length > 0) {
            known = host.runCommand(args[0], Arrays.copyOfRange(args, 1, args.length), System.out, System.err);
        } else {
            BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                String[] words = line.trim().split("\\s+");
                known &= words[0].isEmpty()
                        || host.runCommand(words[0], Arrays.copyOfRange(words, 1, words.length), System.out, System.err);
            }
        }
        System.out.flush();
        host.stop();
        System.exit(known ? 0 : 1);
    }
}
