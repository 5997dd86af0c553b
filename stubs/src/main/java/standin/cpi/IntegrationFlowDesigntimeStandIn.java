/*
 * Stands in for the design time iFlows of an SAP Cloud Integration tenant: archives kept in memory by iFlow id (active
 * version only): IntegrationDesigntimeArtifacts(Id='id',Version='active')/$value downloads one, PUT on the entity
 * replaces it, POST on the entity set creates one in a package (Base64 "ArtifactContent"), and the function
 * DeployIntegrationDesigntimeArtifact?Id='id'&Version='active' deploys it (answering a task id);
 * IntegrationDesigntimeArtifacts(Id='id',Version='active')/Configurations lists an iFlow's externalized parameters.
 * Served by a CpiTenantStandIn.
 */
package standin.cpi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.cpi.CpiTenantStandIn.JSON;
import static standin.cpi.CpiTenantStandIn.respond;

public class IntegrationFlowDesigntimeStandIn {

    private static final String ACTIVE = "active";

    private final Map<String, byte[]> archives = new LinkedHashMap<>();
    private final Map<String, String> packageIds = new LinkedHashMap<>();
    private final Set<String> deployed = new LinkedHashSet<>();
    private final Map<String, Map<String, String>> configurations = new LinkedHashMap<>();

    /**
     * Adds the design time iFlows to the tenant stand-in
     */
    public static IntegrationFlowDesigntimeStandIn attach(CpiTenantStandIn tenant) {
        IntegrationFlowDesigntimeStandIn iflows = new IntegrationFlowDesigntimeStandIn();
        tenant.addHandler("IntegrationDesigntimeArtifacts", iflows::handleArtifacts);
        tenant.addHandler("DeployIntegrationDesigntimeArtifact", (exchange, keys) -> iflows.handleDeploy(exchange));
        return iflows;
    }

    public synchronized void putIFlow(String packageId, String iflowId, byte[] archive) {
        archives.put(iflowId, archive);
        packageIds.put(iflowId, packageId);
    }

    /**
     * Sets the externalized parameters of the iFlow's active version
     */
    public synchronized void putConfigurations(String iflowId, Map<String, String> parameters) {
        configurations.put(iflowId, new LinkedHashMap<>(parameters));
    }

    public synchronized byte[] getArchive(String iflowId) {
        return archives.get(iflowId);
    }

    public synchronized String getPackageId(String iflowId) {
        return packageIds.get(iflowId);
    }

    public synchronized boolean isDeployed(String iflowId) {
        return deployed.contains(iflowId);
    }

    private synchronized void handleArtifacts(HttpExchange exchange, Map<String, String> keys) throws IOException {
        String method = exchange.getRequestMethod();
        if (keys == null) {
            JsonNode request = CpiTenantStandIn.readJson(exchange);
            String iflowId = request.path("Id").asText();
            if (!method.equals("POST") || archives.containsKey(iflowId)) {
                respond(exchange, method.equals("POST") ? 409 : 405, "text/plain", "Not allowed: " + method + " " + iflowId);
                return;
            }
            putIFlow(request.path("PackageId").asText(), iflowId, Base64.getDecoder().decode(request.path("ArtifactContent").asText()));
            ObjectNode created = JSON.createObjectNode().put("Id", iflowId).put("Version", ACTIVE).put("PackageId", packageIds.get(iflowId));
            respond(exchange, 201, created);
            return;
        }
        String iflowId = keys.get("Id");
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/Configurations")) {
            answerConfigurations(exchange, method.equals("GET") && ACTIVE.equals(keys.get("Version")) ? configurations.get(iflowId) : null);
        } else if (!archives.containsKey(iflowId) || !ACTIVE.equals(keys.get("Version"))) {
            respond(exchange, 404, "text/plain", "IFlow not found: " + iflowId);
        } else if (method.equals("GET") && path.endsWith("/$value")) {
            respond(exchange, 200, "application/zip", archives.get(iflowId));
        } else if (method.equals("PUT")) {
            archives.put(iflowId, Base64.getDecoder().decode(CpiTenantStandIn.readJson(exchange).path("ArtifactContent").asText()));
            respond(exchange, 202, null);
        } else {
            respond(exchange, 405, "text/plain", "Not allowed: " + method);
        }
    }

    private static void answerConfigurations(HttpExchange exchange, Map<String, String> parameters) throws IOException {
        if (parameters == null) {
            respond(exchange, 404, "text/plain", "Not found");
            return;
        }
        ObjectNode result = JSON.createObjectNode();
        ArrayNode results = result.putArray("results");
        parameters.forEach((key, value) -> results.addObject().put("ParameterKey", key).put("ParameterValue", value));
        respond(exchange, 200, result);
    }

    private synchronized void handleDeploy(HttpExchange exchange) throws IOException {
        Map<String, String> keys = CpiTenantStandIn.keys(exchange.getRequestURI().getRawQuery().replace('&', ','));
        String iflowId = keys.get("Id");
        if (!exchange.getRequestMethod().equals("POST") || !archives.containsKey(iflowId) || !ACTIVE.equals(keys.get("Version"))) {
            respond(exchange, 404, "text/plain", "IFlow not found: " + iflowId);
            return;
        }
        deployed.add(iflowId);
        respond(exchange, 202, "text/plain", UUID.randomUUID().toString());
    }
}
