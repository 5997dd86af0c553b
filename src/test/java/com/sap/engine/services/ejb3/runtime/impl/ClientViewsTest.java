package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.EjbHost;
import com.sap.engine.services.ejb3.beans.Greeter;
import com.sap.engine.services.ejb3.beans.GreeterBean;
import com.sap.engine.services.ejb3.beans.GreetingException;
import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.impl.BeanIdentityImpl;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.impl.StatelessSessionBeanImpl;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanReferenceContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.MethodsTable;
import com.sap.engine.services.ejb3.runtime.RemoteMethod;
import com.sap.engine.services.ejb3.runtime.RemoteMethodEx;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.result.MultipleResultImpl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ClientViewsTest {
    private static EjbHost ejb;

    @BeforeAll
    static void start() throws Exception {
        ejb = new EjbHost();
        ejb.deploy("desk", ejb.jar("desk.jar", GreeterBean.class, Greeter.class, GreetingException.class));
    }

    @AfterAll
    static void stop() {
        ejb.stop();
    }

    /** Java serialization as P4 does it: remote objects travel by reference (here, within the JVM). */
    @SuppressWarnings("unchecked")
    private static <T> T travel(Object object) throws Exception {
        List<Object> remotes = new ArrayList<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes) {
            {
                enableReplaceObject(true);
            }

            protected Object replaceObject(Object obj) {
                if (obj instanceof Remote && !(obj instanceof Serializable)) {
                    remotes.add(obj);
                    return "remote#" + (remotes.size() - 1);
                }
                return obj;
            }
        }) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            {
                enableResolveObject(true);
            }

            protected Object resolveObject(Object obj) {
                return obj instanceof String && ((String) obj).startsWith("remote#")
                        ? remotes.get(Integer.parseInt(((String) obj).substring(7))) : obj;
            }
        }) {
            return (T) in.readObject();
        }
    }

    @Test
    void remoteViewRunsRemoteCallsAndTravelsAsASerializedClientProxy() throws Exception {
        Greeter remote = EjbHost.resolve("sap.com/desk", "desk.jar", "GreeterBean", Greeter.class, AccessType.REMOTE);
        RemoteEJBProxyInvocationHandler handler = (RemoteEJBProxyInvocationHandler) Proxy.getInvocationHandler(remote);
        Method greet = Greeter.class.getMethod("greet", String.class);

        assertThat(handler.invoke(new RemoteMethodEx(MethodsTable.getId(greet), new Object[]{"Cy"})).get()).isEqualTo("Hello Cy");
        assertThatThrownBy(() -> handler.invoke(new RemoteMethod(greet, new Object[]{""})).get())
                .isInstanceOf(RemoteException.class).hasCauseInstanceOf(GreetingException.class);
        assertThat(handler.invoke("sap.com/desk", MethodsTable.getId(greet), new Object[]{"Di"})).isEqualTo("Hello Di");
        assertThatThrownBy(() -> handler.invoke("sap.com/desk", "shout[]", new Object[0])).isInstanceOf(RemoteException.class);
        assertThat(handler.resolveClass(GreeterBean.class.getName())).isSameAs(GreeterBean.class);

        Greeter client = travel(remote);
        assertThat(Proxy.getInvocationHandler(client)).isNotInstanceOf(RemoteEJBProxyInvocationHandler.class);
        assertThat(client.greet("Ed")).isEqualTo("Hello Ed");
        assertThatThrownBy(() -> client.greet("")).isInstanceOf(GreetingException.class);
        assertThat(((ComponentInterface) client).ejb_getInstanceIdentity()).isEqualTo(((ComponentInterface) remote).ejb_getInstanceIdentity());

        MultipleResultImpl result = new MultipleResultImpl(Greeter.class.getName(), null, false);
        MatchedClientViewIdentity identity = EjbHost.identity("sap.com/desk", "desk.jar", "GreeterBean", Greeter.class, AccessType.LOCAL);
        result.add(identity);
        result.add(identity);
        assertThat(result.getResult()).hasSize(1);
        assertThat(result.isEmpty()).isFalse();
    }

    public interface GreeterHome extends EJBHome {
        GreeterObject create() throws RemoteException;
    }

    public interface GreeterObject extends EJBObject {
        String greet(String name) throws RemoteException;
    }

    /** The server side of an EJB 2.x view of a stateless bean: its home and EJB object. */
    public static class Server implements GreeterHome, GreeterObject, ComponentInterface, Serializable {
        static final List<String> DESTROYED = new ArrayList<>();
        final String name;

        Server(String name) {
            this.name = name;
        }

        public GreeterObject create() {
            return new Server("object");
        }

        public String greet(String who) {
            return "Hi " + who;
        }

        public InstanceIdentity ejb_getInstanceIdentity() {
            return new InstanceIdentityImpl(new BeanIdentityImpl("sap.com/desk", "desk.jar", "Legacy"), name);
        }

        public Class ejb_getComponentInterfaceClass() {
            return GreeterHome.class;
        }

        public AccessType ejb_getAccess() {
            return AccessType.REMOTE;
        }

        public void ejb_destroy() {
            DESTROYED.add(name);
        }

        public void remove(Handle handle) {
        }

        public void remove(Object primaryKey) {
        }

        public EJBMetaData getEJBMetaData() {
            return null;
        }

        public HomeHandle getHomeHandle() {
            return null;
        }

        public EJBHome getEJBHome() {
            return this;
        }

        public Object getPrimaryKey() {
            return null;
        }

        public void remove() {
        }

        public Handle getHandle() {
            return null;
        }

        public boolean isIdentical(EJBObject other) {
            return other == this;
        }
    }

    private static ComponentInterfaceFactory factoryOf(Object server) {
        return (ComponentInterfaceFactory) Proxy.newProxyInstance(ClientViewsTest.class.getClassLoader(),
                new Class<?>[]{ComponentInterfaceFactory.class}, (proxy, method, args) ->
                        method.getName().equals("newInstance") ? server : method.getName().equals("getAccess") ? AccessType.REMOTE : null);
    }

    @Test
    void statelessHomeGivesEjbObjectStubsAndKeepsItsServerObjectWhenSerializedOnTheServer() throws Exception {
        Server home = new Server("home");
        Server object = new Server("object");
        StatelessHomeInterfaceFactory factory = new StatelessHomeInterfaceFactory(factoryOf(home), factoryOf(object),
                new boolean[5], new boolean[5]);

        GreeterHome client = (GreeterHome) factory.newInstance(null);
        GreeterObject created = client.create();
        assertThat(created.greet("Gus")).isEqualTo("Hi Gus");
        assertThat(created.getEJBHome()).isSameAs(client);
        assertThat(created.isIdentical(client.create())).isTrue();
        assertThat(client.getEJBMetaData().isStatelessSession()).isTrue();
        assertThat(client.getEJBMetaData().getRemoteInterfaceClass()).isEqualTo(GreeterObject.class);
        assertThat(((GreeterHome) ((HomeHandle) travel(client.getHomeHandle())).getEJBHome()).create().greet("Hal")).isEqualTo("Hi Hal");
        assertThatThrownBy(() -> client.remove("key")).isInstanceOf(RemoveException.class);

        SerializedStatelessHomeProxy serialized = new SerializedStatelessHomeProxy((Proxy) client);
        System.setProperty("SAPSYSTEMNAME", "J2E");
        Object sentByServer;
        try {
            sentByServer = travel(serialized);
        } finally {
            System.clearProperty("SAPSYSTEMNAME");
        }
        assertThat(((StatelessHomeStubInvocationHandler) Proxy.getInvocationHandler(sentByServer)).getServerEjbObject()).isNull();
        Object sentAgain = travel(serialized);
        assertThat(((StatelessHomeStubInvocationHandler) Proxy.getInvocationHandler(sentAgain)).getServerEjbObject()).isNotNull();
        assertThat(((GreeterHome) sentByServer).create().greet("Ida")).isEqualTo("Hi Ida");

        factory.destroyInstance((ComponentInterface) client);
        assertThat(Server.DESTROYED).containsExactly("object", "home");
        assertThat(new ClientViewResultImplProbe().homeView(client)).isSameAs(client);
    }

    /** A reference result over a container whose bean has an EJB 2.x home. */
    private static class ClientViewResultImplProbe extends MultipleResultImpl {
        ClientViewResultImplProbe() {
            super(GreeterHome.class.getName(), "sap.com/desk", false);
        }

        Object homeView(Object home) {
            Bean bean = new StatelessSessionBeanImpl(new ModuleImpl("sap.com/desk", "desk.jar"), "Legacy", Server.class.getName());
            EnterpriseBeanReferenceContainer container = (EnterpriseBeanReferenceContainer) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{EnterpriseBeanReferenceContainer.class}, (proxy, method, args) ->
                            method.getName().equals("getEJBHome") ? home : method.getName().equals("getBean") ? bean : null);
            return getClientView(true, AccessType.REMOTE, GreeterHome.class.getName(), container, getClientAppName());
        }
    }
}
