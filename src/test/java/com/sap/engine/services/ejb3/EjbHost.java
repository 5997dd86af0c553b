package com.sap.engine.services.ejb3;

import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.connector.ConnectorServiceFrame;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.ejb3.model.impl.BeanIdentityImpl;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.result.MultipleResultImpl;
import com.sap.engine.services.ejb3.svc.ServiceFrameServerImpl;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;
import javax.transaction.TransactionManager;

import static org.assertj.core.api.Assertions.assertThat;

/** The stand-in engine with the deploy, connector and EJB services, and helpers to deploy EJB jars and resolve beans. */
public class EjbHost {
    public final ServiceHost host;
    public final DeployService deploy;
    public final TransactionManager tm;

    public EjbHost() throws Exception {
        host = new ServiceHost().start("deploy", new DeployServiceFrame()).start("connector", new ConnectorServiceFrame())
                .start("ejb", new ServiceFrameServerImpl());
        deploy = (DeployService) host.engine.lookup("deploy", false);
        tm = (TransactionManager) host.engine.lookup("transactionext", true);
    }

    /** A jar below the host's folder with the classes (from the test classes). */
    public File jar(String name, Class<?>... classes) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (Class<?> type : classes) {
            try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
                entries.put(type.getName().replace('.', '/') + ".class", in.readAllBytes());
            }
        }
        return jar(name, entries);
    }

    /** A jar below the host's folder with the class compiled from its source: it is not on the test class path. */
    public File jar(String name, String className, String source) throws Exception {
        Path sources = Files.createDirectories(host.dir.toPath().resolve("sources-" + System.nanoTime()));
        Path file = Files.writeString(sources.resolve(className.substring(className.lastIndexOf('.') + 1) + ".java"), source);
        assertThat(ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", sources.toString(),
                "-cp", System.getProperty("java.class.path"), file.toString())).isZero();
        String entry = className.replace('.', '/') + ".class";
        return jar(name, Map.of(entry, Files.readAllBytes(sources.resolve(entry))));
    }

    private File jar(String name, Map<String, byte[]> entries) throws Exception {
        File jar = new File(host.dir, "jars-" + System.nanoTime() + "/" + name);
        jar.getParentFile().mkdirs();
        try (OutputStream file = Files.newOutputStream(jar.toPath()); JarOutputStream out = new JarOutputStream(file)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new JarEntry(entry.getKey()));
                out.write(entry.getValue());
            }
        }
        return jar;
    }

    /** Deploys the jar as application sap.com/name; returns the deploy service's answer. */
    public String deploy(String name, File jar) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("application_name", name);
        return deploy.deploy(jar.getPath(), "EJBContainer", null, properties)[0];
    }

    public static MatchedClientViewIdentity identity(String app, String module, String bean, Class<?> view, AccessType access) {
        return new MatchedClientViewIdentity(new BeanIdentityImpl(app, module, bean), view.getName(), access, false);
    }

    /** Resolves a reference to the bean's view as the reference matcher does (starting its application). */
    public static Collection<Object> resolve(MatchedClientViewIdentity identity, boolean skipErrors) {
        MultipleResultImpl result = new MultipleResultImpl(identity.getInterfaceName(), null, skipErrors);
        result.add(identity);
        return result.getResult();
    }

    @SuppressWarnings("unchecked")
    public static <T> T resolve(String app, String module, String bean, Class<T> view, AccessType access) {
        return (T) resolve(identity(app, module, bean, view, access), false).iterator().next();
    }

    public void stop() {
        host.stop();
    }
}
