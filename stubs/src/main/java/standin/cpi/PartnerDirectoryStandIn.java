/*
 * Stands in for the Partner Directory of an SAP Cloud Integration tenant (OData v2 entity sets StringParameters and
 * BinaryParameters keyed by Pid and Id): lists (with $select and a "Pid eq '...'" $filter), reads, creates, updates
 * and deletes parameters kept in memory, stamping who created and last changed them and when. Binary values must be
 * Base64 with a content type the tenant knows. Served by a CpiTenantStandIn.
 */
package standin.cpi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.pi.directory.PiDirectoryStandIn;

import static standin.cpi.CpiTenantStandIn.JSON;
import static standin.cpi.CpiTenantStandIn.respond;

public class PartnerDirectoryStandIn {

    public static final String STRING_PARAMETERS = "StringParameters";
    public static final String BINARY_PARAMETERS = "BinaryParameters";

    private static final Set<String> CONTENT_TYPES = Set.of("xml", "xsl", "xsd", "json", "text", "zip", "gz", "zlib", "crt");
    private static final Pattern PID_FILTER = Pattern.compile("Pid eq '((?:[^']|'')*)'");

    private final CpiTenantStandIn tenant;
    private final Map<String, Map<List<String>, ObjectNode>> entitySets = Map.of(
        STRING_PARAMETERS, new LinkedHashMap<>(), BINARY_PARAMETERS, new LinkedHashMap<>());

    private PartnerDirectoryStandIn(CpiTenantStandIn tenant) {
        this.tenant = tenant;
    }

    /**
     * Adds the Partner Directory to the tenant stand-in
     */
    public static PartnerDirectoryStandIn attach(CpiTenantStandIn tenant) {
        PartnerDirectoryStandIn partnerDirectory = new PartnerDirectoryStandIn(tenant);
        for (String entitySet : partnerDirectory.entitySets.keySet()) {
            tenant.addHandler(entitySet, (exchange, keys) -> partnerDirectory.handle(exchange, entitySet, keys));
        }
        return partnerDirectory;
    }

    /**
     * @return the parameter as the tenant keeps it (OData fields), null when there is none
     */
    public synchronized JsonNode get(String entitySet, String pid, String id) {
        return entitySets.get(entitySet).get(List.of(pid, id));
    }

    private synchronized void handle(HttpExchange exchange, String entitySet, Map<String, String> keys) throws Exception {
        Map<List<String>, ObjectNode> parameters = entitySets.get(entitySet);
        String method = exchange.getRequestMethod();
        if (keys == null && method.equals("GET")) {
            Map<String, String> query = PiDirectoryStandIn.queryParameters(exchange.getRequestURI().getRawQuery());
            Matcher pidFilter = PID_FILTER.matcher(query.getOrDefault("$filter", ""));
            String pid = pidFilter.find() ? pidFilter.group(1).replace("''", "'") : null;
            ObjectNode result = JSON.createObjectNode();
            ArrayNode results = result.putArray("results");
            parameters.values().stream()
                .filter(parameter -> pid == null || pid.equals(parameter.get("Pid").asText()))
                .map(parameter -> query.containsKey("$select") ? parameter.deepCopy().retain(query.get("$select").split(",")) : parameter)
                .forEach(results::add);
            respond(exchange, 200, result);
        } else if (keys == null && method.equals("POST")) {
            JsonNode request = CpiTenantStandIn.readJson(exchange);
            List<String> key = List.of(request.path("Pid").asText(), request.path("Id").asText());
            String error = key.contains("") ? "Pid and Id are required" : parameters.containsKey(key) ? "The parameter already exists" : check(entitySet, request);
            if (error != null) {
                respond(exchange, error.endsWith("exists") ? 409 : 400, "text/plain", error);
                return;
            }
            ObjectNode parameter = JSON.createObjectNode().put("Pid", key.get(0)).put("Id", key.get(1));
            long now = tenant.nextTime();
            parameter.put("CreatedBy", tenant.getUser()).put("CreatedTime", CpiTenantStandIn.odataDate(now));
            setValue(parameter, request, now);
            parameters.put(key, parameter);
            respond(exchange, 201, parameter);
        } else if (keys == null || !parameters.containsKey(List.of(keys.get("Pid"), keys.get("Id")))) {
            respond(exchange, 404, "text/plain", "No such parameter");
        } else {
            List<String> key = List.of(keys.get("Pid"), keys.get("Id"));
            if (method.equals("GET")) {
                respond(exchange, 200, parameters.get(key));
            } else if (method.equals("PUT")) {
                JsonNode request = CpiTenantStandIn.readJson(exchange);
                if (BINARY_PARAMETERS.equals(entitySet) && !request.has("ContentType")) {
                    ((ObjectNode) request).put("ContentType", parameters.get(key).get("ContentType").asText());
                }
                String error = check(entitySet, request);
                if (error != null) {
                    respond(exchange, 400, "text/plain", error);
                    return;
                }
                setValue(parameters.get(key), request, tenant.nextTime());
                respond(exchange, 204, null);
            } else if (method.equals("DELETE")) {
                parameters.remove(key);
                respond(exchange, 204, null);
            } else {
                respond(exchange, 405, "text/plain", "Method not allowed");
            }
        }
    }

    private static String check(String entitySet, JsonNode request) {
        if (!request.hasNonNull("Value")) {
            return "Value is required";
        }
        if (STRING_PARAMETERS.equals(entitySet)) {
            return null;
        }
        if (!CONTENT_TYPES.contains(request.path("ContentType").asText())) {
            return "ContentType must be one of " + CONTENT_TYPES;
        }
        try {
            Base64.getDecoder().decode(request.get("Value").asText());
            return null;
        } catch (IllegalArgumentException ex) {
            return "Value is not Base64 encoded";
        }
    }

    private void setValue(ObjectNode parameter, JsonNode request, long time) {
        parameter.put("Value", request.get("Value").asText());
        if (request.has("ContentType")) {
            parameter.put("ContentType", request.get("ContentType").asText());
        }
        parameter.put("LastModifiedBy", tenant.getUser()).put("LastModifiedTime", CpiTenantStandIn.odataDate(time));
    }
}
