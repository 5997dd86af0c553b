/*
 * Stands in for the system properties application of the NetWeaver Administrator of an SAP PI/PO system as a browser
 * meets it (Web Dynpro page /webdynpro/resources/sap.com/tc~lm~itsam~ui~mainframe~wd/FloorPlanApp): opening the
 * application starts a window (its ids and secure id in hidden form fields); event queues posted for the window
 * (SAPEVENTQUEUE) select a tab and filter the services table and the selected service's property table, and the page
 * shows what is selected, values escaped as Web Dynpro does. A user without the role NWA_READONLY gets the permission
 * notice. Served by a PiDirectoryStandIn (same port, same user).
 */
package standin.pi;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;

import standin.pi.directory.PiDirectoryStandIn;

public class PiNwaStandIn {

    public static final String PATH = "/webdynpro/resources/sap.com/tc~lm~itsam~ui~mainframe~wd/FloorPlanApp";
    private static final String APPLICATION = "com.sap.itsam.cfg.java.systemproperties";

    /** service -> property -> default value and custom value (null when not set) */
    private final Map<String, Map<String, String[]>> services = new LinkedHashMap<>();
    private final Map<String, Window> windows = new HashMap<>();
    private boolean nwaReadOnlyRole = true;

    public static PiNwaStandIn attach(PiDirectoryStandIn system) {
        PiNwaStandIn nwa = new PiNwaStandIn();
        system.addHandler(PATH, nwa::handle);
        return nwa;
    }

    public synchronized void putProperty(String service, String name, String defaultValue, String customValue) {
        services.computeIfAbsent(service, s -> new LinkedHashMap<>()).put(name, new String[]{defaultValue, customValue});
    }

    public synchronized void setNwaReadOnlyRole(boolean assigned) {
        nwaReadOnlyRole = assigned;
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        if (!nwaReadOnlyRole) {
            respond(exchange, 200, "<span>" + escape("You do not have permission to view this application") + "</span>");
            return;
        }
        if (exchange.getRequestMethod().equals("GET")) {
            if (!APPLICATION.equals(PiDirectoryStandIn.queryParameters(exchange.getRequestURI().getRawQuery()).get("applicationID"))) {
                respond(exchange, 404, "Unknown application");
                return;
            }
            Window window = new Window();
            windows.put(window.appWindowId, window);
            respond(exchange, 200, page(window));
            return;
        }
        Map<String, String> form = PiDirectoryStandIn.queryParameters(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Window window = windows.get(form.get("sap-wd-appwndid"));
        if (window == null || !window.clientWindowId.equals(form.get("sap-wd-cltwndid")) || !window.secureId.equals(form.get("sap-wd-secure-id"))) {
            respond(exchange, 400, "Unknown application window or wrong secure id");
            return;
        }
        for (String event : form.getOrDefault("SAPEVENTQUEUE", "").split("\ue001")) {
            String[] parts = event.split("\ue002");
            Map<String, String> parameters = new HashMap<>();
            for (String parameter : (parts.length > 1 ? parts[1].split("\ue003")[0] : "").split("\ue005")) {
                String[] nameAndValue = parameter.split("\ue004", 2);
                parameters.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
            }
            window.apply(parts[0], parameters);
        }
        respond(exchange, 200, page(window));
    }

    private String page(Window window) {
        StringBuilder page = new StringBuilder("<html><body><form name=\"sap.client.SsrClient.form\" method=\"post\">")
            .append("<input type=\"hidden\" name=\"sap-wd-appwndid\" value=\"").append(window.appWindowId).append("\">")
            .append("<input type=\"hidden\" name=\"sap-wd-cltwndid\" value=\"").append(window.clientWindowId).append("\">")
            .append("<input type=\"hidden\" name=\"sap-wd-secure-id\" value=\"").append(escape(window.secureId)).append("\"><table>");
        if (window.servicesTab) {
            List<String> shown = services.keySet().stream().filter(service -> matches(window.serviceFilter, service)).collect(Collectors.toList());
            shown.forEach(service -> page.append("<tr><td><span>").append(escape(service)).append("</span></td></tr>"));
            if (shown.size() == 1) {
                services.get(shown.get(0)).forEach((name, values) -> {
                    if (matches(window.propertyFilter, name)) {
                        page.append("<tr><td><span>").append(escape(name)).append("</span></td><td><span>").append(escape(values[0]))
                            .append("</span></td><td>").append(values[1] == null ? "" : "<input type=\"text\" value=\"" + escape(values[1]) + "\">")
                            .append("</td></tr>");
                    }
                });
            }
        }
        return page.append("</table></form></body></html>").toString();
    }

    /** a filter with * as wildcard; none matches all */
    private static boolean matches(String filter, String value) {
        return filter == null || value.matches(Arrays.stream(filter.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
    }

    /** as Web Dynpro escapes text: all but letters, digits and . , _ - as character references */
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isLetterOrDigit(c) || ".,_-".indexOf(c) >= 0) {
                escaped.append(c);
            } else {
                escaped.append(c == '"' ? "&quot;" : String.format("&#x%x;", (int) c));
            }
        }
        return escaped.toString();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws Exception {
        PiDirectoryStandIn.respond(exchange, status, "text/html; charset=utf-8", body);
    }

    private static final class Window {
        private final String appWindowId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        private final String clientWindowId = "WID" + System.nanoTime();
        private final String secureId;
        private boolean servicesTab;
        private String serviceFilter;
        private String propertyFilter;

        private Window() {
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            secureId = Base64.getEncoder().encodeToString(random);
        }

        private void apply(String event, Map<String, String> parameters) {
            String id = parameters.getOrDefault("Id", "");
            if (event.equals("TabStrip_TabSelect")) {
                servicesTab = parameters.getOrDefault("ItemId", "").endsWith("Tab_2");
            } else if (event.equals("InputField_Change") && servicesTab && id.contains("ServicesTable")) {
                serviceFilter = parameters.get("Value");
                propertyFilter = null;
            } else if (event.equals("InputField_Change") && servicesTab && id.contains("ConfigurationPropertyTableView.Table")) {
                propertyFilter = parameters.get("Value");
            }
        }
    }
}
