package com.sap.engine.services.ts;

import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.jmsconnector.JmsConnectorServiceFrame;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Properties;

import static org.assertj.core.api.Assertions.assertThat;

class AppTimeoutCfgAvailableListenerTest {

    private static final String APPS = "cluster_config/system/instances/current_instance/cfg/apps/";

    private static ServiceHost host;
    private static DeployService deploy;
    private static JmsManager jms;

    @BeforeAll
    static void start() throws Exception {
        host = new ServiceHost().start("deploy", new DeployServiceFrame()).start("jmsconnector", new JmsConnectorServiceFrame())
                .start("ts", new TransactionServiceFrame());
        deploy = (DeployService) host.engine.lookup("deploy", false);
        jms = (JmsManager) host.engine.lookup("jmsconnector", false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    private static void deploy(String app) throws Exception {
        deploy.deploy(host.file(app + ".xml", "<jms-resources><application-name>" + app + "</application-name></jms-resources>"),
                "JMSConnector", null, new Properties());
    }

    @Test
    void keepsTheApplicationTimeoutAndFollowsItsChanges() throws Exception {
        Map<String, Object> timeouts = TransactionServiceFrame.appsTxTimeoutMap;
        String properties = APPS + "sap.com/timed/appcfg/application.global.properties";
        host.configure(properties, "SAP_JTATimeout", "120");
        deploy("timed");
        assertThat(timeouts).doesNotContainKey("sap.com/timed");
        jms.startApplication("sap.com/timed", true);
        assertThat(timeouts).containsEntry("sap.com/timed", 120);

        host.configure(properties, "SAP_JTATimeout", "300");
        assertThat(timeouts).containsEntry("sap.com/timed", 300);
        host.configure(properties, "SAP_JTATimeout", "soon");
        assertThat(timeouts).containsEntry("sap.com/timed", "Invalid transaction timeout defined:soon");
        host.configure(properties, "SAP_JTATimeout", "-5");
        assertThat(timeouts).containsEntry("sap.com/timed", "Invalid transaction timeout defined:-5");
        host.configure(properties, "SAP_JTATimeout", "90");

        // an update drops the timeout and stops following the configuration until the next start
        jms.stopApplication("sap.com/timed", true);
        assertThat(timeouts).containsEntry("sap.com/timed", 90);
        deploy("timed");
        assertThat(timeouts).doesNotContainKey("sap.com/timed");
        host.configure(properties, "SAP_JTATimeout", "60");
        assertThat(timeouts).doesNotContainKey("sap.com/timed");
        jms.startApplication("sap.com/timed", false);
        assertThat(timeouts).containsEntry("sap.com/timed", 60);
        deploy.remove("sap.com/timed");
        assertThat(timeouts).doesNotContainKey("sap.com/timed");

        host.configure(APPS + "sap.com/plain/appcfg", "other", "value");
        deploy("plain");
        jms.startApplication("sap.com/plain", true);
        assertThat(timeouts).containsEntry("sap.com/plain", AppTimeoutCfgAvailableListener.APP_TX_TIMEOUT_NOT_SPECIFIED);

        // a timeout that cannot be read again is kept, made negative
        timeouts.put("sap.com/gone", 45);
        new AppTimeoutCfgAvailableListener().processAppPropsAndAddCfgListener("sap.com/gone", true);
        assertThat(timeouts).containsEntry("sap.com/gone", -45);
        timeouts.remove("sap.com/gone");
    }
}
