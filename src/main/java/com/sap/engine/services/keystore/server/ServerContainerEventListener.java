package com.sap.engine.services.keystore.server;

import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.ShellInterface;
import com.sap.engine.services.keystore.impl.security.SecurityRestrictionsChecker;

/**
 * Hands the keystore commands to the shell while it is there, and follows the security service.
 */
public class ServerContainerEventListener implements ContainerEventListener {

    public static final String[] DESIRED_MODULES = {"shell", "security"};

    private final Command[] commands;
    private final KeyStoreServiceFrame frame;
    private ShellInterface shell;
    private int commandsId;

    public ServerContainerEventListener(Command[] commands, KeyStoreServiceFrame frame) {
        this.commands = commands;
        this.frame = frame;
    }

    public synchronized void interfaceAvailable(String interfaceName, Object interfaceImpl) {
        if ("shell".equals(interfaceName)) {
            shell = (ShellInterface) interfaceImpl;
            commandsId = shell.registerCommands(commands);
        }
    }

    public synchronized void interfaceNotAvailable(String interfaceName) {
        if ("shell".equals(interfaceName)) {
            shell = null;
        }
    }

    public void serviceStarted(String serviceName, Object serviceInterface) {
        if ("security".equals(serviceName)) {
            SecurityRestrictionsChecker.securityIsAvailable((SecurityContext) KeyStoreServiceFrame.getServiceContext()
                    .getContainerContext().getObjectRegistry().getProvidedInterface("security_api"));
        }
    }

    public void serviceStopped(String serviceName) {
        if ("security".equals(serviceName)) {
            SecurityRestrictionsChecker.securityIsNotAvailable();
        }
    }

    /** Takes the commands back from the shell. */
    public synchronized void stop() {
        if (shell != null) {
            shell.unregisterCommands(commandsId);
            shell = null;
        }
    }

    @Override
    public String toString() {
        return "keystore container listener of " + frame;
    }
}
