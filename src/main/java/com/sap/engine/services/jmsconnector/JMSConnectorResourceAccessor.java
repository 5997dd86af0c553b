package com.sap.engine.services.jmsconnector;

import com.sap.tc.logging.Location;

import java.text.MessageFormat;
import java.util.Map;

/**
 * The trace location and the message texts of the JMS connector service.
 */
public final class JMSConnectorResourceAccessor {

    public static final Location location = Location.getLocation("com.sap.engine.services.jmsconnector");

    private static final Map<String, String> MESSAGES = Map.ofEntries(
            Map.entry("ADMIN_EXCEPTION", "The administrative operation failed"),
            Map.entry("DEPLOY_EXCEPTION_DUPLICATE_APPLICATION", "Application {0} is deployed already"),
            Map.entry("jmsconnector_0018", "JMS library {0} cannot be defined: it is not deployed"),
            Map.entry("jmsconnector_0020", "JMS library {0} is not defined"),
            Map.entry("jmsconnector_1000", "File {0} is empty"),
            Map.entry("jmsconnector_1001", "File {0} cannot be written to the work folder"),
            Map.entry("jmsconnector_1002", "The SDA of the JMS library cannot be made"),
            Map.entry("jmsconnector_1003", "The Deploy Controller is not available"),
            Map.entry("jmsconnector_1004", "The Deploy Controller cannot deploy {0}"),
            Map.entry("jmsconnector_1005", "The Deploy Controller cannot undeploy {0}"),
            Map.entry("jmsconnector_1006", "The Deploy Controller cannot tell which libraries are deployed"),
            Map.entry("jmsconnector_1007", "JMS library {0} was not deployed with deploy_jms_library"));

    private JMSConnectorResourceAccessor() {
    }

    /** "id: text" of the message id with its arguments; a text that is no message id stands for itself. */
    public static String getMessage(String id, Object... args) {
        return MESSAGES.containsKey(id) ? id + ": " + MessageFormat.format(MESSAGES.get(id), args) : id;
    }
}
