/*
 * Stands in for the Integration Directory of an SAP PI/PO system: its SOAP services (namespace http://sap.com/xi/BASIS,
 * paths /XxxInService/XxxInImplBean) for business components and systems, parties, configuration scenarios, sender
 * and receiver agreements, receiver and interface determinations, integrated configurations (classic and 7.5),
 * communication channels and change lists, and its HMI interface for channel XML and integration flows.
 * Objects live in memory; changes wait in change lists until activated. One user, basic authentication; an
 * authenticated request opens a session (cookie JSESSIONID) that authenticates the requests sending it back.
 */
package standin.pi.directory;

import com.garravan.integration.directory.dto.ChangeListCreateOut;
import com.garravan.integration.directory.dto.ChangeListGetObjectIdentifiersOut;
import com.garravan.integration.directory.dto.ChangeListGetStateOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.IntegrationFlow;
import com.garravan.integration.directory.dto.LogMessage;
import com.garravan.integration.directory.dto.LogMessageChangeList;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.dto.LogMessageCommunicationChannel;
import com.garravan.integration.directory.dto.LogMessageCommunicationComponent;
import com.garravan.integration.directory.dto.LogMessageCommunicationParty;
import com.garravan.integration.directory.dto.LogMessageConfigurationScenario;
import com.garravan.integration.directory.dto.LogMessageItem;
import com.garravan.integration.directory.dto.LogMessageMessageHeader;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.ObjectFactory;
import com.garravan.integration.directory.dto.RestrictedChangeListID;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;
import com.garravan.integration.directory.dto.TemplateBasedCommunicationChannel;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.integration.directory.mapper.AdministrativeDataCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.BusinessSystemToRestrictedMapper;
import com.garravan.integration.directory.mapper.ChannelCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.ComponentCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.ConfigurationScenarioToRestrictedMapper;
import com.garravan.integration.directory.mapper.IntegratedConfiguration750ToRestrictedMapper;
import com.garravan.integration.directory.mapper.IntegratedConfigurationToRestrictedMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.mapper.PartyCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.ReceiverAgreementToRestrictedMapper;
import com.garravan.integration.directory.mapper.SenderAgreementToRestrictedMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PiDirectoryStandIn implements AutoCloseable {

    private static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String DTO_PACKAGE = ObjectFactory.class.getPackage().getName() + ".";
    private static final String CHANGE_LIST_PATH = "/ChangeListInService/ChangeListInImplBean";
    private static final String OPEN = "Open";
    private static final ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> ADMINISTRATIVE_DATA_MAPPER = new AdministrativeDataCommonToRestrictedMapper();

    private final HttpServer server;
    private final String user;
    private final String authorization;
    private final JAXBContext jaxbContext;
    private final ObjectFactory objectFactory = new ObjectFactory();
    private final Map<String, Kind> kinds = new LinkedHashMap<>();
    private final Map<String, ChangeList> changeLists = new LinkedHashMap<>();
    private final Map<DesignObjectID, CommunicationChannel> channelTemplates = new HashMap<>();
    private final Map<String, IntegrationFlow> integrationFlows = new LinkedHashMap<>();
    private boolean integratedConfiguration750Available = true;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();

    private PiDirectoryStandIn(String user, String password) throws IOException, JAXBException {
        this.user = user;
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        jaxbContext = JAXBContext.newInstance(ObjectFactory.class, IntegrationFlow.class);
        kind("BusinessComponent", "businessComponentID", "businessComponent", new ComponentCommonToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("BusinessSystem", "businessSystemID", "businessSystem", new BusinessSystemToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("CommunicationParty", "partyID", "party", new PartyCommonToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("ConfigurationScenario", "configurationScenarioID", "configurationScenario", new ConfigurationScenarioToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("SenderAgreement", "senderAgreementID", "senderAgreement", new SenderAgreementToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("ReceiverAgreement", "receiverAgreementID", "receiverAgreement", new ReceiverAgreementToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("ReceiverDetermination", "receiverDeterminationID", "receiverDetermination", null);
        kind("InterfaceDetermination", "interfaceDeterminationID", "interfaceDetermination", null);
        kind("IntegratedConfiguration", "integratedConfigurationID", "integratedConfiguration", new IntegratedConfigurationToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("IntegratedConfiguration750", "integratedConfigurationID", "integratedConfiguration", new IntegratedConfiguration750ToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        kind("CommunicationChannel", "communicationChannelID", "communicationChannel", new ChannelCommonToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in on a free port of localhost; requests must authenticate as the given user
     */
    public static PiDirectoryStandIn start(String user, String password) throws IOException, JAXBException {
        return new PiDirectoryStandIn(user, password);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Puts an active object (e.g. a receiver determination, which the clients only read) into the directory
     */
    public synchronized void putActive(Object directoryObject) {
        Kind kind = kinds.get(directoryObject.getClass().getSimpleName());
        kind.active.put(kind.key(directoryObject), directoryObject);
    }

    /**
     * Puts a channel template of the Enterprise Services Repository, for channels created from templates
     */
    public synchronized void putChannelTemplate(DesignObjectID templateID, CommunicationChannel template) {
        channelTemplates.put(templateID, template);
    }

    public synchronized void putIntegrationFlow(IntegrationFlow integrationFlow) {
        integrationFlows.put(integrationFlow.getName(), integrationFlow);
    }

    /**
     * Older releases have no service for integrated configurations in the 7.5 format
     */
    public synchronized void setIntegratedConfiguration750Available(boolean available) {
        integratedConfiguration750Available = available;
    }

    /**
     * Lets the handler answer the requests to a path (further services of the PI/PO system, e.g. standin.pi's);
     * requests are authenticated first
     */
    public synchronized void addHandler(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void kind(String name, String idProperty, String objectProperty, ObjectMapper<?, ?> restrictedMapper) {
        kinds.put(name, new Kind(name, idProperty, objectProperty, restrictedMapper));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String cookie = StringUtils.defaultString(exchange.getRequestHeaders().getFirst("Cookie"));
            String session = StringUtils.substringBefore(StringUtils.substringAfter(cookie, "JSESSIONID="), ";").trim();
            if (!sessions.contains(session)) {
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"PI\"");
                    respond(exchange, 401, "text/plain", "Unauthorized");
                    return;
                }
                session = UUID.randomUUID().toString();
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = queryParameters(exchange.getRequestURI().getRawQuery());
            if (handlers.containsKey(path)) {
                handlers.get(path).handle(exchange);
            } else if (path.equals("/dir/hmi_channel_xml/int")) {
                handleChannelHmi(exchange, query);
            } else if (path.equals("/dir/hmi_iflow_xml/int")) {
                handleIntegrationFlowHmi(exchange, query);
            } else {
                handleSoap(exchange, path);
            }
        } catch (Exception ex) {
            respond(exchange, 500, "text/plain", String.valueOf(ex));
        }
    }

    private void handleSoap(HttpExchange exchange, String path) throws Exception {
        Kind kind = kinds.values().stream().filter(k -> k.servicePath().equals(path)).findFirst().orElse(null);
        if ((kind == null && !path.equals(CHANGE_LIST_PATH)) || (kind != null && kind.name.endsWith("750") && !integratedConfiguration750Available)) {
            respond(exchange, 404, "text/plain", "No service at " + path);
            return;
        }
        JAXBElement<?> request = (JAXBElement<?>) readSoapBody(exchange.getRequestBody(), jaxbContext);
        String operation = StringUtils.removeEnd(request.getName().getLocalPart(), "Request");
        JAXBElement<?> response = kind == null ? changeListOperation(operation, request.getValue()) : objectOperation(kind, operation, request.getValue());
        if (response == null) {
            respond(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>No operation "
                + request.getName().getLocalPart() + " at " + path + "</faultstring></soap:Fault>"));
            return;
        }
        respond(exchange, 200, "text/xml; charset=utf-8", envelope(marshal(response, true)));
    }

    private JAXBElement<?> objectOperation(Kind kind, String operation, Object request) throws Exception {
        // the 7.5 service is queried and read with the request types of the classic one
        String prefix = operation.startsWith(kind.name) ? kind.name : StringUtils.removeEnd(kind.name, "750");
        if (!operation.startsWith(prefix)) {
            return null;
        }
        BeanWrapperImpl in = new BeanWrapperImpl(request);
        switch (operation.substring(prefix.length())) {
            case "Query": {
                Object out = newDto(prefix + "QueryOut");
                Object filter = in.getPropertyValue(kind.idProperty);
                List<Object> ids = list(out, kind.idProperty);
                view(kind).keySet().stream().filter(id -> matches(filter, id)).forEach(ids::add);
                return element(prefix + "QueryResponse", out);
            }
            case "Read": {
                Object out = newDto(kind.name + "ReadOut");
                Map<Object, Object> view = view(kind);
                for (Object id : list(request, kind.idProperty)) {
                    if (view.get(id) != null) {
                        list(out, kind.objectProperty).add(view.get(id));
                    }
                }
                return element(kind.name + "ReadResponse", out);
            }
            case "Create":
            case "Change":
            case "Delete":
            case "CreateFromTemplate":
                if (kind.restrictedMapper == null || !prefix.equals(kind.name)) {
                    return null;
                }
                return element("ConfigurationObjectModifyResponse", modify(kind, operation.substring(prefix.length()), in));
            default:
                return null;
        }
    }

    private ConfigurationObjectModifyOut modify(Kind kind, String operation, BeanWrapperImpl in) {
        String changeListId = (String) in.getPropertyValue("changeListID");
        ConfigurationObjectModifyOut out = new ConfigurationObjectModifyOut();
        out.setChangeListID(changeListId(changeListId));
        out.setLogMessageCollection(new LogMessageCollection());
        ChangeList changeList = changeLists.get(changeListId);
        if (changeList == null || !OPEN.equals(changeList.state) || !changeList.owner.equals(user)) {
            addError(out.getLogMessageCollection(), changeListId, "Change list " + changeListId + " is not an open change list of " + user);
            return out;
        }
        Map<Object, Object> changes = new LinkedHashMap<>();
        Map<Object, Object> view = view(kind);
        List<?> items = list(in.getWrappedInstance(), operation.equals("Delete") ? kind.idProperty : kind.objectProperty);
        for (Object item : items) {
            Object object = operation.equals("Delete") ? null : fullObject(kind, operation, item);
            Object id = operation.equals("Delete") ? item
                : object != null ? kind.key(object) : ((TemplateBasedCommunicationChannel) item).getCommunicationChannelID();
            String error = null;
            if (!operation.equals("Delete") && object == null) {
                error = "Unknown channel template " + ((TemplateBasedCommunicationChannel) item).getChannelTemplate();
            } else if (operation.startsWith("Create") && view.containsKey(id)) {
                error = "Object already exists";
            } else if (!operation.startsWith("Create") && !view.containsKey(id)) {
                error = "Object does not exist";
            } else if (lockingChangeList(kind, id, changeList) != null) {
                error = "Object is locked in change list " + lockingChangeList(kind, id, changeList).id;
            }
            if (error != null) {
                addError(kind, out.getLogMessageCollection(), id, error);
            }
            changes.put(id, object);
        }
        if (isEmpty(out.getLogMessageCollection())) {
            changeList.changes.computeIfAbsent(kind, k -> new LinkedHashMap<>()).putAll(changes);
        }
        return out;
    }

    private Object fullObject(Kind kind, String operation, Object item) {
        Object object;
        if (operation.equals("CreateFromTemplate")) {
            TemplateBasedCommunicationChannel templateBased = (TemplateBasedCommunicationChannel) item;
            CommunicationChannel template = channelTemplates.get(templateBased.getChannelTemplate());
            if (template == null) {
                return null;
            }
            object = new CommunicationChannel();
            BeanUtils.copyProperties(template, object);
            BeanUtils.copyProperties(templateBased, object);
        } else {
            @SuppressWarnings("unchecked")
            ObjectMapper<Object, Object> mapper = (ObjectMapper<Object, Object>) kind.restrictedMapper;
            object = mapper.mapBackward(item, null);
        }
        BeanWrapperImpl wrapper = new BeanWrapperImpl(object);
        ObjectAdministrativeData administrativeData = (ObjectAdministrativeData) wrapper.getPropertyValue("administrativeData");
        if (administrativeData == null) {
            administrativeData = new ObjectAdministrativeData();
            wrapper.setPropertyValue("administrativeData", administrativeData);
        }
        administrativeData.setResponsibleUserAccountID(StringUtils.defaultIfEmpty(administrativeData.getResponsibleUserAccountID(), user));
        administrativeData.setLastChangeUserAccountID(user);
        administrativeData.setLastChangeDateTime(Instant.now().toString());
        return object;
    }

    private JAXBElement<?> changeListOperation(String operation, Object request) {
        if (operation.equals("ChangeListCreate")) {
            RestrictedChangeListID restrictedChangeListID = (RestrictedChangeListID) request;
            ChangeList changeList = new ChangeList(UUID.randomUUID().toString().replace("-", ""),
                StringUtils.defaultIfEmpty(restrictedChangeListID.getUserAccountID(), user));
            changeLists.put(changeList.id, changeList);
            ChangeListCreateOut out = new ChangeListCreateOut();
            out.setChangeListID(changeListId(changeList.id));
            out.setLogMessageCollection(new LogMessageCollection());
            return objectFactory.createChangeListCreateResponse(out);
        }
        if (!(request instanceof String)) {
            return null;
        }
        ChangeList changeList = changeLists.get(request);
        LogMessageCollection log = new LogMessageCollection();
        if (changeList == null) {
            addError(log, (String) request, "Change list " + request + " does not exist");
        }
        switch (operation) {
            case "ChangeListGetState": {
                ChangeListGetStateOut out = new ChangeListGetStateOut();
                out.setChangeListID(changeListId((String) request));
                out.setState(changeList != null ? changeList.state : null);
                out.setLogMessageCollection(log);
                return objectFactory.createChangeListGetStateResponse(out);
            }
            case "ChangeListGetObjectIdentifiers": {
                ChangeListGetObjectIdentifiersOut out = new ChangeListGetObjectIdentifiersOut();
                if (changeList != null) {
                    changeList.changes.forEach((kind, changes) -> list(out, kind.idProperty).addAll(changes.keySet()));
                }
                out.setLogMessageCollection(log);
                return objectFactory.createChangeListGetObjectIdentifiersResponse(out);
            }
            case "ChangeListActivate":
            case "ChangeListRevert":
                if (changeList != null && !OPEN.equals(changeList.state)) {
                    addError(log, changeList.id, "Change list " + changeList.id + " is " + changeList.state);
                } else if (changeList != null && operation.equals("ChangeListActivate")) {
                    changeList.changes.forEach((kind, changes) -> apply(kind.active, changes));
                    changeList.state = "Activated";
                } else if (changeList != null) {
                    changeList.state = "Reverted";
                }
                return objectFactory.createLogMessageCollection(log);
            default:
                return null;
        }
    }

    private void handleChannelHmi(HttpExchange exchange, Map<String, String> query) throws Exception {
        Kind kind = kinds.get("CommunicationChannel");
        Object id = kind.active.keySet().stream().filter(key -> {
            CommunicationChannelID channelID = (CommunicationChannelID) key;
            return StringUtils.defaultString(channelID.getPartyID()).equals(query.get("party"))
                && StringUtils.defaultString(channelID.getComponentID()).equals(query.get("service"))
                && StringUtils.defaultString(channelID.getChannelID()).equals(query.get("channel"));
        }).findFirst().orElse(null);
        if (id == null) {
            respond(exchange, 404, "text/plain", "Channel not found");
            return;
        }
        CommunicationChannel channel = (CommunicationChannel) kind.active.get(id);
        if (exchange.getRequestMethod().equals("POST")) {
            CommunicationChannel update = jaxbContext.createUnmarshaller()
                .unmarshal(new StreamSource(exchange.getRequestBody()), CommunicationChannel.class).getValue();
            channel.setModuleProcess(update.getModuleProcess());
            respond(exchange, 200, "text/plain", "Module chain updated");
        } else {
            respond(exchange, 200, "application/xml", marshal(objectFactory.createCommunicationChannel(channel), false));
        }
    }

    private void handleIntegrationFlowHmi(HttpExchange exchange, Map<String, String> query) throws Exception {
        String name = query.get("name");
        if (name == null) {
            respond(exchange, 200, "text/plain", String.join("\n", integrationFlows.keySet()));
        } else if (integrationFlows.containsKey(name)) {
            respond(exchange, 200, "application/xml", marshal(integrationFlows.get(name), false));
        } else {
            respond(exchange, 404, "text/plain", "Integration flow " + name + " not found");
        }
    }

    private Map<Object, Object> view(Kind kind) {
        Map<Object, Object> view = new LinkedHashMap<>(kind.active);
        changeLists.values().stream()
            .filter(changeList -> OPEN.equals(changeList.state) && changeList.owner.equals(user))
            .forEach(changeList -> apply(view, changeList.changes.getOrDefault(kind, Map.of())));
        return view;
    }

    private static void apply(Map<Object, Object> objects, Map<Object, Object> changes) {
        changes.forEach((id, object) -> {
            if (object == null) {
                objects.remove(id);
            } else {
                objects.put(id, object);
            }
        });
    }

    private ChangeList lockingChangeList(Kind kind, Object id, ChangeList own) {
        return changeLists.values().stream()
            .filter(changeList -> changeList != own && OPEN.equals(changeList.state)
                && changeList.changes.getOrDefault(kind, Map.of()).containsKey(id))
            .findFirst().orElse(null);
    }

    /**
     * A blank property of the filter matches any value
     */
    private static boolean matches(Object filter, Object id) {
        if (filter == null || filter instanceof String) {
            return StringUtils.isBlank((String) filter) || filter.equals(id);
        }
        BeanWrapperImpl filterWrapper = new BeanWrapperImpl(filter);
        BeanWrapperImpl idWrapper = new BeanWrapperImpl(id);
        for (PropertyDescriptor property : filterWrapper.getPropertyDescriptors()) {
            Object value = property.getWriteMethod() != null ? filterWrapper.getPropertyValue(property.getName()) : null;
            if (value instanceof String && StringUtils.isNotBlank((String) value)
                && !Objects.equals(value, idWrapper.getPropertyValue(property.getName()))) {
                return false;
            }
        }
        return true;
    }

    private void addError(Kind kind, LogMessageCollection log, Object id, String text) {
        switch (kind.name) {
            case "BusinessComponent":
            case "BusinessSystem": {
                LogMessageCommunicationComponent message = new LogMessageCommunicationComponent();
                message.setCommunicationComponentID((CommunicationComponentID) id);
                message.setLogMessageItem(errorItem(text));
                (kind.name.equals("BusinessSystem") ? log.getLogMessageBusinessSystem() : log.getLogMessageBusinessComponent()).add(message);
                break;
            }
            case "CommunicationParty": {
                LogMessageCommunicationParty message = new LogMessageCommunicationParty();
                message.setPartyID((String) id);
                message.setLogMessageItem(errorItem(text));
                log.getLogMessageParty().add(message);
                break;
            }
            case "ConfigurationScenario": {
                LogMessageConfigurationScenario message = new LogMessageConfigurationScenario();
                message.setConfigurationScenarioID((String) id);
                message.setLogMessageItem(errorItem(text));
                log.getLogMessageConfigurationScenario().add(message);
                break;
            }
            case "CommunicationChannel": {
                LogMessageCommunicationChannel message = new LogMessageCommunicationChannel();
                message.setCommunicationChannelID((CommunicationChannelID) id);
                message.setLogMessageItem(errorItem(text));
                log.getLogMessageCommunicationChannel().add(message);
                break;
            }
            case "IntegratedConfiguration":
            case "IntegratedConfiguration750": {
                LogMessageMessageHeader message = new LogMessageMessageHeader();
                message.setMessageHeader((MessageHeaderID) id);
                message.setLogMessageItem(errorItem(text));
                log.getLogMessageIntegratedConfiguration().add(message);
                break;
            }
            default: {
                LogMessage message = new LogMessage();
                message.setLogMessageItem(errorItem(id + ": " + text));
                log.getLogMessage().add(message);
            }
        }
    }

    private void addError(LogMessageCollection log, String changeListId, String text) {
        LogMessageChangeList message = new LogMessageChangeList();
        message.setChangeListID(changeListId(changeListId));
        message.setLogMessageItem(errorItem(text));
        log.getLogMessageChangeList().add(message);
    }

    private static LogMessageItem errorItem(String text) {
        LogMessageItem item = new LogMessageItem();
        item.setSeverityCode("3");
        item.setClassificationCode("Error");
        item.setMessage(new LONGDescription(text, "EN"));
        return item;
    }

    private static boolean isEmpty(LogMessageCollection log) {
        return log.getLogMessage().isEmpty() && log.getLogMessageBusinessComponent().isEmpty() && log.getLogMessageBusinessSystem().isEmpty()
            && log.getLogMessageParty().isEmpty() && log.getLogMessageConfigurationScenario().isEmpty()
            && log.getLogMessageCommunicationChannel().isEmpty() && log.getLogMessageIntegratedConfiguration().isEmpty()
            && log.getLogMessageChangeList().isEmpty();
    }

    private static ChangeListID changeListId(String id) {
        ChangeListID changeListID = new ChangeListID();
        changeListID.setChangeListID(id);
        return changeListID;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object bean, String property) {
        return (List<Object>) new BeanWrapperImpl(bean).getPropertyValue(property);
    }

    private static Object newDto(String simpleName) throws ReflectiveOperationException {
        return Class.forName(DTO_PACKAGE + simpleName).getDeclaredConstructor().newInstance();
    }

    private JAXBElement<?> element(String elementName, Object value) throws ReflectiveOperationException {
        return (JAXBElement<?>) ObjectFactory.class.getMethod("create" + elementName, value.getClass()).invoke(objectFactory, value);
    }

    /**
     * @return the first element of the SOAP body as the JAXB context reads it
     */
    public static Object readSoapBody(InputStream body, JAXBContext jaxbContext) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(body);
        Node bodyElement = document.getElementsByTagNameNS(SOAP_ENVELOPE, "Body").item(0);
        for (Node child = bodyElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return jaxbContext.createUnmarshaller().unmarshal(child);
            }
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    private String marshal(Object value, boolean fragment) throws JAXBException {
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, fragment);
        StringWriter writer = new StringWriter();
        marshaller.marshal(value, writer);
        return writer.toString();
    }

    public static String envelope(String body) {
        return "<soap:Envelope xmlns:soap=\"" + SOAP_ENVELOPE + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    public static Map<String, String> queryParameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                String[] nameValue = parameter.split("=", 2);
                parameters.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    public static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static final class Kind {
        private final String name;
        private final String idProperty;
        private final String objectProperty;
        private final ObjectMapper<?, ?> restrictedMapper;
        private final Map<Object, Object> active = new LinkedHashMap<>();

        private Kind(String name, String idProperty, String objectProperty, ObjectMapper<?, ?> restrictedMapper) {
            this.name = name;
            this.idProperty = idProperty;
            this.objectProperty = objectProperty;
            this.restrictedMapper = restrictedMapper;
        }

        private String servicePath() {
            return "/" + name + "InService/" + name + "InImplBean";
        }

        private Object key(Object object) {
            return new BeanWrapperImpl(object).getPropertyValue(idProperty);
        }
    }

    private static final class ChangeList {
        private final String id;
        private final String owner;
        private final Map<Kind, Map<Object, Object>> changes = new LinkedHashMap<>();
        private String state = OPEN;

        private ChangeList(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }
}
