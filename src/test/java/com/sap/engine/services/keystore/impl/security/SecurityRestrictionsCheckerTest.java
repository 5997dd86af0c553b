package com.sap.engine.services.keystore.impl.security;

import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.interfaces.security.SecurityContextObject;
import com.sap.engine.interfaces.security.SecuritySession;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.engine.services.keystore.KeystoreHost;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerManagement;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerWrapper;
import com.sap.engine.services.security.SecurityServerFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Properties;
import java.util.concurrent.Callable;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class SecurityRestrictionsCheckerTest {

    private static KeystoreHost host;
    private static KeystoreManagerWrapper keystore;
    private static KeystoreManagerManagement management;
    private static KeyStoreEntry certificate;

    @BeforeAll
    static void start() throws Exception {
        host = new KeystoreHost();
        host.makeKeyMaterial();
        keystore = host.manager();
        management = (KeystoreManagerManagement) host.engine.getManagementInterface("keystore");
        Certificate ca = host.load("ca.p12").getCertificate("ca");
        certificate = new KeyStoreEntry(ca);
        management.createKeystoreView("secure", new Properties());
        Properties open = new Properties();
        open.setProperty("security_type", "unsecure");
        management.createKeystoreView("open", open);
        keystore.writeEntry("secure", "stored", certificate);
        keystore.writeEntry("TrustedCAs", "root", certificate);
        ProtectionDomainFactory.registerComponent(App.class.getName(), "sap.com/app");
    }

    @AfterAll
    static void stop() {
        ProtectionDomainFactory.unregisterComponent(App.class.getName());
        host.stop();
    }

    /** Application code calling the keystore. */
    static class App {
        static <T> T call(Callable<T> call) throws Exception {
            return call.call();
        }
    }

    private static <T> T as(String user, Callable<T> call) throws Exception {
        ThreadSystem threads = host.engine.getCoreContext().getThreadSystem();
        ThreadContext context = new ThreadContext(false);
        context.setContextObject("security", new SecurityContextObject(new SecuritySession(() -> user)));
        threads.setThreadContext(context);
        try {
            return call.call();
        } finally {
            threads.setThreadContext(null);
        }
    }

    private static <T> T app(String user, Callable<T> call) throws Exception {
        return as(user, () -> App.call(call));
    }

    @Test
    void checksUsersPerOperationOnSecureViews() throws Exception {
        assertThatThrownBy(() -> app("bob", () -> keystore.readEntry("secure", "stored")))
                .isInstanceOf(KeyStoreException.class).hasMessageContaining("User [bob] is not authorized");
        management.grantUserPermission("secure", "stored", "READ_ENTRY", "bob");
        assertThat(app("bob", () -> keystore.readEntry("secure", "stored"))).isNotNull();
        assertThatThrownBy(() -> app("bob", () -> {
            keystore.deleteEntry("secure", "stored");
            return null;
        })).hasMessageContaining("REMOVE_ENTRY");

        // whoever creates an entry may do everything with it
        management.grantUserPermission("secure", null, "CREATE_ENTRY_AT_VIEW", "carol");
        app("carol", () -> {
            keystore.writeEntry("secure", "mine", certificate);
            keystore.deleteEntry("secure", "mine");
            return null;
        });
        assertThat(keystore.exists("secure", "mine")).isFalse();

        // TrustedCAs can be read by everybody, written by nobody without permission; unsecure views by all
        assertThat(app("eve", () -> keystore.readEntry("TrustedCAs", "root"))).isNotNull();
        assertThatThrownBy(() -> app("eve", () -> {
            keystore.writeEntry("TrustedCAs", "evil", certificate);
            return null;
        })).hasMessageContaining("CREATE_ENTRY_AT_VIEW");
        app("eve", () -> {
            keystore.writeEntry("open", "any", certificate);
            keystore.writeEntry("DEFAULT", "any", certificate);
            return null;
        });
        assertThatThrownBy(() -> app("eve", () -> {
            management.createKeystoreView("eves", new Properties());
            return null;
        })).hasMessageContaining("CREATE_VIEW");
        assertThatThrownBy(() -> app("eve", () -> {
            management.grantUserPermission("secure", null, "ALL", "eve");
            return null;
        })).hasMessageContaining("GRANT_PERMISSION");

        // engine code alone (like the shell) is trusted
        assertThat(as("eve", () -> keystore.readEntry("secure", "stored"))).isNotNull();
    }

    @Test
    void aViewRecreatedAsSecureIsCheckedAgain() throws Exception {
        assertThatThrownBy(() -> app("eve", () -> keystore.readEntry("reused", "any"))).isInstanceOf(KeyStoreException.class);
        Properties open = new Properties();
        open.setProperty("security_type", "unsecure");
        management.createKeystoreView("reused", open);
        app("eve", () -> {
            keystore.writeEntry("reused", "any", certificate);
            return null;
        });
        host.run("DeleteView", "reused");
        management.createKeystoreView("reused", new Properties());
        assertThatThrownBy(() -> app("eve", () -> {
            keystore.writeEntry("reused", "again", certificate);
            return null;
        })).hasMessageContaining("CREATE_ENTRY_AT_VIEW");
    }

    @Test
    void checksApplicationCodeBeforeFallingBackToTheUser() throws Exception {
        assertThatThrownBy(() -> app("dave", () -> keystore.readEntry("secure", "stored")))
                .hasMessageContaining("User [dave] is not authorized");
        management.grantCodePermission("sap.com/app", "java.security.SecurityPermission", "keystore.READ_ENTRY.secure.*", null);
        assertThat(app("dave", () -> keystore.readEntry("secure", "stored"))).isNotNull();
        assertThatThrownBy(() -> app("dave", () -> keystore.size("secure"))).hasMessageContaining("not authorized");
    }

    @Test
    void protectsReadOnlyPropertiesAndNeedsTheSecurityService() throws Exception {
        assertThatThrownBy(() -> management.setProperty("open", "security_type", "secure"))
                .hasMessageContaining("read-only property with key[security_type]");
        management.setProperty("open", "owner", "ops");
        assertThat(keystore.getKeystoreViewProperties("open")).containsEntry("owner", "ops");
        assertThatThrownBy(() -> management.createKeystoreView("secure", new Properties())).hasMessageContaining("already exists");

        host.engine.stopService("security");
        try {
            assertThatThrownBy(() -> keystore.readEntry("secure", "stored"))
                    .hasMessageContaining("without working 'security' service");
        } finally {
            host.engine.startService("security", new SecurityServerFrame());
            host.engine.stopService("keystore");
            host.engine.startService("keystore", new com.sap.engine.services.keystore.server.KeyStoreServiceFrame());
            keystore = host.manager();
            management = (KeystoreManagerManagement) host.engine.getManagementInterface("keystore");
        }
        assertThat(keystore.readEntry("secure", "stored")).isNotNull();
    }
}
