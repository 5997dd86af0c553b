/*
 * Stands in for the log levels of the integration flows deployed on an SAP Cloud Integration tenant (entity set
 * IntegrationFlowLogLevels keyed by the iFlow's technical name): reads and changes the level (NONE, INFO, DEBUG,
 * TRACE) of deployed iFlows, stamping when it was changed. Served by a CpiTenantStandIn.
 */
package standin.cpi;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static standin.cpi.CpiTenantStandIn.JSON;
import static standin.cpi.CpiTenantStandIn.respond;

public class IntegrationFlowLogLevelsStandIn {

    public static final String LOG_LEVELS = "IntegrationFlowLogLevels";

    private static final Set<String> LEVELS = Set.of("NONE", "INFO", "DEBUG", "TRACE");

    private final CpiTenantStandIn tenant;
    private final Map<String, ObjectNode> logLevels = new HashMap<>();

    private IntegrationFlowLogLevelsStandIn(CpiTenantStandIn tenant) {
        this.tenant = tenant;
    }

    public static IntegrationFlowLogLevelsStandIn attach(CpiTenantStandIn tenant) {
        IntegrationFlowLogLevelsStandIn logLevels = new IntegrationFlowLogLevelsStandIn(tenant);
        tenant.addHandler(LOG_LEVELS, logLevels::handle);
        return logLevels;
    }

    /**
     * Deploys an iFlow with the log level INFO
     */
    public synchronized void deploy(String iflowTechnicalName) {
        ObjectNode logLevel = JSON.createObjectNode().put("Name", iflowTechnicalName);
        logLevels.put(iflowTechnicalName, logLevel);
        setLogLevel(logLevel, "INFO");
    }

    /**
     * @return the iFlow's log level, null when it isn't deployed
     */
    public synchronized String getLogLevel(String iflowTechnicalName) {
        ObjectNode logLevel = logLevels.get(iflowTechnicalName);
        return logLevel == null ? null : logLevel.get("LogLevel").asText();
    }

    private void setLogLevel(ObjectNode logLevel, String level) {
        logLevel.put("LogLevel", level).put("LastModified", CpiTenantStandIn.odataDate(tenant.nextTime()));
    }

    private synchronized void handle(HttpExchange exchange, Map<String, String> keys) throws Exception {
        ObjectNode logLevel = keys == null ? null : logLevels.get(keys.get(""));
        String method = exchange.getRequestMethod();
        if (keys == null || !(method.equals("GET") || method.equals("PUT"))) {
            respond(exchange, 405, "text/plain", "Only GET and PUT of one iFlow's log level");
        } else if (logLevel == null) {
            respond(exchange, 404, "text/plain", "No deployed integration flow " + keys.get(""));
        } else if (method.equals("GET")) {
            respond(exchange, 200, logLevel);
        } else {
            String level = CpiTenantStandIn.readJson(exchange).path("LogLevel").asText();
            if (!LEVELS.contains(level)) {
                respond(exchange, 400, "text/plain", "Unknown log level " + level);
                return;
            }
            setLogLevel(logLevel, level);
            respond(exchange, 204, null);
        }
    }
}
