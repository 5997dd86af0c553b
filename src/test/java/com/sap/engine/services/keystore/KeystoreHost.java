package com.sap.engine.services.keystore;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerWrapper;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.engine.services.security.SecurityServerFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.naming.InitialContext;

/**
 * The stand-in engine with the security and keystore services started, in a fresh instance folder under
 * target/ (files the shell commands may use lie under {@link #dir}); and keytool-made key material.
 */
public class KeystoreHost {

    public final File dir;
    public final EngineHost engine;
    public String out;
    public String err;

    public KeystoreHost() throws Exception {
        dir = new File("target/keystore-test/" + UUID.randomUUID() + "/SID").getAbsoluteFile();
        engine = new EngineHost(new File(dir, "J00"), null);
        engine.startService("security", new SecurityServerFrame());
        engine.startService("keystore", new KeyStoreServiceFrame());
    }

    /** Runs a shell command; its output is in out and err. */
    public String run(String command, String... args) {
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        engine.runCommand(command, args, stdout, stderr);
        out = stdout.toString(StandardCharsets.UTF_8);
        err = stderr.toString(StandardCharsets.UTF_8);
        return out.trim();
    }

    public String path(String name) {
        return new File(dir, name).getPath();
    }

    public KeystoreManagerWrapper manager() throws Exception {
        return (KeystoreManagerWrapper) new InitialContext().lookup("interfaces/keystore_api");
    }

    public void stop() {
        engine.stop();
    }

    /** Runs the JDK's keytool in the folder. */
    public void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + command + ": " + output);
        }
    }

    /**
     * Makes ca.p12 (a CA key pair, password "secret"), leaf.p12 (a key pair signed by the CA, chain leaf, CA)
     * and ca.cer (the CA certificate, DER).
     */
    public void makeKeyMaterial() throws Exception {
        dir.mkdirs();
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA,O=Test",
                "-ext", "bc:c", "-validity", "30", "-keystore", "ca.p12", "-storepass", "secret");
        keytool("-exportcert", "-alias", "ca", "-keystore", "ca.p12", "-storepass", "secret", "-file", "ca.cer");
        keytool("-genkeypair", "-alias", "leaf", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=leaf,O=Test",
                "-validity", "30", "-keystore", "leaf.p12", "-storepass", "secret");
        keytool("-certreq", "-alias", "leaf", "-keystore", "leaf.p12", "-storepass", "secret", "-file", "leaf.csr");
        keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-storepass", "secret", "-infile", "leaf.csr",
                "-outfile", "leaf.cer", "-validity", "20");
        keytool("-importcert", "-noprompt", "-alias", "ca", "-file", "ca.cer", "-keystore", "leaf.p12", "-storepass", "secret");
        keytool("-importcert", "-alias", "leaf", "-file", "leaf.cer", "-keystore", "leaf.p12", "-storepass", "secret");
    }

    public KeyStore load(String p12) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, p12))) {
            store.load(in, "secret".toCharArray());
        }
        return store;
    }
}
