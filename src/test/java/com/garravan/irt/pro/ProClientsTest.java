package com.garravan.irt.pro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.pro.adaptermessagemonitor.config.ProApiConfig;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFilter;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdminActionResult;
import com.garravan.irt.pro.adaptermessagemonitor.ws.BusinessAttribute;
import com.garravan.irt.pro.adaptermessagemonitor.ws.StatusDetail;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.AuditLogEntryData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ObjectFactory;
import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.MessageSearchReturnValue;
import com.garravan.irt.pro.config.IntegrationDirectoryConfig;
import com.garravan.irt.pro.exception.ProApiException;
import com.garravan.irt.pro.messagestatistics.MessageStatisticsQueryClient;
import com.garravan.irt.pro.messagestatistics.dto.MessageStatisticsQueryResults;
import com.garravan.irt.pro.messagestatistics.dto.TimeIntervalData;
import com.garravan.irt.pro.simplequery.ProSimpleQueryClient;
import com.garravan.irt.pro.simplequery.dto.ESRepositoryObject;
import com.garravan.irt.pro.simplequery.dto.ICOObject;
import com.garravan.irt.pro.simplequery.dto.IntegrationDirectoryFolder;
import com.garravan.irt.pro.simplequery.dto.ProObject;
import com.garravan.irt.pro.simplequery.dto.ReceiverDeterminationObject;
import com.garravan.irt.pro.util.Constants;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeFactory;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.ws.soap.client.SoapFaultClientException;

import standin.pi.PiMessageMonitoringStandIn;
import standin.pi.PiSimpleQueryStandIn;
import standin.pi.directory.PiDirectoryStandIn;

/**
 * The PI/PO web-service and HTTP clients as ProApiConfig creates them, against the stand-in PI/PO system
 */
class ProClientsTest {

    private static final ZoneId PI_ZONE = ZoneId.of("Europe/Berlin");
    private static final String SWC = "0123456789abcdef0123456789abcdef";

    private static PiDirectoryStandIn system;
    private static PiMessageMonitoringStandIn monitoring;
    private static PiSimpleQueryStandIn simpleQuery;
    private static AnnotationConfigApplicationContext context;
    private static ConnectionProperties pi;

    @BeforeAll
    static void startSystem() throws Exception {
        system = PiDirectoryStandIn.start("pi-user", "secret");
        monitoring = PiMessageMonitoringStandIn.attach(system, "PI1", "pihost");
        simpleQuery = PiSimpleQueryStandIn.attach(system, PI_ZONE);
        // as the application finds them: ProApiConfig is found as a @Configuration
        context = new AnnotationConfigApplicationContext(IntegrationDirectoryConfig.class.getPackageName(), ProApiConfig.class.getPackageName());
        pi = new ConnectionProperties("pi-user", "secret", "localhost", String.valueOf(system.getPort()), "http");
    }

    @AfterAll
    static void stopSystem() {
        context.close();
        system.close();
    }

    private static AdapterMessageMonitorClient monitor() {
        return context.getBean(AdapterMessageMonitorClient.class);
    }

    private static PiMessageMonitoringStandIn.Message message(String id, String status, Instant start, String sender, String interfaceName) {
        return monitoring.putMessage(id, id + "\\OUTBOUND\\1\\EO\\0\\", start).setStatus(status).setSenderName(sender)
            .setReceiverName("BS_ERP").setInterfaceName(interfaceName).setInterfaceNamespace("urn:shop");
    }

    @Test
    void messagesAreListedByFilterAndByIds() throws Exception {
        Instant start = Instant.parse("2023-05-02T08:00:00Z");
        message("f-1", "systemError", start, "BS_SHOP", "Order_Out").setSenderParty("Partner").setScenarioIdentifier("scenario-f");
        message("f-2", "success", start.plusSeconds(60), "BS_SHOP", "Order_Out").setScenarioIdentifier("scenario-f");
        message("f-3", "systemError", start.plusSeconds(120), "BS_SHOP", "Invoice_Out").setScenarioIdentifier("scenario-f");

        AdapterFilter filter = new AdapterFilter();
        filter.setScenarioIdentifier("scenario-f");
        filter.setStatus("systemError");
        MessageSearchReturnValue errors = monitor().getMessageList(pi, filter);
        List<AdapterFrameworkIrtData> found = errors.getList().getValue().getAdapterFrameworkData().stream()
            .map(AdapterFrameworkIrtData::buildFromAdapterFrameworkData).collect(Collectors.toList());
        assertEquals(List.of("f-1", "f-3"), found.stream().map(AdapterFrameworkIrtData::getMessageId).collect(Collectors.toList()));
        assertEquals("Partner|BS_SHOP|Order_Out|urn:shop||BS_ERP", found.get(0).getCompressedMessageInterface());
        assertEquals(Date.from(start), found.get(0).getStartTime());
        assertFalse(errors.isWarning());

        MessageInterface orderInterface = new MessageInterface();
        orderInterface.setName(new ObjectFactory().createName("Order_Out"));
        filter.setStatus(null);
        filter.setInterface(orderInterface);
        filter.setFromTime(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(GregorianCalendar.from(start.plusSeconds(30).atZone(PI_ZONE))));
        assertEquals(List.of("f-2"), ids(monitor().getMessageList(pi, filter)));

        assertEquals(List.of("f-1", "f-3"), ids(monitor().getMessagesByIds(pi, List.of("f-3", "f-1", "unknown"), false)));
    }

    @Test
    void aMessageListIsCutAtTheMaximumAndSaysSo() {
        Instant start = Instant.parse("2023-06-01T00:00:00Z");
        for (int i = 0; i <= Constants.MAX_MESSAGES; i++) {
            message("m-" + i, "success", start.plusSeconds(i), "BS_BULK", "Bulk_Out").setScenarioIdentifier("scenario-bulk");
        }
        AdapterFilter filter = new AdapterFilter();
        filter.setScenarioIdentifier("scenario-bulk");
        MessageSearchReturnValue result = monitor().getMessageList(pi, filter);
        assertEquals(Constants.MAX_MESSAGES, result.getList().getValue().getAdapterFrameworkData().size());
        assertTrue(result.isWarning());
    }

    @Test
    void messageBytesAndAuditLogAreRead() {
        PiMessageMonitoringStandIn.Message message = message("b-1", "success", Instant.now(), "BS_SHOP", "Order_Out")
            .addAuditLogEntry(Instant.now(), "Message received", "success")
            .addAuditLogEntry(Instant.now(), "Mapping executed", "success")
            .addAuditLogEntry(Instant.now(), "Message delivered", "success");
        message.getVersions().add("<order/>".getBytes(StandardCharsets.UTF_8));
        message.getVersions().add("<Order/>".getBytes(StandardCharsets.UTF_8));
        message.getLoggedVersions().put("AM", "<ORDERS/>".getBytes(StandardCharsets.UTF_8));
        String key = message.getMessageKey();

        assertArrayEquals("<Order/>".getBytes(StandardCharsets.UTF_8), monitor().getMessageBytes(pi, key, 1, false));
        assertArrayEquals("<ORDERS/>".getBytes(StandardCharsets.UTF_8), monitor().getLoggedMessageBytes(pi, key, "AM"));
        List<AuditLogEntryData> log = monitor().getLogEntries(pi, key, false, 2, "en");
        assertEquals(List.of("Message received", "Mapping executed"), log.stream().map(AuditLogEntryData::getLocalizedText).collect(Collectors.toList()));

        assertTrue(assertThrows(SoapFaultClientException.class, () -> monitor().getMessageBytes(pi, key, 2, false)).getMessage().contains("no version 2"));
        // the configuration test tells older releases by this answer
        monitoring.setLoggedMessageBytesAvailable(false);
        try {
            assertTrue(assertThrows(SoapFaultClientException.class, () -> monitor().getLoggedMessageBytes(pi, key, "AM"))
                .getMessage().contains("No operation found"));
        } finally {
            monitoring.setLoggedMessageBytesAvailable(true);
        }
    }

    @Test
    void messagesAreResentAndCanceledWhereTheirStatusAllows() {
        String failed = message("r-1", "systemError", Instant.now(), "BS_SHOP", "Order_Out").getMessageKey();
        String delivered = message("r-2", "success", Instant.now(), "BS_SHOP", "Order_Out").getMessageKey();
        String holding = message("r-3", "holding", Instant.now(), "BS_SHOP", "Order_Out").getMessageKey();

        Map<String, AdminActionResult> resent = monitor().resendMessages(pi, List.of(failed, delivered, "unknown"));
        assertTrue(resent.get(failed).isSuccessful());
        assertFalse(resent.get(delivered).isSuccessful());
        assertTrue(resent.get(delivered).getResultText().getValue().contains("success"));
        assertFalse(resent.get("unknown").isSuccessful());
        assertEquals("toBeDelivered", monitoring.getMessage(failed).getStatus());
        assertEquals("Admin action: message resent", monitor().getLogEntries(pi, failed, false, 0, "en").get(0).getLocalizedText());

        Map<String, AdminActionResult> canceled = monitor().cancelMessages(pi, List.of(holding, delivered));
        assertTrue(canceled.get(holding).isSuccessful());
        assertFalse(canceled.get(delivered).isSuccessful());
        assertEquals("canceled", monitoring.getMessage(holding).getStatus());
        assertEquals("success", monitoring.getMessage(delivered).getStatus());
    }

    @Test
    void interfacesPartiesServicesStatusDetailsAndSearchAttributesAreRead() {
        String key = message("i-1", "systemError", Instant.now(), "BS_CRM", "Customer_Out").setReceiverParty("Carrier")
            .setInterfaceNamespace("urn:crm").getMessageKey();
        monitoring.getMessage(key).getAttributes().put("CustomerNumber", "4711");
        monitoring.putStatusDetail("MAPPING_ERROR", "The mapping failed");
        monitoring.putStatusDetail("CONNECTION_ERROR", "The receiver could not be reached");

        assertTrue(monitor().getInterfaces(pi).stream()
            .anyMatch(found -> found.getName().getValue().equals("Customer_Out") && found.getNamespace().getValue().equals("urn:crm")));
        assertTrue(monitor().getParties(pi).stream().anyMatch(party -> party.getName().getValue().equals("Carrier")));
        assertTrue(monitor().getServices(pi).containsAll(List.of("BS_CRM", "BS_ERP")));
        assertEquals(List.of("The mapping failed"),
            monitor().getStatusDetails(pi, List.of("MAPPING_ERROR", "UNKNOWN"), "en").stream().map(StatusDetail::getDescription).collect(Collectors.toList()));
        assertEquals(2, monitor().getAllAvailableStatusDetails(pi, "en").size());
        BusinessAttribute attribute = monitor().getUserDefinedSearchAttributes(pi, key, false).get(0);
        assertEquals("CustomerNumber=4711", attribute.getName() + "=" + attribute.getValue());
    }

    @Test
    void directoryObjectsAreQueriedChangedSinceADate() throws Exception {
        PiSimpleQueryStandIn.XiObject root = simpleQuery.put("FOLDER", null, "f1").setText("Shop");
        simpleQuery.put("FOLDER", null, "f2").setText("Orders").setFolder(root);
        PiSimpleQueryStandIn.XiObject interfaceObject = simpleQuery.put("ifmmessif", SWC, "Order_Out", "urn:shop");
        PiSimpleQueryStandIn.XiObject mapping = simpleQuery.put("MAPPING", SWC, "OM_Order", "urn:shop");
        Instant changed = Instant.parse("2024-03-10T09:15:30.250Z");
        simpleQuery.put("AllInOne", null, "", "BS_SHOP", "Order_Out", "urn:shop", "", "").modified(changed, "developer")
            .uses(interfaceObject, mapping, simpleQuery.put("Channel", null, "", "BS_SHOP", "SOAP_Sender"));
        simpleQuery.put("AllInOne", null, "", "BS_OLD", "Order_Out", "urn:shop", "", "").modified(Instant.parse("2024-03-10T07:15:30Z"), "developer");
        ProSimpleQueryClient client = context.getBean(ProSimpleQueryClient.class);

        // 09:15:30.250 UTC is 10:15:30.250 in Berlin, the system's zone
        List<ProObject> icos = client.query(pi, TrackedObjectType.ICO, "2024-03-10T09:00:00.000", "Europe/Berlin", true, null, null);
        assertEquals(1, icos.size());
        ICOObject ico = (ICOObject) icos.get(0);
        assertEquals("|BS_SHOP|Order_Out|urn:shop||", ico.getName());
        assertEquals(Date.from(changed), ico.getLastChangeDate());
        assertEquals("developer", ico.getChangeBy());
        assertEquals(32, ico.getVersionId().length());
        assertEquals(Set.of("Order_Out|urn:shop|" + SWC, "OM_Order|urn:shop|" + SWC),
            ico.getLinkedObjectsToSynchronize().stream().map(ESRepositoryObject::getName).collect(Collectors.toSet()));
        assertEquals(TrackedObjectType.OPERATION_MAPPING, ico.getLinkedObjectsToSynchronize().stream()
            .filter(linked -> linked.getObjectName().equals("OM_Order")).findFirst().orElseThrow().getObjectType());
        assertTrue(ico.getLinkedObjects().contains("Channel:|BS_SHOP|SOAP_Sender"));
        assertEquals(2, client.query(pi, TrackedObjectType.ICO, null, "Europe/Berlin", false, null, null).size());
        assertTrue(client.query(pi, TrackedObjectType.ICO, null, "Europe/Berlin", false, null, null).get(0).getLinkedObjectsToSynchronize().isEmpty());

        // repository folders of the same type id stay out of the directory's answer
        simpleQuery.put("FOLDER", SWC, "esr-folder").setText("Shop");
        List<ProObject> folders = client.query(pi, TrackedObjectType.DIR_FOLDER, null, null, false, null, null);
        assertEquals(List.of("Shop", "Orders"), folders.stream().map(ProObject::getName).collect(Collectors.toList()));
        assertNull(((IntegrationDirectoryFolder) folders.get(0)).getFolderRefId());
        assertEquals(folders.get(0).getId(), ((IntegrationDirectoryFolder) folders.get(1)).getFolderRefId());
        assertEquals(List.of(folders.get(1).getId()), client.query(pi, TrackedObjectType.DIR_FOLDER, null, null, false, null, Set.of(folders.get(1).getId()))
            .stream().map(ProObject::getId).collect(Collectors.toList()));
    }

    @Test
    void repositoryObjectsAreQueriedPerSoftwareComponent() throws Exception {
        String otherSwc = "fedcba9876543210fedcba9876543210";
        simpleQuery.put("ifmcontobj", SWC, "OrderNumber", "urn:shop");
        simpleQuery.put("ifmcontobj", otherSwc, "InvoiceNumber", "urn:billing");
        simpleQuery.put("RoutingRelation", null, "", "BS_SHOP", "Order_Out", "urn:shop", "", "");
        ProSimpleQueryClient client = context.getBean(ProSimpleQueryClient.class);

        List<ProObject> all = client.query(pi, TrackedObjectType.CONTEXT_OBJECTS, null, "UTC", false, null, null);
        assertEquals(Set.of("OrderNumber|urn:shop|" + SWC, "InvoiceNumber|urn:billing|" + otherSwc), all.stream().map(ProObject::getName).collect(Collectors.toSet()));
        List<ProObject> ofOther = client.query(pi, TrackedObjectType.CONTEXT_OBJECTS, null, "UTC", false, Set.of(otherSwc), null);
        assertEquals(List.of(otherSwc), ofOther.stream().map(ProObject::getSwcId).collect(Collectors.toList()));
        assertTrue(ofOther.get(0).getReadObjectParameters().contains("SWCGUID=" + otherSwc));

        ProObject receiverDetermination = client.query(pi, TrackedObjectType.RECEIVER_DETERMINATION, null, "UTC", false, null, null).get(0);
        assertEquals(ReceiverDeterminationObject.class, receiverDetermination.getClass());
        assertEquals("BS_SHOP", ((ReceiverDeterminationObject) receiverDetermination).getSenderComponent());

        ConnectionProperties wrongPassword = new ConnectionProperties("pi-user", "wrong", "localhost", pi.getPort(), "http");
        assertTrue(assertThrows(ProApiException.class, () -> client.query(wrongPassword, TrackedObjectType.PARTY, null, "UTC", false, null, null))
            .getMessage().contains("401"));
    }

    @Test
    void aServiceInterfaceWsdlIsDownloaded() throws Exception {
        simpleQuery.put("ifmmessif", SWC, "Invoice_Out", "urn:billing");
        TrackedObject serviceInterface = new TrackedObject();
        serviceInterface.setObjectType(TrackedObjectType.SERVICE_INTERFACE);
        serviceInterface.setName("Invoice_Out|urn:billing|" + SWC);
        WsdlClient client = context.getBean(WsdlClient.class);

        Document wsdl = DocumentHelper.parseText(new String(client.downloadWsdl(pi, serviceInterface), StandardCharsets.UTF_8));
        assertEquals("urn:billing", wsdl.getRootElement().attributeValue("targetNamespace"));
        assertEquals("Invoice_Out", wsdl.getRootElement().element("portType").attributeValue("name"));
        assertEquals("http://www.example.org/", wsdl.getRootElement().element("service").element("port").element("address").attributeValue("location"));

        serviceInterface.setName("Invoice_Out|urn:other|" + SWC);
        assertTrue(assertThrows(ProApiException.class, () -> client.downloadWsdl(pi, serviceInterface)).getCause().getMessage().contains("Code: 404"));
    }

    @Test
    void messageStatisticsAreCountedPerMonthlyInterval() throws Exception {
        PiDirectoryStandIn statisticsSystem = PiDirectoryStandIn.start("pi-user", "secret");
        try {
            PiMessageMonitoringStandIn statisticsMonitoring = PiMessageMonitoringStandIn.attach(statisticsSystem, "PI2", "pihost");
            for (String[] message : new String[][]{{"s-1", "2024-01-05T10:00:00Z", "success"}, {"s-2", "2024-01-20T10:00:00Z", "success"},
                {"s-3", "2024-01-31T23:59:59Z", "systemError"}, {"s-4", "2024-02-01T00:00:00Z", "success"}}) {
                statisticsMonitoring.putMessage(message[0], message[0], Instant.parse(message[1])).setStatus(message[2])
                    .setSenderName("BS_SHOP").setReceiverName("BS_ERP").setInterfaceName("Order_Out").setInterfaceNamespace("urn:shop");
            }
            ConnectionProperties properties = new ConnectionProperties("pi-user", "secret", "localhost", String.valueOf(statisticsSystem.getPort()), "http");
            MessageStatisticsQueryClient client = context.getBean(MessageStatisticsQueryClient.class);

            String component = client.getPiComponent(properties);
            assertEquals("af.PI2.pihost", component);
            TimeIntervalData intervals = client.getMonthlyTimeIntervals(properties, component, "Interfaces");
            assertEquals(List.of("2024-01-01T00:00:00", "2024-02-01T00:00:00"),
                intervals.getIntervals().stream().map(interval -> interval.get("Begin")).collect(Collectors.toList()));

            Map<String, String> january = intervals.getIntervals().get(0);
            MessageStatisticsQueryResults results = client.getMessageStatisticsQueryResults(properties, component, "Interfaces",
                january.get("Begin"), january.get("End"), null);
            assertEquals("OK", results.getResultMetadata().getCode());
            assertEquals("Messages", results.getResultData().getColumnNames().get(5));
            assertEquals(List.of(List.of("BS_SHOP", "BS_ERP", "Order_Out", "urn:shop", "success", "2"),
                List.of("BS_SHOP", "BS_ERP", "Order_Out", "urn:shop", "systemError", "1")), results.getResultData().getRowValues());
            assertEquals(List.of(List.of("BS_SHOP", "BS_ERP", "Order_Out", "urn:shop", "systemError", "1")), client.getMessageStatisticsQueryResults(
                properties, component, "Interfaces", january.get("Begin"), january.get("End"), "systemError").getResultData().getRowValues());

            MessageStatisticsQueryResults unknownView = client.getMessageStatisticsQueryResults(properties, component, "Unknown",
                january.get("Begin"), january.get("End"), null);
            assertEquals("ERROR", unknownView.getResultMetadata().getCode());
            assertNull(unknownView.getResultData().getRowValues());
        } finally {
            statisticsSystem.close();
        }
    }

    @Test
    void aSingleMonthlyIntervalIsRead() throws Exception {
        PiDirectoryStandIn statisticsSystem = PiDirectoryStandIn.start("pi-user", "secret");
        try {
            PiMessageMonitoringStandIn.attach(statisticsSystem, "PI2", "pihost").putMessage("s-1", "s-1", Instant.parse("2024-01-05T10:00:00Z"));
            ConnectionProperties properties = new ConnectionProperties("pi-user", "secret", "localhost", String.valueOf(statisticsSystem.getPort()), "http");
            TimeIntervalData intervals = context.getBean(MessageStatisticsQueryClient.class).getMonthlyTimeIntervals(properties, "af.PI2.pihost", "Interfaces");
            assertEquals(List.of("2024-01-01T00:00:00"), intervals.getIntervals().stream().map(interval -> interval.get("Begin")).collect(Collectors.toList()));
        } finally {
            statisticsSystem.close();
        }
    }

    private static List<String> ids(MessageSearchReturnValue result) {
        return result.getList().getValue().getAdapterFrameworkData().stream()
            .map(data -> data.getMessageID().getValue()).collect(Collectors.toList());
    }
}
