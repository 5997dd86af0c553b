/*
 * Stands in for the simple query of an SAP PI/PO system (/dir/query/int over the Integration Directory,
 * /rep/query/int over the Enterprise Services Repository) and the repository's WSDL download (/rep/read/ext?method=WSDL),
 * over a catalogue of objects a test puts in. Served by a PiDirectoryStandIn (same port, same user).
 */
package standin.pi;

import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import standin.pi.directory.PiDirectoryStandIn;

public class PiSimpleQueryStandIn {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

    private final ZoneId zone;
    private final List<XiObject> objects = new ArrayList<>();

    private PiSimpleQueryStandIn(ZoneId zone) {
        this.zone = zone;
    }

    /**
     * Adds the simple query and WSDL download to the PI/PO system stand-in; change dates are in the system's time zone
     */
    public static PiSimpleQueryStandIn attach(PiDirectoryStandIn system, ZoneId zone) {
        PiSimpleQueryStandIn simpleQuery = new PiSimpleQueryStandIn(zone);
        system.addHandler("/dir/query/int", exchange -> simpleQuery.handleQuery(exchange, false));
        system.addHandler("/rep/query/int", exchange -> simpleQuery.handleQuery(exchange, true));
        system.addHandler("/rep/read/ext", simpleQuery::handleRead);
        return simpleQuery;
    }

    /**
     * Puts an object of the directory (swcGuid null) or of a software component of the repository
     *
     * @param typeId the XI type id (Party, Service, Channel, AllInOne, ifmmessif, FOLDER …)
     */
    public synchronized XiObject put(String typeId, String swcGuid, String... key) {
        XiObject object = new XiObject(typeId, swcGuid, Arrays.asList(key));
        objects.add(object);
        return object;
    }

    private synchronized void handleQuery(HttpExchange exchange, boolean repository) throws Exception {
        Element qc = new SAXReader().read(exchange.getRequestBody()).getRootElement();
        String typeId = qc.element("type").attributeValue("id");
        Predicate<XiObject> selected = object -> object.typeId.equals(typeId) && (object.swcGuid != null) == repository;
        Element swcListDef = qc.element("swcListDef");
        if (swcListDef != null && "G".equals(swcListDef.attributeValue("def"))) {
            Set<String> swcIds = new HashSet<>();
            swcListDef.element("swcList").elements("swcID").forEach(swcId -> swcIds.add(swcId.getText()));
            selected = selected.and(object -> swcIds.contains(object.swcGuid));
        }
        for (Element condition : qc.element("condition").elements("c")) {
            String attribute = condition.attributeValue("attrib") + " " + condition.attributeValue("op");
            List<String> values = new ArrayList<>();
            condition.elements("v").forEach(value -> values.add(value.getText()));
            if (attribute.equals("MODIFYDATE GE")) {
                Instant since = LocalDateTime.parse(values.get(0), DATE_FORMAT).atZone(zone).toInstant();
                selected = selected.and(object -> !object.modifyDate.isBefore(since));
            } else if (attribute.equals("OBJECTID IN")) {
                selected = selected.and(object -> values.contains(object.objectId));
            } else {
                PiDirectoryStandIn.respond(exchange, 400, "text/plain", "Unsupported condition " + attribute);
                return;
            }
        }
        List<String> attributes = new ArrayList<>();
        qc.element("result").elements("attrib").forEach(attribute -> attributes.add(attribute.getText()));

        Element queryResult = DocumentHelper.createElement("queryResult");
        Element colDef = queryResult.addElement("headerInfo").addElement("colDef");
        attributes.forEach(attribute -> colDef.addElement("def").setText(attribute));
        Element matrix = queryResult.addElement("matrix");
        for (XiObject object : objects) {
            if (selected.test(object)) {
                Element row = matrix.addElement("r");
                for (String attribute : attributes) {
                    if (!object.addCell(row.addElement("c"), attribute)) {
                        PiDirectoryStandIn.respond(exchange, 400, "text/plain", "Unknown attribute " + attribute);
                        return;
                    }
                }
            }
        }
        PiDirectoryStandIn.respond(exchange, 200, "text/xml; charset=utf-8", queryResult.asXML());
    }

    /**
     * The WSDL of a service interface: port type, SOAP binding and the service with the ports the request names
     */
    private synchronized void handleRead(HttpExchange exchange) throws Exception {
        Map<String, String> parameters = PiDirectoryStandIn.queryParameters(exchange.getRequestURI().getRawQuery());
        List<String> key = Arrays.asList(parameters.getOrDefault("KEY", "").split("\\|", -1));
        XiObject object = objects.stream()
            .filter(candidate -> candidate.typeId.equals(parameters.get("TYPE")) && candidate.key.equals(key) && candidate.swcGuid != null
                && candidate.swcGuid.equals(parameters.get("SWCGUID")))
            .findFirst().orElse(null);
        if (!"WSDL".equals(parameters.get("method")) || object == null || !object.typeId.equals("ifmmessif")) {
            PiDirectoryStandIn.respond(exchange, 404, "text/plain", "No service interface " + key + " in software component " + parameters.get("SWCGUID"));
            return;
        }
        String name = key.get(0);
        Document wsdl = DocumentHelper.createDocument();
        Element definitions = wsdl.addElement("wsdl:definitions", WSDL)
            .addAttribute("name", name).addAttribute("targetNamespace", key.get(1));
        definitions.addNamespace("p1", key.get(1));
        definitions.addNamespace("soap", "http://schemas.xmlsoap.org/wsdl/soap/");
        definitions.addElement("wsdl:portType", WSDL).addAttribute("name", name)
            .addElement("wsdl:operation", WSDL).addAttribute("name", name);
        definitions.addElement("wsdl:binding", WSDL).addAttribute("name", name + "Binding").addAttribute("type", "p1:" + name)
            .addElement("soap:binding").addAttribute("style", "document").addAttribute("transport", "http://schemas.xmlsoap.org/soap/http");
        Element service = definitions.addElement("wsdl:service", WSDL).addAttribute("name", parameters.get("WSDL_SERVICE_NAME"));
        String[] portNames = parameters.getOrDefault("WSDL_PORT_NAMES", "").split(",");
        String[] portLocations = parameters.getOrDefault("WSDL_PORT_LOCATIONS", "").split(",");
        for (int i = 0; i < portNames.length; i++) {
            service.addElement("wsdl:port", WSDL).addAttribute("name", portNames[i]).addAttribute("binding", "p1:" + name + "Binding")
                .addElement("soap:address").addAttribute("location", portLocations[Math.min(i, portLocations.length - 1)]);
        }
        PiDirectoryStandIn.respond(exchange, 200, "text/xml; charset=utf-8", wsdl.asXML());
    }

    /**
     * An object of the catalogue; ids and versions are 32 hexadecimal digits, a change (modified) gives a new version
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public final class XiObject {

        private final String typeId;
        private final String swcGuid;
        private final List<String> key;
        private final String objectId = guid();
        private String versionId = guid();
        private Instant modifyDate = Instant.now();
        private String modifyUser = "pi-user";
        private String text;
        private XiObject folder;
        private final List<XiObject> uses = new ArrayList<>();

        private XiObject(String typeId, String swcGuid, List<String> key) {
            this.typeId = typeId;
            this.swcGuid = swcGuid;
            this.key = key;
        }

        public XiObject modified(Instant date, String user) {
            versionId = guid();
            modifyDate = date;
            modifyUser = user;
            return this;
        }

        public XiObject uses(XiObject... usedObjects) {
            uses.addAll(Arrays.asList(usedObjects));
            return this;
        }

        private boolean addCell(Element cell, String attribute) {
            switch (attribute) {
                case "RA_XILINK":
                    addReference(cell);
                    return true;
                case "OBJECTID":
                    cell.setText(objectId);
                    return true;
                case "VERSIONID":
                    cell.setText(versionId);
                    return true;
                case "MODIFYDATE":
                    cell.setText(LocalDateTime.ofInstant(modifyDate, zone).format(DATE_FORMAT));
                    return true;
                case "MODIFYUSER":
                    cell.setText(modifyUser);
                    return true;
                case "TEXT":
                    cell.setText(text != null ? text : "");
                    return true;
                case "FOLDERREF":
                    cell.setText(folder != null ? folder.objectId : "");
                    return true;
                case "USES":
                    uses.forEach(used -> used.addReference(cell));
                    return true;
                default:
                    return false;
            }
        }

        private void addReference(Element cell) {
            Element ref = cell.addElement("qref").addElement("ref");
            Element keyElement = ref.addElement("key").addAttribute("typeID", typeId);
            key.forEach(element -> keyElement.addElement("elem").setText(element));
            if (swcGuid != null) {
                ref.addElement("vc").addAttribute("swcGuid", swcGuid).addAttribute("vcType", "S");
            }
        }
    }

    private static String guid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
