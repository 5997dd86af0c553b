package com.sap.engine.services.jmsconnector;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.lib.io.SerializableFile;
import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.jmsconnector.deploy.ApplicationInfo;
import com.sap.engine.services.jmsconnector.deploy.ConnectionFactoryDescriptor;
import com.sap.engine.services.jmsconnector.deploy.DestinationDescriptor;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;
import com.sap.engine.services.jmsconnector.exceptions.JMSConnectorException;
import com.sap.engine.services.security.SecurityServerFrame;
import com.sap.engine.system.SystemEnvironment;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class JmsConnectorTest {

    private static ServiceHost host;
    private static JmsManager manager;

    @BeforeAll
    static void start() throws Exception {
        host = new ServiceHost().start("security", new SecurityServerFrame()).start("deploy", new DeployServiceFrame())
                .start("jmsconnector", new JmsConnectorServiceFrame());
        manager = (JmsManager) host.engine.lookup("jmsconnector", false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    private static ApplicationInfo application(String name) throws Exception {
        for (Object info : manager.getAllApplications()) {
            if (((ApplicationInfo) info).applicationName.equals(name)) {
                return (ApplicationInfo) info;
            }
        }
        return null;
    }

    private static String factories(String app, String factory) {
        return "<jms-factories application-name=\"" + app + "\"><factory name=\"" + factory
                + "\" type=\"javax.jms.QueueConnectionFactory\" class=\"org.example.jms.QCF\"/></jms-factories>";
    }

    @Test
    void deployJmsResourceMigratesTheOldFormatAndStartsTheApplication() throws Exception {
        SystemEnvironment.setProperty("jms.host", "mq.local");
        String orders = host.file("orders.xml", "<jms-factories application-name=\"orders\"><factory name=\"jms/OrdersQCF\""
                + " type=\"javax.jms.QueueConnectionFactory\" context-factory=\"org.example.NamingFactory\""
                + " provider-url=\"tcp://${jms.host}:7222\" lookup=\"QCF\"/></jms-factories>");
        String billing = host.file("billing.xml", "<jms-resources><application-name>billing</application-name>"
                + "<connection-factory><name>jms/BillingCF</name><type>javax.jms.ConnectionFactory</type>"
                + "<factory-class>org.example.jms.CF</factory-class><property name=\"port\" value=\"7222\"/></connection-factory>"
                + "<destination><name>jms/Invoices</name><connection-factory>jms/Missing</connection-factory></destination>"
                + "</jms-resources>");

        String out = host.run("deploy_jms_resource", orders, billing);

        assertThat(out).contains(orders + " loaded.", billing + " loaded.", "Command exits.")
                .contains("Warning: ", "jms/Invoices uses connection factory jms/Missing");
        ApplicationInfo ordersInfo = application("sap.com/orders");
        assertThat(ordersInfo.status).isEqualTo(DeployServiceFrame.STARTED);
        assertThat(ordersInfo.type).isZero();
        ConnectionFactoryDescriptor factory = ordersInfo.factoryDescriptors.get(0);
        assertThat(factory.getName()).isEqualTo("jms/OrdersQCF");
        assertThat(factory.getProviderUrl()).isEqualTo("tcp://mq.local:7222");
        assertThat(factory.hasNaming()).isTrue();
        // the deploy service keeps the migrated resources and the deployed components
        Configuration stored = host.read("apps/sap.com/orders");
        assertThat((String[]) stored.getConfigEntry("components")).containsExactly("jms/OrdersQCF");
        try (InputStream xml = stored.getSubConfiguration("JMSConnector").getFile("jms-resources.xml")) {
            assertThat(new String(xml.readAllBytes(), StandardCharsets.UTF_8)).contains("<jms-resources>",
                    "<application-name>orders</application-name>", "<provider-url>tcp://mq.local:7222</provider-url>");
        }
        // an application with provider properties cannot be shown in the 6.40 form
        ApplicationInfo billingInfo = application("sap.com/billing");
        assertThat(billingInfo.type).isEqualTo(-1);
        assertThat(billingInfo.status).isEqualTo(DeployServiceFrame.STARTED);
        assertThat(billingInfo.destinationsDescriptors).extracting(DestinationDescriptor::getName).containsExactly("jms/Invoices");

        assertThat(host.run("deploy_jms_resource", host.file("nojms.xml", "<order/>"))).contains("Can not deploy");
        assertThat(host.run("deploy_jms_resource", "/etc/hosts")).contains("outside of Java instance installation directory");
        assertThat(host.run("deploy_jms_resource")).contains("Usage: DEPLOY_JMS_RESOURCE");
    }

    @Test
    void deployJmsLibraryRegistersTheProviderLibrary() throws Exception {
        String provider = host.file("provider.jar", "provider classes");
        String client = host.file("client.jar", "client classes");

        assertThat(host.run("deploy_jms_library", "acme", provider, client)).contains("JMS library acme deployed successfully.");

        assertThat(manager.getAllJmsLibraries()).containsExactly("acme");
        Map<String, String[]> libraries = manager.getServerLibraries();
        assertThat(libraries.get("sap.com/acme")).containsExactlyInAnyOrder("provider.jar", "client.jar");
        manager.undefineJmsLibrary("acme");
        assertThat(manager.getAllJmsLibraries()).isEmpty();
        manager.defineJmsLibrary("acme");
        assertThat(manager.getAllJmsLibraries()).containsExactly("acme");

        manager.undeployJmsLibrary("acme");
        assertThat(manager.getAllJmsLibraries()).isEmpty();
        assertThat(manager.getServerLibraries()).doesNotContainKey("sap.com/acme");
        assertThatThrownBy(() -> manager.undeployJmsLibrary("acme")).hasMessageContaining("jmsconnector_1007");
        assertThatThrownBy(() -> manager.defineJmsLibrary("acme")).hasMessageContaining("jmsconnector_0018");
        assertThatThrownBy(() -> manager.undefineJmsLibrary("acme")).hasMessageContaining("jmsconnector_0020");
        assertThat(host.run("deploy_jms_library", "empty", host.file("empty.jar", ""))).contains("jmsconnector_1000");
        assertThat(host.run("deploy_jms_library", "acme")).contains("Usage: DEPLOY_JMS_LIBRARY");
    }

    @Test
    void createsDeploysStartsStopsAndRemovesApplications() throws Exception {
        manager.deployJmsResource(new SerializableFile(new File(host.file("alerts-cf.xml", factories("alertscf", "jms/AlertsQCF")))));

        manager.createAndDeployDestination("alerts", "jms/AlertsQCF", "jms/Alerts", "user", "secret");
        ApplicationInfo alerts = application("sap.com/alerts");
        assertThat(alerts.status).isEqualTo(DeployServiceFrame.STARTED);
        DestinationDescriptor destination = alerts.destinationsDescriptors.get(0);
        assertThat(List.of(destination.getName(), destination.getConnectionFactory(), destination.getUser()))
                .containsExactly("jms/Alerts", "jms/AlertsQCF", "user");

        manager.stopApplication("sap.com/alerts", true);
        assertThat(application("sap.com/alerts").status).isEqualTo(DeployServiceFrame.STOPPED);
        manager.startApplication("sap.com/alerts", false);
        assertThat(application("sap.com/alerts").status).isEqualTo(DeployServiceFrame.STARTED);
        manager.undeployJmsResource("sap.com/alerts");
        assertThat(application("sap.com/alerts")).isNull();
        assertThatThrownBy(() -> manager.startApplication("sap.com/alerts", true)).isInstanceOf(RemoteException.class);

        // a destination whose factory no running application defines is deployed with a warning
        assertThatThrownBy(() -> manager.createAndDeployDestination("lost", "jms/NoSuchCF", "jms/Lost", null, null))
                .hasMessageContaining("jms/NoSuchCF");
        assertThat(application("sap.com/lost").status).isEqualTo(DeployServiceFrame.STARTED);

        // one component as a stand-alone application sap.com/<name>, started
        manager.deployComponent("single", new ConnectionFactoryDescriptor("jms/SingleCF", "javax.jms.TopicConnectionFactory",
                "org.example.jms.TCF", null, null, null));
        assertThat(application("sap.com/single").status).isEqualTo(DeployServiceFrame.STARTED);
        assertThatThrownBy(() -> manager.deployComponent("single", new DestinationDescriptor("jms/T", "jms/SingleCF", null, null, null)))
                .hasMessageContaining("DEPLOY_EXCEPTION_DUPLICATE_APPLICATION");
    }

    @Test
    void changesComponentsOfADeployedApplication() throws Exception {
        manager.deployJmsResource(new SerializableFile(new File(host.file("shop.xml", factories("shop", "jms/ShopQCF")))));
        ApplicationInfo shop = application("sap.com/shop");

        manager.addComponent(shop, new DestinationDescriptor("jms/ShopQueue", "jms/ShopQCF", "u", "p", "orders"));
        assertThat(application("sap.com/shop").destinationsDescriptors).extracting(DestinationDescriptor::getName)
                .containsExactly("jms/ShopQueue");
        // a change based on an older state of the application is refused
        assertThatThrownBy(() -> manager.addComponent(shop, new DestinationDescriptor("jms/Other", "jms/ShopQCF", null, null, null)))
                .isInstanceOf(JMSConnectorException.class).hasStackTraceContaining("Application is updated");
        ApplicationInfo current = application("sap.com/shop");
        assertThatThrownBy(() -> manager.addComponent(current, new DestinationDescriptor("jms/ShopQueue", "jms/ShopQCF", null, null, null)))
                .hasStackTraceContaining("Component already exists");

        manager.updateComponent(current, new DestinationDescriptor("jms/ShopQueue", "jms/ShopQCF", "u2", "p2", "changed"));
        assertThat(application("sap.com/shop").destinationsDescriptors.get(0).getUser()).isEqualTo("u2");
        ApplicationInfo updated = application("sap.com/shop");
        assertThatThrownBy(() -> manager.updateComponent(updated, new ConnectionFactoryDescriptor("jms/ShopQCF",
                "javax.jms.QueueConnectionFactory", null, "org.example.NamingFactory", "tcp://mq:1", "QCF")))
                .hasStackTraceContaining("Jms provider type can not be changed");

        manager.removeComponent(updated, new ConnectionFactoryDescriptor("jms/ShopQCF", null, null, null, null, null));
        manager.stopApplication("sap.com/shop", true);
        ApplicationInfo stopped = application("sap.com/shop");
        assertThat(stopped.factoryDescriptors).isEmpty();
        assertThat(stopped.destinationsDescriptors).extracting(DestinationDescriptor::getUser).containsExactly("u2");
        List<String> names = new ArrayList<>();
        manager.startApplication("sap.com/shop", true);
        application("sap.com/shop").destinationsDescriptors.forEach(d -> names.add(d.getName()));
        assertThat(names).containsExactly("jms/ShopQueue");
    }

    @Test
    void administrationNeedsTheJmsConnectorPermission() throws Exception {
        host.as("mallory", () -> assertThatThrownBy(manager::getAllApplications).isInstanceOf(AccessException.class)
                .hasMessageContaining("mallory does not have permission: jmsconnector_all_permission"));
        SecurityServerFrame.getManagementContext().grant("jmsconnector_all_permission", "ALL", "admin");
        assertThat(host.as("admin", manager::getAllApplications)).isNotNull();
    }
}
