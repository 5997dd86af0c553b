package com.sap.engine.services.connector.jca;

import com.sap.engine.interfaces.transaction.RMProps;
import com.sap.engine.interfaces.transaction.RMRepository;
import com.sap.engine.interfaces.transaction.XAResourceRMWrapper;
import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.connector.ConnectorServiceFrame;
import com.sap.engine.services.connector.ResourceObjectFactory;
import com.sap.engine.services.connector.deploy.util.ConnectionFactoryInfo;
import com.sap.engine.services.connector.jca.deploy.MCFWrapper;
import com.sap.engine.services.connector.jca15.MessageEndpointFactoryProxy;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.resource.ResourceException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class JcaTest {
    private static ServiceHost host;
    private static RMRepository repository;

    @BeforeAll
    static void start() throws Exception {
        host = new ServiceHost().start("connector", new ConnectorServiceFrame());
        repository = ConnectorServiceFrame.getRMRepository();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    private static ConnectionFactoryInfo info(String name, MCFWrapper wrapper, RMProps recovery) {
        return new ConnectionFactoryInfo("sap.com/app", name, TestAdapter.Factory.class.getName(), "policy", "BasicPassword",
                null, false, true, true, recovery, wrapper);
    }

    private static RMProps recovery(String name) {
        RMProps props = new RMProps();
        props.setKeyName(name);
        props.setNonSecureProperties(new Properties());
        return props;
    }

    @Test
    void adapterCacheOpensTheFactoryFromNamingCachesManagersAndRegistersForRecovery() throws Exception {
        TestAdapter adapter = new TestAdapter("orders");
        new InitialContext().bind("mcf/orders", new MCFWrapper(adapter, 2, 0));
        AdapterCache cache = ResourceObjectFactory.addConnectionFactory(info("orders", null, recovery("orders-rm")));
        String factoryBefore = System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        try {
            cache.open();
        } finally {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factoryBefore);
        }
        assertThat(adapter.events).containsExactly("start");

        assertThat(cache.getConnectionManagerImpl(true, true, true)).isSameAs(cache.getConnectionManagerImpl(true, true, false))
                .isNotSameAs(cache.getConnectionManagerImpl(false, true, true));
        TestAdapter.Factory factory = (TestAdapter.Factory) cache.getFactory(true, true, true);
        assertThat(factory.getConnection().managed.id).isEqualTo("orders-1");

        int rmId = cache.getRMIDforRecovery();
        assertThat(rmId).isPositive().isEqualTo(cache.getRMIDforRecovery()).isEqualTo(repository.getRMid("orders-rm"));
        assertThat(ResourceObjectFactory.addConnectionFactory(info("plain", new MCFWrapper(new TestAdapter("plain"), 0, 0), null))
                .getRMIDforRecovery()).isZero();

        ResourceObjectFactory.removeConnectionFactory("sap.com/app", "orders", true);
        assertThat(adapter.events).containsExactly("start", "stop");
        assertThatThrownBy(() -> repository.getRMid("orders-rm")).isInstanceOf(SystemException.class);
        assertThatThrownBy(factory::getConnection).isInstanceOf(ResourceException.class).hasMessageContaining("connector_0519");

        AdapterCache unbound = ResourceObjectFactory.addConnectionFactory(info("unbound", null, null));
        assertThatThrownBy(unbound::open).isInstanceOf(ResourceException.class).hasMessageContaining("connector_0504");
    }

    @Test
    void shareableConnectionManagerPoolsConnectionsAndFindsTheConnectorDeployedAgain() throws Exception {
        AdapterCache first = ResourceObjectFactory.addConnectionFactory(info("billing", new MCFWrapper(new TestAdapter("v1"), 0, 1), null));
        first.open();
        TestAdapter.Factory factory = (TestAdapter.Factory) first.getFactory(false, true, false);

        TestAdapter.Handle handle = factory.getConnection();
        assertThatThrownBy(factory::getConnection).hasMessageContaining("connector_0520");
        handle.close();
        assertThat(factory.getConnection().managed).isSameAs(handle.managed);

        ResourceObjectFactory.removeConnectionFactory("sap.com/app", "billing", true);
        assertThat(handle.managed.destroyed).isTrue();
        ResourceObjectFactory.addConnectionFactory(info("billing", new MCFWrapper(new TestAdapter("v2"), 0, 0), null)).open();
        assertThat(factory.getConnection().managed.id).isEqualTo("v2-1");
    }

    @Test
    void connectionOfAnXaFactoryIsEnlistedInTheCallersTransactionAndPooledAgainWhenItCompletes() throws Exception {
        AdapterCache cache = ResourceObjectFactory.addConnectionFactory(info("ledger",
                new MCFWrapper(new TestAdapter("ledger"), ConnectionManagerImpl.XA_TRANSACTION, 1), null));
        cache.open();
        TestAdapter.Factory factory = (TestAdapter.Factory) cache.getFactory(true, true, false);
        TransactionManager tm = (TransactionManager) host.engine.lookup("transactionext", true);

        tm.begin();
        TestAdapter.Handle handle = factory.getConnection();
        handle.close();
        assertThatThrownBy(factory::getConnection).hasMessageContaining("connector_0520");
        tm.commit();
        assertThat(handle.managed.xaCalls).containsExactly("start", "end", "commit");
        tm.begin();
        factory.getConnection().close();
        tm.rollback();
        assertThat(handle.managed.xaCalls).containsExactly("start", "end", "commit", "start", "end", "rollback");

        tm.begin();
        ((TestAdapter.Factory) cache.getFactory(false, true, false)).getConnection().close();
        tm.setRollbackOnly();
        assertThatThrownBy(factory::getConnection).hasMessageContaining("connector_0521");
        tm.rollback();
        assertThat(factory.getConnection().managed).isSameAs(handle.managed);
        assertThat(handle.managed.xaCalls).hasSize(6);
    }

    @Test
    void messageEndpointFactoryProxyWrapsTheXAResourceWithTheRecoveryIdOfItsResourceManager() throws Exception {
        List<XAResource> given = new ArrayList<>();
        MessageEndpointFactory endpoints = (MessageEndpointFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MessageEndpointFactory.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "createEndpoint":
                            given.add((XAResource) args[0]);
                            return null;
                        case "getActivationName":
                            return "sap.com/app/audit";
                        case "isDeliveryTransacted":
                            return ((Method) args[0]).getName().equals("onMessage");
                        default:
                            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("toString") ? "endpoints" : 0;
                    }
                });
        XAResource xa = (XAResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XAResource.class},
                (proxy, method, args) -> method.getName().equals("hashCode") ? 7 : method.getName().equals("equals") ? proxy == args[0] : null);
        MessageEndpointFactoryProxy factory = new MessageEndpointFactoryProxy(endpoints, new Properties(), "jmsra", "javax.jms.MessageListener");

        factory.createEndpoint(xa);
        factory.createEndpoint(xa, 1000);
        factory.createEndpoint(null);
        int rmId = repository.getRMid("jmsra" + MessageEndpointFactoryProxy.KEY_SEPARATOR + "javax.jms.MessageListener");
        assertThat(given.get(0)).isInstanceOf(XAResourceRMWrapper.class);
        assertThat(((XAResourceRMWrapper) given.get(0)).getRMID()).isEqualTo(rmId);
        assertThat(((XAResourceRMWrapper) given.get(1)).getRMID()).isEqualTo(rmId);
        assertThat(given.get(2)).isNull();
        assertThat(factory.getActivationName()).isEqualTo("sap.com/app/audit");
        assertThat(factory.isDeliveryTransacted(MessageEndpoint.class.getMethod("release"))).isFalse();

        host.engine.stopService("connector");
        try {
            new MessageEndpointFactoryProxy(endpoints, new Properties(), "other", "L").createEndpoint(xa);
            assertThat(given.get(3)).isSameAs(xa);
        } finally {
            host.start("connector", new ConnectorServiceFrame());
        }
    }
}
