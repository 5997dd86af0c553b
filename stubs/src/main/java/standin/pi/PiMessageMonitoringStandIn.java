/*
 * Stands in for the message monitoring of an SAP PI/PO adapter engine: the AdapterMessageMonitoringVi web service
 * (SOAP at /AdapterMessageMonitoring/basic) and the message overview servlet /mdt/messageoverviewqueryservlet
 * (message statistics), over the messages a test puts in. Served by a PiDirectoryStandIn (same port, same user).
 */
package standin.pi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFilter;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdminActionResult;
import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfAdapterFrameworkData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfAdminActionResult;
import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfBusinessAttribute;
import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfStatusDetail;
import com.garravan.irt.pro.adaptermessagemonitor.ws.BusinessAttribute;
import com.garravan.irt.pro.adaptermessagemonitor.ws.StatusDetail;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.CancelMessages;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.CancelMessagesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetAllAvailableStatusDetails;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetAllAvailableStatusDetailsResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetInterfaces;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetInterfacesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLogEntries;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLogEntriesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLoggedMessageBytes;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetLoggedMessageBytesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageBytesJavaLangStringIntBoolean;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageBytesJavaLangStringIntBooleanResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageList;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessageListResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessagesByIDs;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetMessagesByIDsResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetParties;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetPartiesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetServices;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetServicesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetStatusDetails;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetStatusDetailsResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetUserDefinedSearchAttributes;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.GetUserDefinedSearchAttributesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ObjectFactory;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ResendMessages;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ResendMessagesResponse;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfAuditLogEntryData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfMessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfMessageParty;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.AuditLogEntryData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageParty;
import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.AdminActionResultMap;
import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.MessageSearchReturnValue;
import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;
import com.sun.net.httpserver.HttpExchange;

import java.io.StringWriter;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import standin.pi.directory.PiDirectoryStandIn;

public class PiMessageMonitoringStandIn {

    public static final String SERVICE_PATH = "/AdapterMessageMonitoring/basic";
    public static final String STATISTICS_PATH = "/mdt/messageoverviewqueryservlet";
    /** format of the interval bounds of the statistics (UTC) */
    public static final DateTimeFormatter INTERVAL_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private static final DatatypeFactory DATATYPE_FACTORY = DatatypeFactory.newDefaultInstance();
    private static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final Set<String> FINAL_STATUSES = Set.of("success", "canceled");
    private static final Set<String> RESENDABLE_STATUSES = Set.of("systemError", "holding", "waiting");
    /** the statistics view: its columns, the last one counts the messages of each row */
    private static final String VIEW = "Interfaces";
    private static final List<String> VIEW_COLUMNS = List.of("Sender Component", "Receiver Component", "Interface", "Interface Namespace", "Status", "Messages");

    private final String adapterEngine;
    private final String integrationServer;
    private final JAXBContext jaxbContext;
    private final ObjectFactory objectFactory = new ObjectFactory();
    private final com.garravan.irt.pro.adaptermessagemonitor.ws.ObjectFactory wsObjectFactory = new com.garravan.irt.pro.adaptermessagemonitor.ws.ObjectFactory();
    private final com.garravan.irt.pro.adaptermessagemonitor.ws.data.ObjectFactory dataObjectFactory = new com.garravan.irt.pro.adaptermessagemonitor.ws.data.ObjectFactory();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, String> statusDetails = new LinkedHashMap<>();
    private boolean loggedMessageBytesAvailable = true;

    private PiMessageMonitoringStandIn(String systemId, String host) throws Exception {
        adapterEngine = "af." + systemId + "." + host;
        integrationServer = "is." + systemId + "." + host;
        jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
    }

    /**
     * Adds the message monitoring of the adapter engine af.systemId.host to the PI/PO system stand-in
     */
    public static PiMessageMonitoringStandIn attach(PiDirectoryStandIn system, String systemId, String host) throws Exception {
        PiMessageMonitoringStandIn monitoring = new PiMessageMonitoringStandIn(systemId, host);
        system.addHandler(SERVICE_PATH, monitoring::handleSoap);
        system.addHandler(STATISTICS_PATH, monitoring::handleStatistics);
        return monitoring;
    }

    public synchronized Message putMessage(String messageId, String messageKey, Instant startTime) {
        Message message = new Message(messageId, messageKey, startTime);
        messages.put(messageKey, message);
        return message;
    }

    public synchronized Message getMessage(String messageKey) {
        return messages.get(messageKey);
    }

    public synchronized void putStatusDetail(String errorCode, String description) {
        statusDetails.put(errorCode, description);
    }

    /**
     * Releases before SAP note 2437778 have no operation getLoggedMessageBytes
     */
    public synchronized void setLoggedMessageBytesAvailable(boolean available) {
        loggedMessageBytesAvailable = available;
    }

    private void handleSoap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
        Node operation = document.getElementsByTagNameNS(SOAP_ENVELOPE, "Body").item(0).getFirstChild();
        while (operation != null && operation.getNodeType() != Node.ELEMENT_NODE) {
            operation = operation.getNextSibling();
        }
        Object response;
        try {
            response = answer(JAXBIntrospector.getValue(jaxbContext.createUnmarshaller().unmarshal(operation)));
        } catch (OperationFailed ex) {
            fault(exchange, ex.getMessage());
            return;
        } catch (UnmarshalException | UnsupportedOperationException ex) {
            fault(exchange, "No operation found for " + operation.getLocalName() + " in AdapterMessageMonitoringVi");
            return;
        }
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        StringWriter body = new StringWriter();
        marshaller.marshal(response, body);
        PiDirectoryStandIn.respond(exchange, 200, "text/xml; charset=utf-8", PiDirectoryStandIn.envelope(body.toString()));
    }

    private static void fault(HttpExchange exchange, String text) throws Exception {
        PiDirectoryStandIn.respond(exchange, 500, "text/xml; charset=utf-8", PiDirectoryStandIn.envelope(
            "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + StringUtils.replaceEach(text, new String[]{"&", "<"}, new String[]{"&amp;", "&lt;"})
                + "</faultstring></soap:Fault>"));
    }

    private Object answer(Object request) throws Exception {
        if (request instanceof GetMessageList) {
            GetMessageList getMessageList = (GetMessageList) request;
            GetMessageListResponse response = objectFactory.createGetMessageListResponse();
            int maxMessages = getMessageList.getMaxMessages() != null ? getMessageList.getMaxMessages().getValue() : Integer.MAX_VALUE;
            response.setResponse(searchResult(messages.values().stream().filter(message -> message.matches(getMessageList.getFilter())), maxMessages));
            return response;
        }
        if (request instanceof GetMessagesByIDs) {
            GetMessagesByIDs getMessagesByIDs = (GetMessagesByIDs) request;
            Set<String> messageIds = new HashSet<>(strings(getMessagesByIDs.getMessageIds()));
            Set<String> referenceIds = new HashSet<>(strings(getMessagesByIDs.getReferenceIds()));
            GetMessagesByIDsResponse response = objectFactory.createGetMessagesByIDsResponse();
            response.setResponse(searchResult(messages.values().stream()
                .filter(message -> messageIds.contains(message.messageId) || referenceIds.contains(message.referenceId)), Integer.MAX_VALUE));
            return response;
        }
        if (request instanceof GetMessageBytesJavaLangStringIntBoolean) {
            GetMessageBytesJavaLangStringIntBoolean getMessageBytes = (GetMessageBytesJavaLangStringIntBoolean) request;
            List<byte[]> versions = message(getMessageBytes.getMessageKey()).versions;
            if (getMessageBytes.getVersion() < 0 || getMessageBytes.getVersion() >= versions.size()) {
                throw new OperationFailed("Message " + getMessageBytes.getMessageKey() + " has no version " + getMessageBytes.getVersion());
            }
            GetMessageBytesJavaLangStringIntBooleanResponse response = objectFactory.createGetMessageBytesJavaLangStringIntBooleanResponse();
            response.setResponse(versions.get(getMessageBytes.getVersion()));
            return response;
        }
        if (request instanceof GetLoggedMessageBytes && loggedMessageBytesAvailable) {
            GetLoggedMessageBytes getLoggedMessageBytes = (GetLoggedMessageBytes) request;
            GetLoggedMessageBytesResponse response = objectFactory.createGetLoggedMessageBytesResponse();
            // the patched operation answers an unknown message key with no bytes
            if (!messages.containsKey(getLoggedMessageBytes.getMessageKey())) {
                return response;
            }
            byte[] bytes = message(getLoggedMessageBytes.getMessageKey()).loggedVersions.get(getLoggedMessageBytes.getVersion());
            if (bytes == null) {
                throw new OperationFailed("Message " + getLoggedMessageBytes.getMessageKey() + " has no logged version " + getLoggedMessageBytes.getVersion());
            }
            response.setResponse(bytes);
            return response;
        }
        if (request instanceof GetLogEntries) {
            GetLogEntries getLogEntries = (GetLogEntries) request;
            ArrayOfAuditLogEntryData entries = dataObjectFactory.createArrayOfAuditLogEntryData();
            message(getLogEntries.getMessageKey()).auditLog.stream()
                .limit(getLogEntries.getMaxResults() > 0 ? getLogEntries.getMaxResults() : Long.MAX_VALUE)
                .forEach(entries.getAuditLogEntryData()::add);
            GetLogEntriesResponse response = objectFactory.createGetLogEntriesResponse();
            response.setResponse(entries);
            return response;
        }
        if (request instanceof ResendMessages) {
            ResendMessagesResponse response = objectFactory.createResendMessagesResponse();
            response.setResponse(adminAction(strings(((ResendMessages) request).getMessageKeys()), RESENDABLE_STATUSES::contains, "toBeDelivered", "resent"));
            return response;
        }
        if (request instanceof CancelMessages) {
            CancelMessagesResponse response = objectFactory.createCancelMessagesResponse();
            response.setResponse(adminAction(strings(((CancelMessages) request).getMessageKeys()), status -> !FINAL_STATUSES.contains(status), "canceled", "canceled"));
            return response;
        }
        if (request instanceof GetInterfaces) {
            ArrayOfMessageInterface interfaces = dataObjectFactory.createArrayOfMessageInterface();
            distinct(message -> message.interfaceName + "|" + message.interfaceNamespace).forEach(message -> interfaces.getMessageInterface().add(message.messageInterface()));
            GetInterfacesResponse response = objectFactory.createGetInterfacesResponse();
            response.setResponse(interfaces);
            return response;
        }
        if (request instanceof GetParties) {
            ArrayOfMessageParty parties = dataObjectFactory.createArrayOfMessageParty();
            senderAndReceiver(message -> message.senderParty, message -> message.receiverParty).forEach(name -> parties.getMessageParty().add(party(name)));
            GetPartiesResponse response = objectFactory.createGetPartiesResponse();
            response.setResponse(parties);
            return response;
        }
        if (request instanceof GetServices) {
            GetServicesResponse response = objectFactory.createGetServicesResponse();
            response.setResponse(arrayOfString(senderAndReceiver(message -> message.senderName, message -> message.receiverName)));
            return response;
        }
        if (request instanceof GetStatusDetails) {
            GetStatusDetailsResponse response = objectFactory.createGetStatusDetailsResponse();
            response.setResponse(statusDetails(strings(((GetStatusDetails) request).getErrorCodes())));
            return response;
        }
        if (request instanceof GetAllAvailableStatusDetails) {
            GetAllAvailableStatusDetailsResponse response = objectFactory.createGetAllAvailableStatusDetailsResponse();
            response.setResponse(statusDetails(statusDetails.keySet()));
            return response;
        }
        if (request instanceof GetUserDefinedSearchAttributes) {
            ArrayOfBusinessAttribute attributes = wsObjectFactory.createArrayOfBusinessAttribute();
            message(((GetUserDefinedSearchAttributes) request).getMessageKey()).attributes.forEach((name, value) -> {
                BusinessAttribute attribute = wsObjectFactory.createBusinessAttribute();
                attribute.setName(name);
                attribute.setValue(value);
                attributes.getBusinessAttribute().add(attribute);
            });
            GetUserDefinedSearchAttributesResponse response = objectFactory.createGetUserDefinedSearchAttributesResponse();
            response.setResponse(attributes);
            return response;
        }
        throw new UnsupportedOperationException(request.getClass().getSimpleName());
    }

    private Message message(String messageKey) throws OperationFailed {
        Message message = messages.get(messageKey);
        if (message == null) {
            throw new OperationFailed("Message " + messageKey + " not found");
        }
        return message;
    }

    private MessageSearchReturnValue searchResult(Stream<Message> found, int maxMessages) {
        List<Message> sorted = found.sorted(Comparator.comparing(message -> message.startTime)).collect(Collectors.toList());
        ArrayOfAdapterFrameworkData list = wsObjectFactory.createArrayOfAdapterFrameworkData();
        sorted.stream().limit(maxMessages).forEach(message -> list.getAdapterFrameworkData().add(message.adapterFrameworkData()));
        MessageSearchReturnValue result = new MessageSearchReturnValue();
        result.setList(new com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.ObjectFactory().createMessageSearchReturnValueList(list));
        result.setWarning(sorted.size() > maxMessages);
        return result;
    }

    /**
     * Sets the messages in one of the allowed statuses to the new status; the others keep theirs and get a failed result
     */
    private AdminActionResultMap adminAction(List<String> messageKeys, Predicate<String> allowedStatus, String newStatus, String action) {
        ArrayOfAdminActionResult results = wsObjectFactory.createArrayOfAdminActionResult();
        for (String messageKey : messageKeys) {
            Message message = messages.get(messageKey);
            AdminActionResult result = wsObjectFactory.createAdminActionResult();
            if (message == null || !allowedStatus.test(message.status)) {
                result.setResultCode(wsObjectFactory.createAdminActionResultResultCode("ERROR"));
                result.setResultText(wsObjectFactory.createAdminActionResultResultText(message == null
                    ? "Message " + messageKey + " not found" : "Message in status " + message.status + " cannot be " + action));
            } else {
                message.status = newStatus;
                message.addAuditLogEntry(Instant.now(), "Admin action: message " + action, newStatus);
                result.setSuccessful(true);
                result.setResultCode(wsObjectFactory.createAdminActionResultResultCode("OK"));
            }
            results.getAdminActionResult().add(result);
        }
        AdminActionResultMap resultMap = new AdminActionResultMap();
        resultMap.setKeys(arrayOfString(messageKeys));
        resultMap.setValues(results);
        return resultMap;
    }

    private ArrayOfStatusDetail statusDetails(Iterable<String> errorCodes) {
        ArrayOfStatusDetail details = wsObjectFactory.createArrayOfStatusDetail();
        for (String errorCode : errorCodes) {
            if (statusDetails.containsKey(errorCode)) {
                StatusDetail detail = wsObjectFactory.createStatusDetail();
                detail.setErrorCode(errorCode);
                detail.setDescription(statusDetails.get(errorCode));
                details.getStatusDetail().add(detail);
            }
        }
        return details;
    }

    private List<Message> distinct(Function<Message, String> key) {
        Map<String, Message> distinct = new LinkedHashMap<>();
        messages.values().forEach(message -> distinct.putIfAbsent(key.apply(message), message));
        return new ArrayList<>(distinct.values());
    }

    private Set<String> senderAndReceiver(Function<Message, String> sender, Function<Message, String> receiver) {
        Set<String> names = new TreeSet<>();
        messages.values().forEach(message -> {
            names.add(StringUtils.defaultString(sender.apply(message)));
            names.add(StringUtils.defaultString(receiver.apply(message)));
        });
        names.remove("");
        return names;
    }

    private MessageParty party(String name) {
        MessageParty party = dataObjectFactory.createMessageParty();
        party.setName(dataObjectFactory.createName(name));
        return party;
    }

    private static List<String> strings(ArrayOfString array) {
        return array != null ? array.getString() : List.of();
    }

    private static ArrayOfString arrayOfString(Iterable<String> values) {
        ArrayOfString array = new ArrayOfString();
        values.forEach(array.getString()::add);
        return array;
    }

    /**
     * Without parameters the components of the system; with component and view the periods and their intervals;
     * with begin and end also the messages of the interval counted per interface and status
     */
    private void handleStatistics(HttpExchange exchange) throws Exception {
        Map<String, String> parameters = PiDirectoryStandIn.queryParameters(exchange.getRequestURI().getRawQuery());
        Element root = DocumentHelper.createElement("MessageOverviewQueryResults");
        String component = parameters.get("component");
        if (component == null) {
            Element components = root.addElement("XIComponents");
            components.addElement("Component").setText(integrationServer);
            components.addElement("Component").setText(adapterEngine);
        } else if (!parameters.containsKey("begin")) {
            Element periods = root.addElement("Periods");
            period(periods, "DAILY", time -> time.truncatedTo(ChronoUnit.DAYS), time -> time.plusDays(1));
            period(periods, "MONTHLY", time -> YearMonth.from(time).atDay(1).atStartOfDay(), time -> time.plusMonths(1));
        } else if (!component.equals(adapterEngine) || !VIEW.equals(parameters.get("view"))) {
            result(root, "ERROR", "Unknown component or view: " + component + ", " + parameters.get("view"));
        } else {
            LocalDateTime begin = LocalDateTime.parse(parameters.get("begin"), INTERVAL_FORMAT);
            LocalDateTime end = LocalDateTime.parse(parameters.get("end"), INTERVAL_FORMAT);
            String detailedStatus = StringUtils.defaultIfEmpty(parameters.get("detailedStatus"), null);
            Map<List<String>, Integer> counts = new TreeMap<>(Comparator.comparing(Object::toString));
            messages.values().stream()
                .filter(message -> !utc(message.startTime).isBefore(begin) && utc(message.startTime).isBefore(end))
                .filter(message -> detailedStatus == null || detailedStatus.equals(message.status))
                .forEach(message -> counts.merge(List.of(StringUtils.defaultString(message.senderName), StringUtils.defaultString(message.receiverName),
                    StringUtils.defaultString(message.interfaceName), StringUtils.defaultString(message.interfaceNamespace), message.status), 1, Integer::sum));
            result(root, "OK", counts.values().stream().mapToInt(Integer::intValue).sum() + " messages");
            Element data = root.addElement("Data");
            Element columns = data.addElement("ColumnNames");
            VIEW_COLUMNS.forEach(column -> columns.addElement("Column").setText(column));
            Element rows = data.addElement("DataRows");
            counts.forEach((key, count) -> {
                Element row = rows.addElement("Row");
                key.forEach(value -> row.addElement("Entry").setText(value));
                row.addElement("Entry").setText(String.valueOf(count));
            });
        }
        PiDirectoryStandIn.respond(exchange, 200, "text/xml; charset=utf-8", root.asXML());
    }

    private void period(Element periods, String type, Function<LocalDateTime, LocalDateTime> start, Function<LocalDateTime, LocalDateTime> next) {
        Element period = periods.addElement("Period");
        period.addElement("Type").setText(type);
        new TreeSet<>(messages.values().stream().map(message -> start.apply(utc(message.startTime))).collect(Collectors.toSet())).forEach(begin -> {
            Element interval = period.addElement("Interval");
            interval.addElement("Begin").setText(begin.format(INTERVAL_FORMAT));
            interval.addElement("End").setText(next.apply(begin).format(INTERVAL_FORMAT));
        });
    }

    private static void result(Element root, String code, String text) {
        Element result = root.addElement("Result");
        result.addElement("Code").setText(code);
        result.addElement("Text").setText(text);
        result.addElement("Details").setText(code.equals("OK") ? "" : text);
    }

    private static LocalDateTime utc(Instant instant) {
        return LocalDateTime.ofInstant(instant, ZoneOffset.UTC);
    }

    private static XMLGregorianCalendar calendar(Instant instant) {
        return instant == null ? null : DATATYPE_FACTORY.newXMLGregorianCalendar(GregorianCalendar.from(instant.atZone(ZoneId.of("UTC"))));
    }

    /**
     * A message of the adapter engine: its header, persisted and logged versions, audit log and user-defined attributes
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public final class Message {

        private final String messageId;
        private final String messageKey;
        private final Instant startTime;
        private Instant endTime;
        private String status = "success";
        private String direction = "OUTBOUND";
        private String qualityOfService = "EO";
        private String referenceId;
        private String parentId;
        private String scenarioIdentifier;
        private String senderParty;
        private String senderName;
        private String receiverParty;
        private String receiverName;
        private String interfaceName;
        private String interfaceNamespace;
        private final List<byte[]> versions = new ArrayList<>();
        private final Map<String, byte[]> loggedVersions = new LinkedHashMap<>();
        private final List<AuditLogEntryData> auditLog = new ArrayList<>();
        private final Map<String, String> attributes = new LinkedHashMap<>();

        private Message(String messageId, String messageKey, Instant startTime) {
            this.messageId = messageId;
            this.messageKey = messageKey;
            this.startTime = startTime;
        }

        public Message addAuditLogEntry(Instant time, String text, String entryStatus) {
            AuditLogEntryData entry = dataObjectFactory.createAuditLogEntryData();
            entry.setTimeStamp(calendar(time));
            entry.setLocalizedText(text);
            entry.setStatus(entryStatus);
            auditLog.add(entry);
            return this;
        }

        private boolean matches(AdapterFilter filter) {
            if (filter == null) {
                return true;
            }
            MessageInterface filterInterface = filter.getInterface();
            return (filter.getFromTime() == null || !startTime.isBefore(filter.getFromTime().toGregorianCalendar().toInstant()))
                && (filter.getToTime() == null || !startTime.isAfter(filter.getToTime().toGregorianCalendar().toInstant()))
                && matches(filter.getStatus(), status) && matches(filter.getSenderName(), senderName) && matches(filter.getReceiverName(), receiverName)
                && matches(filter.getScenarioIdentifier(), scenarioIdentifier)
                && (filterInterface == null || filterInterface.getName() == null || matches(filterInterface.getName().getValue(), interfaceName))
                && (filterInterface == null || filterInterface.getNamespace() == null || matches(filterInterface.getNamespace().getValue(), interfaceNamespace));
        }

        private boolean matches(String filterValue, String value) {
            return StringUtils.isEmpty(filterValue) || Objects.equals(filterValue, value);
        }

        private MessageInterface messageInterface() {
            MessageInterface messageInterface = dataObjectFactory.createMessageInterface();
            messageInterface.setName(dataObjectFactory.createName(interfaceName));
            messageInterface.setNamespace(dataObjectFactory.createNamespace(interfaceNamespace));
            return messageInterface;
        }

        private AdapterFrameworkData adapterFrameworkData() {
            com.garravan.irt.pro.adaptermessagemonitor.ws.ObjectFactory factory = wsObjectFactory;
            AdapterFrameworkData data = factory.createAdapterFrameworkData();
            data.setMessageID(factory.createAdapterFrameworkDataMessageID(messageId));
            data.setMessageKey(factory.createAdapterFrameworkDataMessageKey(messageKey));
            data.setStartTime(factory.createAdapterFrameworkDataStartTime(calendar(startTime)));
            data.setEndTime(factory.createAdapterFrameworkDataEndTime(calendar(endTime)));
            data.setStatus(factory.createAdapterFrameworkDataStatus(status));
            data.setDirection(factory.createAdapterFrameworkDataDirection(direction));
            data.setQualityOfService(factory.createAdapterFrameworkDataQualityOfService(qualityOfService));
            data.setReferenceID(factory.createAdapterFrameworkDataReferenceID(referenceId));
            data.setParentID(factory.createAdapterFrameworkDataParentID(parentId));
            data.setScenarioIdentifier(factory.createAdapterFrameworkDataScenarioIdentifier(scenarioIdentifier));
            data.setSenderParty(factory.createAdapterFrameworkDataSenderParty(party(senderParty)));
            data.setSenderName(factory.createAdapterFrameworkDataSenderName(senderName));
            data.setReceiverParty(factory.createAdapterFrameworkDataReceiverParty(party(receiverParty)));
            data.setReceiverName(factory.createAdapterFrameworkDataReceiverName(receiverName));
            data.setInterface(factory.createAdapterFrameworkDataInterface(messageInterface()));
            data.setSenderInterface(factory.createAdapterFrameworkDataSenderInterface(messageInterface()));
            data.setReceiverInterface(factory.createAdapterFrameworkDataReceiverInterface(messageInterface()));
            return data;
        }
    }

    private static final class OperationFailed extends Exception {

        private OperationFailed(String message) {
            super(message);
        }
    }
}
