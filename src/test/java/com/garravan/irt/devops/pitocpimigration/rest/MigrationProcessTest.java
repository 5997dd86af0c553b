package com.garravan.irt.devops.pitocpimigration.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.PartnerDirectoryFixture;
import com.garravan.irt.common.model.Agent;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterUpdateRequest;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.devops.DevOpsTestData;
import com.garravan.irt.devops.OrderScenario;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.cpi.IntegrationFlowDesigntimeStandIn;
import standin.cpi.PartnerDirectoryStandIn;

/**
 * PI-to-CPI migration processes through /api/migration and their Camel routes: a check of a PI ICO (order scenario)
 * polled to its result and its conversion archive downloaded, the migration of the checked iFlow to a CPI tenant
 * stand-in, the operation mapping processes, and the failures a process ends with.
 */
@IrtTestContext
class MigrationProcessTest {

    @Autowired
    private ApplicationContext context;

    private DevOpsTestData data;
    private PartnerDirectoryFixture fixture;
    private PartnerDirectoryFixture.Tenant tenant;
    private IntegrationFlowDesigntimeStandIn iflows;
    private Agent pi;
    private IntegrationObject ico;
    private TestRestTemplate admin;

    @BeforeEach
    void storePiObjectAndCpiTenant() {
        data = new DevOpsTestData(context);
        fixture = new PartnerDirectoryFixture(context);
        admin = data.user("migration-admin", "IRTAdmin");
        pi = data.agent(Platform.PRO);
        ico = data.piObject(pi, IntegrationObjectType.ICO, TrackedObjectType.ICO, "BS_SENDER|SI_Order_Out",
            DevOpsTestData.xml("IntegratedConfiguration750", IntegratedConfiguration750.class, OrderScenario.ico()), additionalData -> { });
        tenant = fixture.createTenantAndAgent();
        iflows = IntegrationFlowDesigntimeStandIn.attach(tenant.standIn());
    }

    @AfterEach
    void removeAll() {
        JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
        for (Map<String, Object> row : jdbc.queryForList("SELECT id, hcp_object_data_id FROM integration_object WHERE agent_id = ?", tenant.agent().getId())) {
            jdbc.update("DELETE FROM integration_object WHERE id = ?", row.get("id"));
            jdbc.update("DELETE FROM cpi_integration_object_data WHERE id = ?", row.get("hcp_object_data_id"));
        }
        jdbc.update("DELETE FROM blob_store_entry WHERE entry_type = 'MIGRATION_SETTINGS'");
        data.removeAll();
        fixture.delete(tenant.agent());
        tenant.standIn().close();
    }

    @Test
    void checkOfAnIcoIsPolledToItsPreview() throws Exception {
        ResponseEntity<JsonNode> started = admin.postForEntity("/api/migration/check", checkRequest(), JsonNode.class);
        assertEquals(200, started.getStatusCodeValue());
        assertTrue(started.getBody().path("canMigrate").asBoolean());

        JsonNode result = poll(started.getBody().path("data").asText());

        assertEquals("COMPLETED", result.path("stage").asText(), result.toString());
        JsonNode preview = result.path("migrationPreview");
        List<String> receivers = new java.util.ArrayList<>();
        preview.path("receiverSettingsList").forEach(receiver -> receivers.add(receiver.path("name").asText()));
        assertEquals(List.of("|BS_RECEIVER_1", "|BS_RECEIVER_2", "|BS_RECEIVER_3"), receivers);
        JsonNode iflowPreview = preview.path("inboundIflowPreviewDataList").get(0);
        JsonNode iflow = iflowPreview.path("iflowMigrationData");
        assertEquals("Order_Pipeline", iflow.path("iflowTechnicalName").asText());
        assertEquals(3, iflow.path("receiverProjectionConfigs").size());
        assertTrue(iflowPreview.path("bpmnXml").asText().contains("BS_RECEIVER_2"), iflowPreview.toString());
        assertTrue(result.path("progressLog").toString().contains("Migration check process completed"));

        byte[] archive = admin.postForObject("/api/migration/download-archive", text(preview.path("inputDataArchiveName").asText()), byte[].class);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        assertEquals(List.of("migration-check-request.json", "integrated-configuration.json"), entries);
        String outside = admin.postForObject("/api/migration/download-archive", text("../../pom.xml"), String.class);
        assertTrue(outside.contains("Invalid archive name"), outside);
    }

    @Test
    void checkConvertsTheChannelsAndTheOperationMappingThatTheIcoNames() throws Exception {
        IntegratedConfiguration750 scenario = OrderScenario.ico();
        CommunicationChannel sender = OrderScenario.channel("BS_SENDER", "CC_Orders_File", CommunicationChannelDirection.SENDER);
        sender.setMessageProtocol("FileCSV");
        GenericProperty structure = new GenericProperty();
        structure.setName("xml.recordsetStructure");
        structure.setValue("Order,1");
        sender.getAdapterSpecificAttribute().add(structure);
        CommunicationChannel receiver = OrderScenario.channel("BS_RECEIVER_1", "CC_Orders_SOAP", CommunicationChannelDirection.RECEIVER);
        scenario.setInboundProcessing(new InboundProcessing());
        scenario.getInboundProcessing().setCommunicationChannel(sender.getCommunicationChannelID());
        OutboundProcessing outbound = new OutboundProcessing();
        outbound.setReceiver(new CommunicationComponentID(null, "BS_RECEIVER_1"));
        outbound.setCommunicationChannel(receiver.getCommunicationChannelID());
        scenario.getOutboundProcessing().add(outbound);
        for (CommunicationChannel channel : List.of(sender, receiver)) {
            data.trackedObject(pi, TrackedObjectType.CHANNEL, channel.getCommunicationChannelID().toString(),
                DevOpsTestData.xml("CommunicationChannel", CommunicationChannel.class, channel), t -> { });
        }
        data.trackedObject(pi, TrackedObjectType.OPERATION_MAPPING, "OM_Order|" + OrderScenario.NAMESPACE + "|swc", OrderScenario.operationMapping(), t -> { });
        Map<String, Object> request = checkRequest();
        request.put("piIntegrationObjectId", data.piObject(pi, IntegrationObjectType.ICO, TrackedObjectType.ICO, "BS_SENDER|SI_Order_Out|channels",
            DevOpsTestData.xml("IntegratedConfiguration750", IntegratedConfiguration750.class, scenario), additionalData -> { }).getId());

        JsonNode result = poll(admin.postForObject("/api/migration/check", request, JsonNode.class).path("data").asText());

        assertEquals("COMPLETED", result.path("stage").asText(), result.toString());
        JsonNode preview = result.path("migrationPreview");
        String bpmnXml = preview.path("inboundIflowPreviewDataList").get(0).path("bpmnXml").asText();
        for (String step : List.of("name=\"CSV to XML\"", "name=\"MM_Order\"", "name=\"xslt/Enrich.xsl\"")) {
            assertTrue(bpmnXml.contains(step), step + " in " + bpmnXml);
        }
        assertFalse(bpmnXml.contains("MM_Order_Response"), "the response mapping isn't a step of the request");
        String log = preview.path("migrationLogData").toString();
        for (String notFound : List.of("Channel is not found for Sender", "Channel is not found for Receiver |BS_RECEIVER_1", "Operation mapping")) {
            assertFalse(log.contains(notFound), log);
        }
        List<String> entries = new ArrayList<>();
        byte[] archive = admin.postForObject("/api/migration/download-archive", text(preview.path("inputDataArchiveName").asText()), byte[].class);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        assertEquals(2, entries.stream().filter(entry -> entry.startsWith("channels/")).count(), entries.toString());
        assertTrue(entries.stream().anyMatch(entry -> entry.startsWith("resources/SCRIPT/FileContentConverter_")), entries.toString());
    }

    @Test
    void pipelineIFlowsOfACheckAreMigratedToTheTenantWithTheirPartnerDirectoryParameters() throws Exception {
        MigrationTemplate processDirectSender = new MigrationTemplate();
        processDirectSender.setOrganizationId(data.getOrganizationId());
        processDirectSender.setName("ProcessDirect sender " + ico.getId());
        processDirectSender.setDirection(CommunicationChannelDirection.SENDER);
        processDirectSender.setAdapterType(AdapterType.PROCESS_DIRECT);
        processDirectSender.setXsltPayload(new ClassPathResource("pitocpimigration/sender-migration-template.xslt").getInputStream().readAllBytes());
        context.getBean(MigrationTemplateDao.class).insert(processDirectSender);
        Map<String, Object> checkRequest = checkRequest("PIPELINE_ALL");
        checkRequest.put("xsltKeysWithFilePath", List.of(Map.of("xsltKey", Map.of("direction", "SENDER", "adapterType", "PROCESS_DIRECT"),
            "migrationTemplateId", processDirectSender.getId())));
        checkRequest.put("receiverSettingsList", List.of(Map.of("name", "|BS_RECEIVER_3", "excluded", true)));
        try {
            JsonNode check = poll(admin.postForObject("/api/migration/check", checkRequest, JsonNode.class).path("data").asText());
            assertEquals("COMPLETED", check.path("stage").asText(), check.toString());
            List<JsonNode> checkedIflows = new ArrayList<>();
            check.path("migrationPreview").path("inboundIflowPreviewDataList").forEach(preview -> checkedIflows.add(preview.path("iflowMigrationData")));
            check.path("migrationPreview").path("outboundIflowPreviewDataList").forEach(preview -> checkedIflows.add(preview.path("iflowMigrationData")));
            assertEquals(5, checkedIflows.size(), "inbound processing, inbound conversion and an outbound iFlow per interface of a receiver not excluded");
            Map<String, Object> migrationRequest = Map.of("cpiAgentId", tenant.agent().getId(), "migrationCheckProcessId", check.path("requestId").asText(),
                "deployIFlow", true, "iflowDataList", checkedIflows.stream().map(iflow -> Map.of("iflowMigrationData", iflow)).toList());

            JsonNode result = poll(admin.postForObject("/api/migration", migrationRequest, JsonNode.class).path("data").asText());

            assertEquals("COMPLETED", result.path("stage").asText(), result.toString());
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            for (JsonNode iflow : checkedIflows) {
                String name = iflow.path("iflowTechnicalName").asText();
                assertEquals("Migrated", iflows.getPackageId(name));
                assertTrue(new String(iflows.getArchive(name), StandardCharsets.ISO_8859_1).contains("scenarioflows/integrationflow/" + name + ".iflw"));
                assertTrue(iflows.isDeployed(name));
                assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM tracked_object WHERE agent_id = ? AND name = ? AND object_type = 'CPI_IFLOW'",
                    Integer.class, tenant.agent().getId(), name));
            }
            assertTrue(tenant.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, "BS_SENDER~SI_Order_Out", "receiverDetermination") != null);
            assertTrue(tenant.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, "BS_SENDER~SI_Order_Out~BS_RECEIVER_2", "interfaceDetermination") != null);
            String parameters = admin.getForObject("/api/ctt/agent/" + tenant.agent().getId() + "/partner-directory-parameters", String.class);
            assertTrue(parameters.contains("BS_SENDER~SI_Order_Out~BS_RECEIVER_2"), parameters);
            String pipeline = jdbc.queryForObject("SELECT id FROM tracked_object WHERE agent_id = ? AND name = ?", String.class, tenant.agent().getId(),
                checkedIflows.get(0).path("iflowTechnicalName").asText());
            String template = admin.postForObject("/api/migration/migration-templates/generate-xslt-template",
                Map.of("iflowTrackedObjectId", pipeline, "modelStepId", "MessageFlow_1"), JsonNode.class).path("data").asText();
            assertTrue(template.contains("<MessageFlow direction="), template);
            List<String> links = jdbc.queryForList("SELECT d.additional_data FROM integration_object o JOIN cpi_integration_object_data d"
                + " ON d.id = o.hcp_object_data_id WHERE o.agent_id = ?", String.class, tenant.agent().getId());
            assertEquals(5, links.size());
            assertTrue(links.stream().allMatch(link -> link.contains(ico.getId())), links.toString());
            assertTrue(jdbc.queryForObject("SELECT additional_data FROM pro_integration_object_data WHERE id = ?", String.class,
                ico.getProObjectDataId()).contains(tenant.agent().getId()), "the migration settings are stored for the next check");

            context.getBean(PartnerDirectoryClient.class).updateBinaryParameter("receiverDetermination", "BS_SENDER~SI_Order_Out",
                new BinaryParameterUpdateRequest("<xsl:stylesheet/>".getBytes(StandardCharsets.UTF_8), "xsl"),
                context.getBean(RequestContextCreationService.class).createRequestContext(tenant.agent()));
            JsonNode again = poll(admin.postForObject("/api/migration", migrationRequest, JsonNode.class).path("data").asText());
            assertTrue(again.path("errorMessage").asText().contains("No licence is installed"), "the changed parameter's new version is refused");
            String progress = again.path("progressLog").toString();
            assertTrue(progress.contains("Binary parameter 'BS_SENDER~SI_Order_Out' is updated"), progress);
            assertTrue(progress.contains("Binary parameter 'BS_SENDER~SI_Order_Out~BS_RECEIVER_2' is not updated because it has the same value"), progress);

            Map<String, Object> recheckRequest = checkRequest("PIPELINE_ALL");
            JsonNode recheck = poll(admin.postForObject("/api/migration/check", recheckRequest, JsonNode.class).path("data").asText());
            assertEquals("COMPLETED", recheck.path("stage").asText(), recheck.toString());
            assertTrue(recheck.path("migrationPreview").path("receiverSettingsList").get(2).path("excluded").asBoolean(),
                "the settings the migration stored are taken by the next initial check");
        } finally {
            context.getBean(MigrationTemplateDao.class).deleteByIdAndOrganizationId(processDirectSender.getId(), data.getOrganizationId());
        }
    }

    @Test
    void operationMappingIsCheckedAndItsIFlowUploaded() throws Exception {
        String operationMapping = data.trackedObject(pi, TrackedObjectType.OPERATION_MAPPING, "OM_Order", OrderScenario.operationMapping(), t -> { }).getId();
        String iflow = data.trackedObject(tenant.agent(), TrackedObjectType.CPI_IFLOW, "Order_Mapping", null,
            t -> t.getDeserializedAdditionalData().setPackageExternalId("Mappings")).getId();
        iflows.putIFlow("Mappings", "Order_Mapping", MigrationToolsTest.zip("src/main/resources/scenarioflows/integrationflow/Order_Mapping.iflw", IFLOW));
        Map<String, Object> request = Map.of("operationMappingTrackedObjectId", operationMapping, "iflowTrackedObjectId", iflow,
            "cpiAgentId", tenant.agent().getId());

        JsonNode check = poll(admin.postForObject("/api/migration/operation-mapping/check", request, JsonNode.class).path("data").asText());
        assertEquals("COMPLETED", check.path("stage").asText(), check.toString());
        JsonNode migration = poll(admin.postForObject("/api/migration/operation-mapping/migrate", request, JsonNode.class).path("data").asText());
        assertTrue(migration.path("errorMessage").asText().contains("No licence is installed"), migration.toString());
        assertTrue(migration.path("progressLog").toString().contains("IFlow Order_Mapping is uploaded"));
        String iflw;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(iflows.getArchive("Order_Mapping")))) {
            assertTrue(zip.getNextEntry().getName().endsWith("Order_Mapping.iflw"));
            iflw = new String(zip.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\s+", " ");
        }
        for (String flow : List.of("sourceRef=\"StartEvent_2\" targetRef=\"MESSAGE_MAPPING_", "name=\"MM_Order\"",
            "sourceRef=\"MESSAGE_MAPPING_\\d+\" targetRef=\"XSLT_MAPPING_", "id=\"SequenceFlow_3\" sourceRef=\"XSLT_MAPPING_\\d+\" targetRef=\"EndEvent_2\"")) {
            assertTrue(Pattern.compile(flow).matcher(iflw).find(), flow + " in " + iflw);
        }
        assertEquals(1, context.getBean(JdbcTemplate.class).queryForObject("SELECT COUNT(*) FROM tracked_object WHERE agent_id = ? AND name = 'Order_Mapping'",
            Integer.class, tenant.agent().getId()), "the synchronization refuses the uploaded iFlow's new version");

        Map<String, Object> swapped = Map.of("operationMappingTrackedObjectId", iflow, "iflowTrackedObjectId", operationMapping,
            "cpiAgentId", tenant.agent().getId());
        JsonNode wrongTypes = poll(admin.postForObject("/api/migration/operation-mapping/check", swapped, JsonNode.class).path("data").asText());
        assertTrue(wrongTypes.path("errorMessage").asText().contains("OPERATION_MAPPING " + iflow + " doesn't exist"), wrongTypes.toString());
        String messageType = data.trackedObject(pi, TrackedObjectType.OPERATION_MAPPING, "MT_Order", "<xiObj><idInfo><key typeID=\"ifmmessage\"/></idInfo></xiObj>"
            .getBytes(StandardCharsets.UTF_8), t -> { }).getId();
        JsonNode notAMapping = poll(admin.postForObject("/api/migration/operation-mapping/migrate", Map.of("operationMappingTrackedObjectId", messageType,
            "iflowTrackedObjectId", iflow, "cpiAgentId", tenant.agent().getId()), JsonNode.class).path("data").asText());
        assertTrue(notAMapping.path("errorMessage").asText().contains("MT_Order is not an operation mapping"), notAMapping.toString());
    }

    @Test
    void determinationXsltsOfTheIcoAreWellFormed() throws Exception {
        JsonNode check = poll(admin.postForObject("/api/migration/check", checkRequest(), JsonNode.class).path("data").asText());
        JsonNode receiverSettingsList = check.path("migrationPreview").path("receiverSettingsList");
        receiverSettingsList.forEach(receiver -> receiver.path("interfaceSettingsList").forEach(interfaceSettings ->
            ((ObjectNode) interfaceSettings).putObject("iflowMigrationData").put("url", "/" + interfaceSettings.path("shortName").asText())));

        String receiverDetermination = admin.postForObject("/api/migration/receiver-determination-xslt",
            Map.of("piIntegrationObjectId", ico.getId(), "receiverSettingsList", receiverSettingsList), JsonNode.class).path("data").asText();
        String interfaceDetermination = admin.postForObject("/api/migration/interface-determination-xslt",
            Map.of("piIntegrationObjectId", ico.getId(), "interfaceSettingsList", receiverSettingsList.get(0).path("interfaceSettingsList")),
            JsonNode.class).path("data").asText();

        for (String xslt : List.of(receiverDetermination, interfaceDetermination)) {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xslt.getBytes(StandardCharsets.UTF_8)));
        }
        assertTrue(receiverDetermination.contains("test=\"/p1:Order/Type = &apos;A&amp;B&apos;\""), receiverDetermination);
        assertTrue(interfaceDetermination.contains("/SI_Order_In"), interfaceDetermination);
    }

    @Test
    void aProcessEndsFailedWithItsCause() throws Exception {
        Map<String, Object> withoutIflows = checkRequest();
        withoutIflows.remove("inboundIflowMigrationDataList");
        JsonNode invalid = poll(admin.postForObject("/api/migration/check", withoutIflows, JsonNode.class).path("data").asText());
        assertEquals("FAILED", invalid.path("stage").asText());
        assertTrue(invalid.path("errorMessage").asText().contains("it must have at least one IFlowMigrationData object"), invalid.toString());
        assertEquals("IllegalArgumentException", invalid.path("exceptionData").path("errorType").asText());

        Map<String, Object> unknownObject = checkRequest();
        unknownObject.put("piIntegrationObjectId", "no-such-object");
        JsonNode unknown = poll(admin.postForObject("/api/migration/check", unknownObject, JsonNode.class).path("data").asText());
        assertTrue(unknown.path("errorMessage").asText().contains("no-such-object"), unknown.toString());

        assertTrue(admin.getForEntity("/api/migration/result/no-such-process", String.class).getStatusCode().is5xxServerError());
        TestRestTemplate viewer = data.user("migration-viewer", "IRTViewer");
        assertEquals(403, viewer.postForEntity("/api/migration", Map.of("cpiAgentId", tenant.agent().getId()), String.class).getStatusCodeValue());
    }

    private static final String IFLOW = "<bpmn2:definitions xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" id=\"Definitions_1\""
        + " targetNamespace=\"http://www.sap.com/ifl\"><bpmn2:process id=\"Process_1\" name=\"Integration Process\">"
        + "<bpmn2:startEvent id=\"StartEvent_2\"><bpmn2:outgoing>SequenceFlow_3</bpmn2:outgoing><bpmn2:messageEventDefinition/></bpmn2:startEvent>"
        + "<bpmn2:endEvent id=\"EndEvent_2\"><bpmn2:incoming>SequenceFlow_3</bpmn2:incoming><bpmn2:messageEventDefinition/></bpmn2:endEvent>"
        + "<bpmn2:sequenceFlow id=\"SequenceFlow_3\" sourceRef=\"StartEvent_2\" targetRef=\"EndEvent_2\"/></bpmn2:process></bpmn2:definitions>";

    private static HttpEntity<String> text(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);
        return new HttpEntity<>(body, headers);
    }

    private Map<String, Object> checkRequest() {
        return checkRequest("SINGLE_PROCESS");
    }

    private Map<String, Object> checkRequest(String profile) {
        return new java.util.HashMap<>(Map.of(
            "piIntegrationObjectId", ico.getId(),
            "cpiAgentId", tenant.agent().getId(),
            "iflowTechnicalNamePrefix", "Order",
            "iflowDisplayedNamePrefix", "Order",
            "packageName", "Migrated",
            "initialCheck", true,
            "migrationOptions", Map.of("profileType", profile, "senderName", "BS_SENDER", "senderInterface", "SI_Order_Out"),
            "inboundIflowMigrationDataList", List.of(Map.of("iflowTechnicalName", "Order_Pipeline", "iflowDisplayedName", "Order pipeline",
                "migrationOptions", Map.of("profileType", profile)))
        ));
    }

    private JsonNode poll(String processId) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        JsonNode result;
        do {
            Thread.sleep(50);
            result = admin.getForObject("/api/migration/result/" + processId, JsonNode.class).path("data");
        } while (!result.path("finished").asBoolean() && System.nanoTime() < end);
        assertTrue(result.path("finished").asBoolean(), result.toString());
        assertFalse(result.path("duration").isMissingNode());
        return result;
    }
}
