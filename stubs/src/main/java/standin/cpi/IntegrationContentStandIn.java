/*
 * Stands in for the integration content of an SAP Cloud Integration tenant: packages kept in memory with their
 * artifacts' archives (IntegrationPackages('id')/$value exports a package as a zip of package.xml, its Id and Name,
 * and its artifacts' archives; IntegrationPackages('id')/Artifacts('id')/$value one artifact). Served by a
 * CpiTenantStandIn.
 */
package standin.cpi;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.cpi.CpiTenantStandIn.respond;

public class IntegrationContentStandIn {

    private static final String KEY = "'((?:[^']|'')*)'";
    private static final Pattern PACKAGE = Pattern.compile("IntegrationPackages\\(" + KEY + "\\)(?:/Artifacts\\(" + KEY + "\\))?/\\$value");

    private final Map<String, Map<String, byte[]>> packages = new LinkedHashMap<>();

    /**
     * Adds the integration content to the tenant stand-in
     */
    public static IntegrationContentStandIn attach(CpiTenantStandIn tenant) {
        IntegrationContentStandIn content = new IntegrationContentStandIn();
        tenant.addHandler("IntegrationPackages", (exchange, keys) -> content.handlePackages(exchange));
        return content;
    }

    /**
     * Puts the artifact's archive into the package (created if missing)
     */
    public synchronized void putArtifact(String packageId, String artifactId, byte[] archive) {
        packages.computeIfAbsent(packageId, id -> new LinkedHashMap<>()).put(artifactId, archive);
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
        respond(exchange, 200, "application/zip", archive);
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
