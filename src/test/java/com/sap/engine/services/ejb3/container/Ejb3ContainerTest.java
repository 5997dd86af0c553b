package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.services.connector.jca15.MessageEndpointFactoryProxy;
import com.sap.engine.services.ejb3.EjbHost;
import com.sap.engine.services.ejb3.administraton.Administration;
import com.sap.engine.services.ejb3.beans.AuditBean;
import com.sap.engine.services.ejb3.beans.AuditListener;
import com.sap.engine.services.ejb3.beans.ClockBean;
import com.sap.engine.services.ejb3.beans.Counter;
import com.sap.engine.services.ejb3.beans.CounterBean;
import com.sap.engine.services.ejb3.beans.Greeter;
import com.sap.engine.services.ejb3.beans.GreeterBean;
import com.sap.engine.services.ejb3.beans.GreetingException;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ContainerRepository;
import com.sap.engine.services.ejb3.runtime.InvocationChain;
import com.sap.engine.services.ejb3.runtime.impl.DefaultContainerRepository;
import com.sap.engine.services.ejb3.runtime.impl.DefaultEnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.impl.Interceptors_StatefulSessionInstanceOldStyleDestroyer;
import com.sap.engine.services.ejb3.runtime.impl.MessageDrivenBeanContainer;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.EJBResolvingException;
import com.sap.engine.services.ejb3.svc.ComponentReference;
import com.sap.engine.services.ejb3.svc.HardComponentReference;
import com.sap.engine.services.ejb3.svc.InterfaceNotProvidedException;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.engine.services.ejb3.svc.UnsatisfiedHardReferenceException;
import com.sap.engine.services.ejb3.svc.UnsatisfiedReferenceException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.NoSuchEJBException;
import javax.resource.ResourceException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.transaction.xa.XAResource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class Ejb3ContainerTest {
    private static final Location LOCATION = Location.getLocation(Ejb3ContainerTest.class);
    private static EjbHost ejb;

    @BeforeAll
    static void start() throws Exception {
        ejb = new EjbHost();
    }

    @AfterAll
    static void stop() {
        ejb.stop();
        assertThatThrownBy(ServiceFrame::getService).isInstanceOf(IllegalStateException.class);
    }

    @Test
    void containerDeploysUpdatesAndRemovesAnApplicationsEjbModule() throws Exception {
        File v1 = ejb.jar("shop.jar", GreeterBean.class, Greeter.class, GreetingException.class);
        assertThat(ejb.deploy("shop", v1)).isEqualTo("Application : sap.com/shop");
        Configuration part = ejb.host.read("apps/sap.com/shop/EJBContainer");
        assertThat(part.existsFile("ejb-model")).isTrue();
        assertThat(part.getSubConfiguration("jars").existsFile("shop.jar")).isTrue();

        Greeter greeter = EjbHost.resolve("sap.com/shop", "shop.jar", "GreeterBean", Greeter.class, AccessType.LOCAL);
        assertThat(greeter.greet("Ann")).isEqualTo("Hello Ann");
        assertThat(ejb.host.read("apps/sap.com/shop").getConfigEntry("status")).isEqualTo("STARTED");
        assertThat(ServiceFrame.getService().getProvidedInterface(Administration.class).getBeans("sap.com/shop"))
                .containsExactly("sap.com/shop/shop.jar/GreeterBean");
        assertThatThrownBy(() -> greeter.greet("")).isInstanceOf(GreetingException.class);
        assertThatThrownBy(() -> greeter.greet("crash")).isInstanceOf(EJBException.class).hasRootCauseMessage("crashed");
        assertThatThrownBy(() -> EjbHost.resolve("sap.com/shop", "shop.jar", "Clock", Greeter.class, AccessType.LOCAL))
                .isInstanceOf(EJBResolvingException.class).hasMessageContaining("has been stopped");

        ejb.deploy("shop", ejb.jar("shop.jar", GreeterBean.class, ClockBean.class, Greeter.class, GreetingException.class));
        assertThatThrownBy(() -> greeter.greet("Ann")).isInstanceOf(NoSuchEJBException.class);
        assertThat(EjbHost.resolve("sap.com/shop", "shop.jar", "Clock", Greeter.class, AccessType.LOCAL).greet("Bo"))
                .isEqualTo("It is late, Bo");

        File workJars = new File(ejb.host.dir, "J00/j2ee/cluster/server0/services/deploy/sap.com/shop/applicationjars");
        assertThat(new File(workJars, "shop.jar")).isFile();
        ejb.deploy.remove("sap.com/shop");
        assertThat(ejb.host.read("apps/sap.com/shop")).isNull();
        assertThat(workJars).doesNotExist();
        assertThat(EjbHost.resolve(EjbHost.identity("sap.com/shop", "shop.jar", "Clock", Greeter.class, AccessType.LOCAL), true)).isEmpty();
        assertThatThrownBy(() -> EjbHost.resolve("sap.com/shop", "shop.jar", "Clock", Greeter.class, AccessType.LOCAL))
                .isInstanceOf(EJBResolvingException.class).hasMessageContaining("could not be started");
    }

    @Test
    void serviceRunsEjbDestroyAsItsTechnicalUserAndResolvesComponentReferences() throws Exception {
        String destroyers = UMFactory.getRoleFactory().getRoleByUniqueName("EJB_DESTROYER").getUniqueID();
        assertThat(UMFactory.getServiceUserFactory().getServiceUser("ejb_service").isMemberOfRole(destroyers, true)).isTrue();

        ejb.deploy("desk", ejb.jar("desk.jar", GreeterBean.class, Greeter.class, GreetingException.class));
        Greeter remote = EjbHost.resolve("sap.com/desk", "desk.jar", "GreeterBean", Greeter.class, AccessType.REMOTE);
        assertThat(remote.greet("Cy")).isEqualTo("Hello Cy");
        assertThatThrownBy(((ComponentInterface) remote)::ejb_destroy).isInstanceOf(AccessControlException.class);
        ServiceFrame.getService().ejb_destroy((ComponentInterface) remote, LOCATION);
        assertThatThrownBy(() -> remote.greet("Cy")).isInstanceOf(NoSuchEJBException.class);
        ComponentInterface failing = (ComponentInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ComponentInterface.class}, (proxy, method, args) -> {
                    throw new IllegalStateException(method.getName() + " failed");
                });
        assertThatThrownBy(() -> ServiceFrame.getService().ejb_destroy_with_exception(failing, LOCATION))
                .hasRootCauseMessage("ejb_getInstanceIdentity failed");

        assertThat(new ComponentReference<Object>("deploy").getReference()).isSameAs(ejb.deploy);
        assertThat(new HardComponentReference<Object>("transactionext").getReference()).isSameAs(ejb.tm);
        assertThatThrownBy(() -> new ComponentReference<Object>("nothing").getReference())
                .isExactlyInstanceOf(UnsatisfiedReferenceException.class);
        assertThatThrownBy(() -> new HardComponentReference<Object>("nothing").getReference())
                .isInstanceOf(UnsatisfiedHardReferenceException.class);
        assertThatThrownBy(() -> ServiceFrame.getService().getProvidedInterface(String.class))
                .isInstanceOf(InterfaceNotProvidedException.class);
    }

    @Test
    void statefulInstancesArePassivatedBetweenCallsAndRemovedAtTheRightMoment() throws Exception {
        ejb.deploy("count", ejb.jar("count.jar", CounterBean.class, Counter.class, GreetingException.class));
        Counter counter = counter();
        int activations = CounterBean.activations;
        assertThat(counter.increment()).isEqualTo(1);
        assertThat(counter.increment()).isEqualTo(2);
        assertThat(CounterBean.activations).isEqualTo(activations + 1);
        assertThat(counter.finish()).isEqualTo(2);
        assertThat(CounterBean.DESTROYED).containsExactly(2);
        assertThatThrownBy(counter::increment).isInstanceOf(NoSuchEJBException.class);

        Counter inTransaction = counter();
        ejb.tm.begin();
        inTransaction.increment();
        assertThat(inTransaction.finish()).isEqualTo(1);
        assertThat(CounterBean.DESTROYED).containsExactly(2);
        ejb.tm.commit();
        assertThat(CounterBean.DESTROYED).containsExactly(2, 1);
        assertThatThrownBy(inTransaction::increment).isInstanceOf(NoSuchEJBException.class);

        Counter retained = counter();
        retained.increment();
        assertThatThrownBy(() -> retained.finishChecked(true)).isInstanceOf(GreetingException.class);
        assertThat(retained.increment()).isEqualTo(2);
        assertThat(retained.finishChecked(false)).isEqualTo(2);
        assertThat(CounterBean.DESTROYED).containsExactly(2, 1, 2);

        Counter crashed = counter();
        crashed.increment();
        assertThatThrownBy(crashed::crash).isInstanceOf(EJBException.class);
        assertThatThrownBy(crashed::increment).isInstanceOf(NoSuchEJBException.class);
        assertThat(CounterBean.DESTROYED).hasSize(3);

        Counter oldStyle = counter();
        DefaultEnterpriseBeanContainer container = (DefaultEnterpriseBeanContainer) ContainerRepository.getContainerRepository()
                .getEnterpriseBeanContainer(EjbHost.identity("sap.com/count", "count.jar", "CounterBean", Counter.class, AccessType.LOCAL));
        InvocationChain remove = new InvocationChain(new Interceptors_StatefulSessionInstanceOldStyleDestroyer());
        ComponentInterface view = (ComponentInterface) oldStyle;
        ejb.tm.begin();
        oldStyle.increment();
        assertThatThrownBy(() -> container.startChain(remove, view, view.ejb_getInstanceIdentity(), Counter.class.getMethod("finish"), null))
                .isInstanceOf(ApplicationException.class).matches(e -> !((ApplicationException) e).requiresRollback());
        ejb.tm.commit();
        int passivatedAtCommit = CounterBean.activations;
        assertThat(oldStyle.increment()).isEqualTo(2);
        assertThat(CounterBean.activations).isEqualTo(passivatedAtCommit + 1);
        assertThat(container.startChain(remove, view, view.ejb_getInstanceIdentity(), Counter.class.getMethod("finish"), null)).isEqualTo(2);
        assertThat(CounterBean.DESTROYED).hasSize(4);
        assertThatThrownBy(oldStyle::increment).isInstanceOf(NoSuchEJBException.class);
    }

    @Test
    void statefulBeanWhoseClassIsOnlyInItsJarIsActivatedForItsNextCallAndRemoved() throws Exception {
        ejb.deploy("shopx", ejb.jar("shopx.jar", "shopx.beans.CartBean", "package shopx.beans;\n"
                + "@javax.ejb.Stateful public class CartBean implements com.sap.engine.services.ejb3.beans.Counter, java.io.Serializable {\n"
                + "  private int count;\n  public int increment() { return ++count; }\n"
                + "  @javax.ejb.Remove public int finish() { return count; }\n"
                + "  public int finishChecked(boolean fail) { return count; }\n  public void crash() { }\n}\n"));
        Counter cart = EjbHost.resolve("sap.com/shopx", "shopx.jar", "CartBean", Counter.class, AccessType.LOCAL);
        assertThat(cart.increment()).isEqualTo(1);
        assertThat(cart.increment()).isEqualTo(2);
        assertThat(cart.finish()).isEqualTo(2);
        assertThatThrownBy(cart::increment).isInstanceOf(NoSuchEJBException.class);
    }

    private static Counter counter() {
        return EjbHost.resolve("sap.com/count", "count.jar", "CounterBean", Counter.class, AccessType.LOCAL);
    }

    @Test
    void messageDrivenBeanGetsADeliveryInTheTransactionOfItsResourceAdapter() throws Exception {
        ejb.deploy("audit", ejb.jar("audit.jar", AuditBean.class, AuditListener.class));
        DefaultContainerRepository.startApp("sap.com/audit");
        MessageDrivenBeanContainer container = (MessageDrivenBeanContainer) ContainerRepository.getContainerRepository()
                .getEnterpriseBeanContainer(EjbHost.identity("sap.com/audit", "audit.jar", "AuditBean", AuditListener.class, AccessType.LOCAL));
        MessageEndpointFactoryProxy endpoints = new MessageEndpointFactoryProxy(container.getMessageEndpointFactory(),
                new Properties(), "auditra", AuditListener.class.getName());
        List<String> xaCalls = new ArrayList<>();
        XAResource xa = (XAResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XAResource.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("hashCode") ? 7 : method.getName().equals("equals") ? proxy == args[0] : "xa";
                    }
                    xaCalls.add(method.getName() + (method.getName().equals("end") ? " " + args[1] : ""));
                    return null;
                });
        MessageEndpoint endpoint = endpoints.createEndpoint(xa);
        AuditListener listener = (AuditListener) endpoint;

        endpoint.beforeDelivery(AuditListener.class.getMethod("onAudit", String.class));
        listener.onAudit("e1");
        endpoint.afterDelivery();
        assertThat(xaCalls).containsExactly("start", "end " + XAResource.TMSUCCESS, "commit");
        assertThat(AuditBean.RECEIVED).containsExactly("e1 in transaction");
        assertThat(ejb.tm.getTransaction()).isNull();

        xaCalls.clear();
        endpoint.beforeDelivery(AuditListener.class.getMethod("onAudit", String.class));
        assertThatThrownBy(() -> listener.onAudit("bad")).isInstanceOf(EJBException.class);
        assertThatThrownBy(endpoint::afterDelivery).isInstanceOf(ResourceException.class);
        assertThat(xaCalls).containsExactly("start", "end " + XAResource.TMFAIL, "rollback");

        listener.onAudit("e2");
        listener.onAuditUntransacted("e3");
        assertThat(AuditBean.RECEIVED).containsExactly("e1 in transaction", "bad in transaction", "e2 in transaction", "e3");
        assertThatThrownBy(endpoint::afterDelivery).isInstanceOf(IllegalStateException.class).hasMessageContaining("out of sequence");
        endpoint.release();
        assertThatThrownBy(() -> endpoint.beforeDelivery(AuditListener.class.getMethod("onAudit", String.class)))
                .isInstanceOf(IllegalStateException.class).hasMessageContaining("released");
        assertThat(container.getMessageEndpointFactory().getEndpointClass()).isEqualTo(AuditBean.class);
    }
}
