/*
 * Collects shared property key names and their default values, the list of keys treated as test
 * system properties, and the two prefixes used for CPI correlation ids. The list mixes literal key
 * names with constants owned by the cleaner job classes and GarravanBotUtils, so those classes
 * must be on the classpath wherever this class is loaded. The nested WS class turns a plain string
 * map into connection properties using its five key names.
 */
package com.garravan.irt.common.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.jobs.AlertsCleanerJob;
import com.garravan.irt.common.jobs.AuditCleanerJob;
import com.garravan.irt.common.jobs.TestingResultsCleanerJob;
import com.garravan.irt.monitoring.jobs.MonitoredMessagesCleanerJob;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Constants {

    public static final String SYSTEM_ID_PROPERTY = "systemId";

    public static final String DEFAULT_JMS_HOST_PROPERTY = "jmsHost";

    public static final String DEFAULT_JMS_PORT_PROPERTY = "jmsPort";

    public static final String AGENT_SYSTEM_JMS_TEMPLATE_POSTFIX = "AgentJmsTemplate";

    public static final String SECURED_PASS_STUB = "SECURED";

    public static final String TEST_RUN_LIFETIME_PERIOD_PROPERTY = "testRunLifeTimePeriod";

    /**
     * Default paired with the TEST_RUN_LIFETIME_PERIOD_PROPERTY key above.
     */
    public static final int TEST_RUN_LIFETIME_PERIOD_DEFAULT_VALUE = 90;

    /**
     * Holds a property key name like its neighbours, though it lacks the _PROPERTY suffix; its
     * default follows on the next constant.
     */
    public static final String MAX_TESTING_PERIOD = "maxTestingPeriod";

    public static final int MAX_TESTING_PERIOD_DEFAULT_VALUE = 0;

    public static final String TEST_RUN_TIMEOUT_PROPERTY = "testRunTimeout";

    /**
     * Default paired with the TEST_RUN_TIMEOUT_PROPERTY key above.
     */
    public static final int TEST_RUN_TIMEOUT_PROPERTY_DEFAULT_VALUE = 1;

    public static final String SCENARIO_MAPPING_PAYLOAD_ID = "scenarioMappingPayloadId";

    public static final String ANONYMIZATION_VARIABLES_PAYLOAD_ID = "anonymizationVariablesPayloadId";

    /**
     * Arrays.asList gives a fixed-size list, so set works but add or remove throws
     * UnsupportedOperationException. Keys such as maxTestingPeriod and testRunTimeout appear here
     * as literals rather than through the constants above, so renaming one of those constants does
     * not change this list. The job and bot entries, by contrast, follow their owning classes.
     */
    public static List<String> TEST_SYSTEM_PROPERTIES = Arrays.asList(
                                                                "transportCreatorCanApproveOwnTransports",
                                                                "useBundledCsvReportGenerationStrategy",
                                                                "enableSuccessfulMsg",
                                                                "xiSenderSCVI",
                                                                "useIndividualLandscapesByDefault",
                                                                "maxTestingPeriod",
                                                                "isScheduleTemplates",
                                                                "testRunTimeout",
                                                                "enableTemplateRunnerJob",
                                                                "schedulerCron",
                                                                TestingResultsCleanerJob.ENABLE_TASK_PROPERTY,
                                                                TestingResultsCleanerJob.CRON_EXPRESSION_PROPERTY,
                                                                TestingResultsCleanerJob.LIFETIME_PERIOD_PROPERTY,
                                                                AlertsCleanerJob.ENABLE_ALERTS_CLEANER_TASK_PROPERTY,
                                                                AlertsCleanerJob.CRON_EXPRESSION_PROPERTY,
                                                                AlertsCleanerJob.ALERTS_LIFETIME_PERIOD_PROPERTY,
                                                                AuditCleanerJob.AUDIT_TRACE_LIFETIME_PERIOD_PROPERTY,
                                                                AuditCleanerJob.AUDIT_INFO_LIFETIME_PERIOD_PROPERTY,
                                                                AuditCleanerJob.AUDIT_WARNING_LIFETIME_PERIOD_PROPERTY,
                                                                AuditCleanerJob.AUDIT_ERROR_LIFETIME_PERIOD_PROPERTY,
                                                                MonitoredMessagesCleanerJob.ENABLE_MONITORED_MESSAGES_CLEANER_TASK_PROPERTY,
                                                                MonitoredMessagesCleanerJob.CRON_EXPRESSION_PROPERTY,
                                                                "enableTemplateResultNotifierJob",
                                                                "resultNotificationCron",
                                                                "smtpHost",
                                                                "smtpPort",
                                                                "smtpUsername",
                                                                "pwdSmtpPassword",
                                                                "emailIntegrationEnabled",
                                                                "mailProtocol",
                                                                "enableStartTLS",
                                                                "emailFrom",
                                                                "emailTo",
                                                                "supportToolAlertsHandlerTask",
                                                                "enableSupportToolAlertsHandlerTask",
                                                                "supportToolReprocessingTask",
                                                                "enableSupportToolReprocessingTask",
                                                                "enableChangesDetectionForCpiAgents",
                                                                "emailsToNotifyAboutDetectedChanges",
                                                                GarravanBotUtils.ENABLE_GARRAVAN_BOT,
                                                                GarravanBotUtils.PWD_OPEN_AI_API_KEY,
                                                                GarravanBotUtils.OPEN_AI_DEFAULT_MODEL,
                                                                GarravanBotUtils.OPEN_AI_DEFAULT_TEMPERATURE
                                                        );

    /**
     * The shorter prefix is the start of the longer one, so a check for IRT alone also matches ids
     * carrying IRT_conf; test for the longer prefix first when the two must be told apart.
     */
    public static final String CPI_CORRELATION_ID_PREFIX_WITH_CONFIDENTIAL_DATA = "IRT_conf";

    public static final String CPI_CORRELATION_ID_PREFIX_WITHOUT_CONFIDENTIAL_DATA = "IRT";

    /**
     * Key names for a web service connection, plus a factory that reads them from a string map.
     */
    public static class WS {

        public static final String DEFAULT_USERNAME_PROPERTY = "username";

        public static final String DEFAULT_PASSWORD_PROPERTY = "password";

        public static final String DEFAULT_HOST_PROPERTY = "host";

        public static final String DEFAULT_PORT_PROPERTY = "port";

        public static final String DEFAULT_PROTOCOL_PROPERTY = "protocol";
        /**
         * Reads each of the five keys and passes them by position, so their order must match the
         * ConnectionProperties constructor. A key the map lacks arrives as null, and the port
         * stays a string.
         */
        public static ConnectionProperties prepareProperties(Map<String, String> properties) {
            return new ConnectionProperties(
                properties.get(DEFAULT_USERNAME_PROPERTY),
                properties.get(DEFAULT_PASSWORD_PROPERTY),
                properties.get(DEFAULT_HOST_PROPERTY),
                properties.get(DEFAULT_PORT_PROPERTY),
                properties.get(DEFAULT_PROTOCOL_PROPERTY)
            );
        }
    }

}
