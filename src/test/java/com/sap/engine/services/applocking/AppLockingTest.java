package com.sap.engine.services.applocking;

import com.sap.engine.frame.ServiceException;
import com.sap.engine.services.ServiceHost;
import com.sap.engine.services.deploy.DeployEvent;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.jmsconnector.JmsConnectorServiceFrame;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;
import com.sap.engine.services.security.SecurityServerFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Properties;

import static com.sap.engine.services.applocking.AppLockingAccessPermissionProvider.ACTION_APP_LOCKING_ADMINISTRATIVE;
import static com.sap.engine.services.applocking.AppLockingAccessPermissionProvider.ACTION_LOGICAL_LOCKING_CREATE;
import static com.sap.engine.services.applocking.AppLockingAccessPermissionProvider.checkAccessPermission;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class AppLockingTest {

    private static final String PROPERTIES = "cluster_config/system/instances/current_instance/cfg/services/applocking/properties";

    private static ServiceHost host;
    private static DeployService deploy;
    private static JmsManager jms;

    @BeforeAll
    static void start() throws Exception {
        host = new ServiceHost().start("security", new SecurityServerFrame()).start("deploy", new DeployServiceFrame())
                .start("jmsconnector", new JmsConnectorServiceFrame()).start("applocking", new AppLockingApplicationFrame());
        deploy = (DeployService) host.engine.lookup("deploy", false);
        jms = (JmsManager) host.engine.lookup("jmsconnector", false);
    }

    @AfterAll
    static void stop() throws Exception {
        secureMode("OFF");
        host.stop();
    }

    private static void deploy(String app, String failover) throws Exception {
        Properties properties = new Properties();
        if (failover != null) {
            properties.setProperty("failover", failover);
        }
        deploy.deploy(host.file(app + ".xml", "<jms-resources><application-name>" + app + "</application-name></jms-resources>"),
                "JMSConnector", null, properties);
    }

    private static void secureMode(String mode) throws Exception {
        host.configure(PROPERTIES, "secureMode", mode);
        host.engine.stopService("applocking");
        host.engine.startService("applocking", new AppLockingApplicationFrame());
    }

    private static Properties secureModeProperty(String mode) {
        Properties properties = new Properties();
        properties.setProperty("secureMode", mode);
        return properties;
    }

    @Test
    void keepsTheFailoverModeOfTheApplicationsFromDeployEvents() throws Exception {
        Map<String, String> modes = AppLockingApplicationFrame.getAppsFailoverModeMap();
        deploy("locked", "on_instance_failure");
        assertThat(modes).containsEntry("sap.com/locked", "on_instance_failure");
        deploy("locked", "disable");
        assertThat(modes).doesNotContainKey("sap.com/locked");
        deploy("locked", "on_node_failure");
        jms.startApplication("sap.com/locked", true);
        assertThat(modes).containsEntry("sap.com/locked", "on_node_failure");

        // read again when the application starts
        jms.stopApplication("sap.com/locked", true);
        host.configure("apps/sap.com/locked/globalData", "failover", "DISABLE");
        jms.startApplication("sap.com/locked", false);
        assertThat(modes).doesNotContainKey("sap.com/locked");
        host.configure("apps/sap.com/locked/globalData", "failover", "on_node_failure");
        jms.stopApplication("sap.com/locked", true);
        jms.startApplication("sap.com/locked", true);
        assertThat(modes).containsEntry("sap.com/locked", "on_node_failure");
        deploy.remove("sap.com/locked");
        assertThat(modes).doesNotContainKey("sap.com/locked");

        deploy("unlocked", null);
        assertThat(modes).doesNotContainKey("sap.com/unlocked");

        // an application whose configuration cannot be read keeps its mode marked to be read again
        AppFailoverModeDeployListener listener = new AppFailoverModeDeployListener();
        listener.processApplicationEvent(new DeployEvent(DeployEvent.ACTION_START, DeployEvent.START_APP, "sap.com/gone"));
        assertThat(modes).containsEntry("sap.com/gone", "-disable");
        modes.put("sap.com/gone", "on_node_failure");
        listener.processApplicationFailoverModeProperty("sap.com/gone");
        assertThat(modes).containsEntry("sap.com/gone", "-on_node_failure");
        modes.remove("sap.com/gone");
    }

    @Test
    void checksActionsAgainstTheSecureMode() throws Exception {
        SecurityServerFrame.getManagementContext().grant("applocking", ACTION_APP_LOCKING_ADMINISTRATIVE, "alice");
        secureMode("on");
        checkAccessPermission(ACTION_LOGICAL_LOCKING_CREATE);
        host.as("alice", () -> {
            checkAccessPermission(ACTION_APP_LOCKING_ADMINISTRATIVE);
            assertThatThrownBy(() -> checkAccessPermission(ACTION_LOGICAL_LOCKING_CREATE)).isInstanceOf(SecurityException.class)
                    .hasMessageContaining("Action: " + ACTION_LOGICAL_LOCKING_CREATE);
            return null;
        });
        host.as("bob", () -> assertThatThrownBy(() -> checkAccessPermission(ACTION_APP_LOCKING_ADMINISTRATIVE))
                .isInstanceOf(SecurityException.class));

        // changed while the service runs; an unknown mode is refused as a change: mode and property stay
        assertThatThrownBy(() -> host.engine.changeServiceProperties("applocking", secureModeProperty("strict")))
                .isInstanceOf(ServiceException.class).hasMessageContaining("Value: strict");
        assertThat(host.read(PROPERTIES).getConfigEntry("secureMode")).isEqualTo("on");
        host.as("bob", () -> assertThatThrownBy(() -> checkAccessPermission(ACTION_APP_LOCKING_ADMINISTRATIVE))
                .isInstanceOf(SecurityException.class));
        host.engine.changeServiceProperties("applocking", secureModeProperty("PREVIEW"));
        host.as("bob", () -> {
            checkAccessPermission(ACTION_APP_LOCKING_ADMINISTRATIVE);
            return null;
        });
        // an unknown mode at the start turns the checks off
        secureMode("strict");
        host.as("bob", () -> {
            checkAccessPermission(ACTION_APP_LOCKING_ADMINISTRATIVE);
            return null;
        });
    }
}
