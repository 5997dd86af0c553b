/*
 * Stands in for the integration content of an SAP Cloud Integration tenant: packages kept in memory with their
 * artifacts' archives (IntegrationPackages('id')/$value exports a package as a zip of package.xml, its Id and Name,
 * and its artifacts' archives; IntegrationPackages('id')/Artifacts('id')/$value one artifact) and the externalized
 * parameters of iFlows
 * (IntegrationDesigntimeArtifacts(Id='id',Version='active')/Configurations). Served by a CpiTenantStandIn.
 */
package standin.cpi;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.cpi.CpiTenantStandIn.JSON;
import static standin.cpi.CpiTenantStandIn.respond;

public class IntegrationContentStandIn {

    private static final String KEY = "'((?:[^']|'')*)'";
    private static final Pattern PACKAGE = Pattern.compile("IntegrationPackages\\(" + KEY + "\\)(?:/Artifacts\\(" + KEY + "\\))?/\\$value");
    private static final Pattern CONFIGURATIONS = Pattern.compile("IntegrationDesigntimeArtifacts\\(Id=" + KEY + ",Version=" + KEY + "\\)/Configurations");

    private final Map<String, Map<String, byte[]>> packages = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> configurations = new LinkedHashMap<>();

    /**
     * Adds the integration content to the tenant stand-in
     */
    public static IntegrationContentStandIn attach(CpiTenantStandIn tenant) {
        IntegrationContentStandIn content = new IntegrationContentStandIn();
        tenant.addHandler("IntegrationPackages", (exchange, keys) -> content.handlePackages(exchange));
        tenant.addHandler("IntegrationDesigntimeArtifacts", (exchange, keys) -> content.handleConfigurations(exchange));
        return content;
    }

    /**
     * Puts the artifact's archive into the package (created if missing)
     */
    public synchronized void putArtifact(String packageId, String artifactId, byte[] archive) {
        packages.computeIfAbsent(packageId, id -> new LinkedHashMap<>()).put(artifactId, archive);
    }

    /**
     * Sets the externalized parameters of the iFlow's active version
     */
    public synchronized void putConfigurations(String iflowId, Map<String, String> parameters) {
        configurations.put(iflowId, new LinkedHashMap<>(parameters));
    }

    private synchronized void handlePackages(HttpExchange exchange) throws IOException {
        Matcher matcher = PACKAGE.matcher(resource(exchange));
        Map<String, byte[]> artifacts = matcher.matches() && exchange.getRequestMethod().equals("GET")
            ? packages.get(unquote(matcher.group(1))) : null;
        byte[] archive = artifacts == null ? null
            : matcher.group(2) == null ? export(unquote(matcher.group(1)), artifacts) : artifacts.get(unquote(matcher.group(2)));
        if (archive == null) {
            respond(exchange, 404, "text/plain", "Not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, archive.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(archive);
        }
    }

    private synchronized void handleConfigurations(HttpExchange exchange) throws IOException {
        Matcher matcher = CONFIGURATIONS.matcher(resource(exchange));
        Map<String, String> parameters = matcher.matches() && exchange.getRequestMethod().equals("GET")
            && unquote(matcher.group(2)).equals("active") ? configurations.get(unquote(matcher.group(1))) : null;
        if (parameters == null) {
            respond(exchange, 404, "text/plain", "Not found");
            return;
        }
        ObjectNode result = JSON.createObjectNode();
        ArrayNode results = result.putArray("results");
        parameters.forEach((key, value) -> results.addObject().put("ParameterKey", key).put("ParameterValue", value));
        respond(exchange, 200, result);
    }

    private static String resource(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().substring(CpiTenantStandIn.API_PATH.length());
    }

    private static String unquote(String value) {
        return value.replace("''", "'");
    }

    private static byte[] export(String packageId, Map<String, byte[]> artifacts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String id = packageId.replace("&", "&amp;").replace("<", "&lt;");
            zip.putNextEntry(new ZipEntry("package.xml"));
            zip.write(("<IntegrationPackage><Id>" + id + "</Id><Name>" + id + "</Name></IntegrationPackage>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Map.Entry<String, byte[]> artifact : artifacts.entrySet()) {
                zip.putNextEntry(new ZipEntry(artifact.getKey() + ".zip"));
                zip.write(artifact.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
