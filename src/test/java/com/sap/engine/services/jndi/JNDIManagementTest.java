package com.sap.engine.services.jndi;

import com.sap.engine.frame.state.ManagementListener;
import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.jndi.itsam.SAP_ITSAMJNDIRegistryWrapper;
import com.sap.engine.services.jndi.itsam.SAP_ITSAMJNDIRegistry_Impl;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDIContext;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDINamedObject;
import com.sap.engine.services.rmi_p4.Dispatch;
import com.sap.engine.services.security.SecurityServerFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.management.openmbean.CompositeData;
import javax.naming.InitialContext;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SuppressWarnings("unchecked")
class JNDIManagementTest {

    private static final String PROPERTIES = "cluster_config/system/instances/current_instance/cfg/services/naming/properties";

    private static ServiceHost host;

    @BeforeAll
    static void start() throws Exception {
        host = new ServiceHost().start("security", new SecurityServerFrame()).start("naming", new JNDIFrame());
        InitialContext naming = new InitialContext();
        naming.bind("shop/config/currency", "EUR");
        naming.bind("shop/queues/orders", new Reference("javax.jms.Queue", new StringRefAddr("physicalName", "ORDERS")));
        SecurityServerFrame.getManagementContext().grant("jndi/sap.com/shop", "lookup", "alice");
        SecurityServerFrame.getManagementContext().grant("jndi/sap.com/shop", "lookup", "bob");
        SecurityServerFrame.getManagementContext().grant("jndi/sap.com/shop", "bind", "bob");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    static class Listener implements ManagementListener, Serializable {
    }

    /** Dispatches the operation with the arguments (written with object streams, or data streams if data). */
    private static byte[] dispatch(int opnum, boolean data, Object... args) throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        if (data) {
            DataOutputStream out = new DataOutputStream(request);
            for (Object arg : args) {
                byte[] bytes = ((String) arg).getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } else {
            try (ObjectOutputStream out = new ObjectOutputStream(request)) {
                for (Object arg : args) {
                    out.writeObject(arg);
                }
            }
        }
        PermissionAdministratorp4_Skel skeleton = new PermissionAdministratorp4_Skel();
        skeleton.setDelegate((PermissionAdministrator) host.engine.getManagementInterface("naming"));
        Dispatch call = new Dispatch(request.toByteArray());
        skeleton.dispatch(null, call, opnum);
        return call.getReply();
    }

    private static Object object(byte[] reply) throws Exception {
        return new ObjectInputStream(new ByteArrayInputStream(reply)).readObject();
    }

    @Test
    void skeletonDispatchesTheOperationsToTheManagementInterface() throws Exception {
        PermissionAdministrator admin = (PermissionAdministrator) host.engine.getManagementInterface("naming");
        assertThat(new PermissionAdministratorp4_Skel().getOperations()).hasSize(12);

        for (byte[] reply : new byte[][]{dispatch(0, false, "sap.com/shop"), dispatch(1, true, "sap.com/shop")}) {
            Map<String, String[]> permissions = (Map<String, String[]>) object(reply);
            assertThat(permissions.get("lookup")).containsExactly("alice", "bob");
            assertThat(permissions.get("bind")).containsExactly("bob");
        }
        assertThat((Map<?, ?>) object(dispatch(0, false, "sap.com/other"))).isEmpty();
        for (int op : new int[]{4, 5}) {
            assertThat((Map<String, ?>) object(dispatch(op, false))).containsOnlyKeys("sap.com/shop");
        }
        for (int op : new int[]{8, 9}) {
            assertThat((Map<String, String>) object(dispatch(op, false))).containsEntry("shop/config/currency", "java.lang.String")
                    .containsEntry("shop/queues/orders", "javax.naming.Reference").isEqualTo(admin.listAllBindings());
        }
        assertThat(new ObjectInputStream(new ByteArrayInputStream(dispatch(6, false))).readInt()).isEqualTo(admin.getBoundObjectsCount())
                .isEqualTo(((Map<?, ?>) admin.listAllBindings()).size());
        assertThat(new DataInputStream(new ByteArrayInputStream(dispatch(7, false))).readInt()).isEqualTo(admin.getBoundObjectsCount());
        assertThat(new ObjectInputStream(new ByteArrayInputStream(dispatch(10, false))).readInt()).isEqualTo(admin.getByteArrayCacheSize())
                .isGreaterThanOrEqualTo(2).isLessThan(admin.getBoundObjectsCount());
        assertThat(new DataInputStream(new ByteArrayInputStream(dispatch(11, false))).readInt()).isEqualTo(admin.getByteArrayCacheSize());
        dispatch(2, false, new Listener());
        dispatch(3, false, new Listener());
    }

    @Test
    void registryMBeanBrowsesTheNamingAsCompositeData() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName registry = new ObjectName(SAP_ITSAMJNDIRegistry_Impl.OBJECT_NAME);
        String[] signature = {"java.lang.String"};

        SAP_ITSAMJNDIContext shop = SAP_ITSAMJNDIRegistryWrapper.getSAP_ITSAMJNDIContextForCData(
                (CompositeData) server.invoke(registry, "getJNDIContext", new Object[]{"shop"}, signature));
        assertThat(shop.getShortName()).isEqualTo("shop");
        assertThat(shop.getSubcontexts()).extracting(s -> s.getName() + "|" + s.getShortName())
                .containsExactly("shop/config|config", "shop/queues|queues");
        assertThat(shop.getNamedObjects()).isEmpty();
        SAP_ITSAMJNDINamedObject orders = SAP_ITSAMJNDIRegistryWrapper.getSAP_ITSAMJNDIContextForCData(
                (CompositeData) server.invoke(registry, "getJNDIContext", new Object[]{"shop/queues"}, signature)).getNamedObjects()[0];
        assertThat(orders.getName()).isEqualTo("shop/queues/orders");
        assertThat(orders.getClassName()).isEqualTo("javax.naming.Reference");
        assertThat(orders.getAttributes()).extracting(a -> a.getName() + "=" + a.getValue()).containsExactly("physicalName=ORDERS");
        assertThat(server.getAttribute(registry, "Caption")).isEqualTo("JNDI Registry");

        assertThatThrownBy(() -> server.invoke(registry, "getJNDIContext", new Object[]{"nothing"}, signature))
                .isInstanceOf(RuntimeMBeanException.class).hasMessageContaining("nothing");
        assertThatThrownBy(() -> server.invoke(registry, "bind", new Object[]{"x"}, signature)).isInstanceOf(ReflectionException.class);
    }

    @Test
    void takesTheTunablesFromTheServiceProperties() throws Exception {
        try {
            host.configure(PROPERTIES, "LockTrials", "3", "ReplicationMessageSize", "4096", "SecurityEnabled", "false",
                    "ApplicationRootLookupEnabled", "false", "DestroyContextOldBehaviour", "true");
            restart();
            assertThat(ServiceConfiguration.getLockTrials()).isEqualTo(3);
            assertThat(ServiceConfiguration.getReplicationMessageSize()).isEqualTo(4096);
            assertThat(ServiceConfiguration.isSecurityEnabled()).isFalse();
            assertThat(ServiceConfiguration.isApplicationRootLookupEnabled()).isFalse();
            assertThat(ServiceConfiguration.isDestroyContextOldBehaviour()).isTrue();
            assertThat(ServiceConfiguration.isNonSerializablelRebindOldBehaviour()).isFalse();

            host.configure(PROPERTIES, "LockTrials", "three");
            assertThatThrownBy(JNDIManagementTest::restart).hasMessageContaining("three");
        } finally {
            host.configure(PROPERTIES, "LockTrials", "1", "ReplicationMessageSize", String.valueOf(2 * 1024 * 1024),
                    "SecurityEnabled", "true", "ApplicationRootLookupEnabled", "true", "DestroyContextOldBehaviour", "false");
            restart();
        }
    }

    private static void restart() throws Exception {
        host.engine.stopService("naming");
        host.engine.startService("naming", new JNDIFrame());
    }
}
