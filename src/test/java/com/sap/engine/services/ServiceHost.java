package com.sap.engine.services;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.interfaces.security.SecuritySession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The stand-in engine in a fresh instance folder under target/ (files the shell commands may use lie under
 * {@link #dir}), with the services a test starts.
 */
public class ServiceHost {

    public final File dir;
    public final EngineHost engine;
    public String out;

    public ServiceHost() throws Exception {
        dir = new File("target/service-test/" + UUID.randomUUID() + "/SID").getAbsoluteFile();
        dir.mkdirs();
        engine = new EngineHost(new File(dir, "J00"), null);
    }

    public ServiceHost start(String name, ApplicationServiceFrame frame) throws Exception {
        engine.startService(name, frame);
        return this;
    }

    /** Runs a shell command; returns what it printed (also in out). */
    public String run(String command, String... args) {
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        engine.runCommand(command, args, stdout, stdout);
        out = stdout.toString(StandardCharsets.UTF_8);
        return out;
    }

    /** Writes the file below dir; returns its path. */
    public String file(String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), content);
        return file.getPath();
    }

    /** Sets the entries (name, value, ...) of the configuration at the path, making it where missing. */
    public void configure(String path, String... entries) throws Exception {
        ConfigurationHandler handler = engine.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        try {
            String root = path.substring(0, path.indexOf('/'));
            Configuration config;
            try {
                config = handler.openConfiguration(root, ConfigurationHandler.WRITE_ACCESS);
            } catch (NameNotFoundException e) {
                config = handler.createRootConfiguration(root);
            }
            for (String part : path.substring(root.length() + 1).split("/")) {
                config = config.existsSubConfiguration(part) ? config.getSubConfiguration(part) : config.createSubConfiguration(part);
            }
            for (int i = 0; i < entries.length; i += 2) {
                config.modifyConfigEntry(entries[i], entries[i + 1], true);
            }
            handler.commit();
        } finally {
            handler.closeAllConfigurations();
        }
    }

    /** The configuration at the path, read now (null if there is none). */
    public Configuration read(String path) throws Exception {
        ConfigurationHandler handler = engine.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        try {
            return handler.openConfiguration(path, ConfigurationHandler.READ_ACCESS);
        } catch (NameNotFoundException e) {
            return null;
        } finally {
            handler.closeAllConfigurations();
        }
    }

    /** Runs the call on this thread as the user logged on. */
    public <T> T as(String user, Callable<T> call) throws Exception {
        ThreadSystem threads = engine.getCoreContext().getThreadSystem();
        ThreadContext context = new ThreadContext(false);
        context.setContextObject("security", new SecurityContextObject(new SecuritySession(() -> user)));
        threads.setThreadContext(context);
        try {
            return call.call();
        } finally {
            threads.setThreadContext(null);
        }
    }

    public void stop() {
        engine.stop();
    }
}
