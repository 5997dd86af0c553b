package com.garravan.irt.devops.pitocpimigration.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.DevOpsTestData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The migration tools of /api/migration that work from stored data: iFlow names regenerated per profile, the migration
 * configuration, the migration overview with its Excel report, links between PI and CPI objects, and channel mapping
 * templates (saved, generated from an iFlow's message flow and run on a PI channel).
 */
@IrtTestContext
class MigrationToolsTest {

    @Autowired
    private ApplicationContext context;

    private DevOpsTestData data;
    private TestRestTemplate admin;

    @BeforeEach
    void createUser() {
        data = new DevOpsTestData(context);
        admin = data.user("migration-admin", "IRTAdmin");
    }

    @AfterEach
    void removeAll() {
        context.getBean(JdbcTemplate.class).update("DELETE FROM blob_store_entry WHERE entry_type = 'MIGRATION_CONFIGURATION'");
        data.removeAll();
    }

    @Test
    void namesOfPipelineIFlowsAreRegeneratedPerProfile() {
        Map<String, Object> request = Map.of("iflowTechnicalNamePrefix", "Pre", "iflowDisplayedNamePrefix", "Pre", "senderName", "BS_S",
            "senderInterface", "SI_Out",
            "inboundIflowMigrationDataList", List.of(iflow("PIPELINE_INBOUND"), iflow("PIPELINE_INBOUND_CONVERSION"), iflow("SINGLE_PROCESS")),
            "receiverSettingsList", List.of(
                Map.of("name", "|BS_R.1", "interfaceSettingsList", List.of(Map.of("name", "SI_A|urn:a", "iflowMigrationData", Map.of()),
                    Map.of("name", "SI_B|urn:a"))),
                Map.of("name", "|BS_R.2", "serviceName", "BS_R.1", "interfaceSettingsList", List.of(Map.of("name", "SI_A|urn:b", "iflowMigrationData", Map.of())))));

        JsonNode names = admin.postForObject("/api/migration/regenerate-names", request, JsonNode.class).path("data");

        JsonNode inbound = names.path("inboundIFlowMigrationDataList");
        assertEquals("Pre_BS_S_SI_Out_Inbound_Processing", inbound.get(0).path("iflowTechnicalName").asText());
        assertEquals("Pre BS_S SI_Out Inbound Conversion", inbound.get(1).path("iflowDisplayedName").asText());
        assertEquals("/pipeline/Pre/BS_S/SI_Out/inbound-conversion", inbound.get(1).path("url").asText());
        assertEquals("Single", inbound.get(2).path("iflowTechnicalName").asText());
        List<String> outbound = new ArrayList<>();
        names.path("outboundIFlowMigrationDataList").forEach(iflow -> outbound.add(iflow.path("iflowTechnicalName").asText() + " "
            + iflow.path("iflowDisplayedName").asText() + " " + iflow.path("url").asText()));
        assertEquals(List.of("Pre_BS_R.1_SI_A Pre BS_R.1 SI_A /pipeline/Pre/BS_R_1/SI_A",
            "Pre_BS_R.1_SI_A_2 Pre BS_R.1 SI_A 2 /pipeline/Pre/BS_R_1/SI_A/2"), outbound);
    }

    @Test
    void migrationConfigurationIsSavedAndReadWithTheAgentsStillThere() {
        Agent pi = data.agent(Platform.PRO);
        Agent cpi = data.agent(Platform.CPI);
        assertTrue(admin.getForObject("/api/migration/configuration", JsonNode.class).path("data").path("piAgents").isEmpty());
        Map<String, Object> configuration = Map.of("piAgentIds", List.of(pi.getId(), "no-such-agent"), "cpiDevelopmentAgentIds", List.of(cpi.getId()));
        assertEquals(403, data.user("migration-viewer", "IRTViewer").exchange("/api/migration/configuration", HttpMethod.PUT,
            new HttpEntity<>(configuration), String.class).getStatusCodeValue());

        admin.put("/api/migration/configuration", configuration);

        JsonNode saved = admin.getForObject("/api/migration/configuration", JsonNode.class);
        assertTrue(saved.path("editable").asBoolean(), saved.toString());
        assertEquals(1, saved.path("data").path("piAgents").size());
        assertEquals(pi.getSystemId(), saved.path("data").path("piAgents").get(0).path("systemId").asText());
        assertEquals(cpi.getId(), saved.path("data").path("cpiDevelopmentAgents").get(0).path("id").asText());
        assertTrue(saved.path("data").path("cpiProductionAgents").isEmpty());
    }

    @Test
    void overviewOfMigratedAndNotMigratedPiObjectsAndItsExcelReport() throws Exception {
        assertTrue(admin.getForEntity("/api/migration/overview", String.class).getStatusCode().isError(), "no configuration yet");
        Landscape landscape = landscape();

        JsonNode overview = admin.getForObject("/api/migration/overview", JsonNode.class).path("data");

        assertEquals(1, overview.path("migratedPiObjectsCount").asInt(), overview.toString());
        assertEquals(1, overview.path("notMigratedPiObjectsCount").asInt());
        JsonNode migrated = overview.path("migrationOverviewItems").get(0);
        assertEquals("BS_A|SI_1", migrated.path("piIntegrationObject").path("name").asText());
        assertEquals("Order_IFlow", migrated.path("cpiIflow").path("technicalName").asText());
        assertTrue(migrated.path("cpiIflowIsInProduction").asBoolean());
        assertEquals("BS_B|SI_2", overview.path("migrationOverviewItems").get(1).path("piIntegrationObject").path("name").asText());

        byte[] report = admin.getForObject("/api/migration/report?interval-type=DAY", byte[].class);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(report))) {
            Sheet sheet = workbook.getSheet("Migration Overview");
            assertEquals(2, sheet.getLastRowNum());
            List<String> rows = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Row row = sheet.getRow(i);
                rows.add(row.getCell(0).getStringCellValue() + " " + row.getCell(2).getStringCellValue() + " " + row.getCell(7).getStringCellValue()
                    + " " + row.getCell(14).getStringCellValue());
            }
            assertEquals(List.of(landscape.pi.getSystemId() + " BS_A|SI_1 Order_IFlow true", landscape.pi.getSystemId() + " BS_B|SI_2  "), rows);
            Sheet piLandscape = workbook.getSheet("PI Landscape");
            assertEquals(2, piLandscape.getLastRowNum());
            assertEquals(List.of(landscape.pi.getSystemId(), "ICO", "BS_B|SI_2", "0"),
                List.of(0, 1, 2, 3).stream().map(cell -> piLandscape.getRow(2).getCell(cell).getStringCellValue()).toList());
        }
    }

    @Test
    void piAndCpiObjectsAreLinkedAndUnlinked() {
        Landscape landscape = landscape();

        admin.postForObject("/api/migration/link-pi-and-cpi-objects",
            Map.of("piIntegrationObjectId", landscape.notMigrated.getId(), "cpiIntegrationObjectIds", List.of(landscape.iflow.getId())), JsonNode.class);
        assertEquals(2, admin.getForObject("/api/migration/overview", JsonNode.class).path("data").path("migratedPiObjectsCount").asInt());

        admin.exchange("/api/migration/delete-link-between-pi-and-cpi-objects", HttpMethod.DELETE,
            json(Map.of("piIntegrationObjectId", landscape.migrated.getId(), "cpiIFlowId", landscape.iflow.getId())), JsonNode.class);
        JsonNode overview = admin.getForObject("/api/migration/overview", JsonNode.class).path("data");
        assertEquals(1, overview.path("migratedPiObjectsCount").asInt());
        assertEquals("BS_B|SI_2", overview.path("migrationOverviewItems").get(0).path("piIntegrationObject").path("name").asText());
        assertEquals(403, data.user("migration-viewer", "IRTViewer").postForEntity("/api/migration/link-pi-and-cpi-objects",
            Map.of("piIntegrationObjectId", landscape.migrated.getId(), "cpiIntegrationObjectIds", List.of(landscape.iflow.getId())), String.class).getStatusCodeValue());
    }

    @Test
    void channelMappingTemplatesAreSavedGeneratedFromAnIFlowAndRun() throws Exception {
        String name = "Template " + UUID.randomUUID();
        Map<String, Object> template = Map.of("name", name, "direction", "RECEIVER", "adapterType", "HTTP", "xsltPayload", "<xsl:stylesheet/>");
        admin.postForObject("/api/migration/migration-templates", template, JsonNode.class);
        assertTrue(admin.postForEntity("/api/migration/migration-templates", template, String.class).getStatusCode().is5xxServerError(), "same name");
        assertTrue(admin.postForEntity("/api/migration/migration-templates", Map.of("name", name + " 2"), String.class).getStatusCode().is5xxServerError());
        String id = template(name).path("id").asText();
        admin.postForObject("/api/migration/migration-templates", Map.of("id", id, "name", name + " renamed", "direction", "SENDER",
            "adapterType", "HTTP", "xsltPayload", "<xsl:stylesheet/>"), JsonNode.class);
        assertEquals("SENDER", template(name + " renamed").path("direction").asText());
        admin.exchange("/api/migration/migration-templates/" + id, HttpMethod.DELETE, json(null), JsonNode.class);
        assertTrue(template(name + " renamed").isMissingNode());

        Agent cpi = data.agent(Platform.CPI);
        String archive = data.blob(zip("src/main/resources/parameters.prop", "Receiver_Credential=order-credential\n"));
        String iflow = data.trackedObject(cpi, TrackedObjectType.CPI_IFLOW, "Order_Out", IFLOW.getBytes(StandardCharsets.UTF_8),
            t -> t.getDeserializedAdditionalData().setCpiArtifactArchiveId(archive)).getId();
        String xslt = admin.postForObject("/api/migration/migration-templates/generate-xslt-template",
            Map.of("iflowTrackedObjectId", iflow, "modelStepId", "MessageFlow_2"), JsonNode.class).path("data").asText();
        String flat = xslt.replaceAll(">\\s+<", "><");
        assertTrue(flat.contains("<MessageFlow direction=\"Receiver\">"), xslt);
        assertTrue(flat.contains("<item><name>Receiver_Credential</name><value>order-credential</value></item>"), xslt);
        assertTrue(admin.postForEntity("/api/migration/migration-templates/generate-xslt-template",
            Map.of("iflowTrackedObjectId", iflow, "modelStepId", "Process_1"), String.class).getStatusCode().is5xxServerError(), "not a message flow");

        String forIflow = admin.postForObject("/api/migration/migration-templates/run-xslt-template", Map.of("sourcePiChannelXml", "<Channel/>",
            "xsltTemplate", xslt, "iflowTrackedObjectId", iflow, "profileType", "SINGLE_PROCESS"), JsonNode.class).path("data").asText().replaceAll(">\\s+<", "><");
        assertTrue(forIflow.contains("<key>address</key><value>/Order_Out</value>"), forIflow);
        assertTrue(forIflow.contains("<key>credentialName</key><value>{{Receiver_Credential}}</value>"), forIflow);
        String forTest = admin.postForObject("/api/migration/migration-templates/run-xslt-template", Map.of("sourcePiChannelXml", "<Channel/>",
            "xsltTemplate", xslt), JsonNode.class).path("data").asText();
        assertTrue(forTest.contains("<value>/TEST_IFLOW_TECHNICAL_NAME</value>"), forTest);
    }

    private static final String IFLOW = "<bpmn2:definitions xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
        + " xmlns:ifl=\"http:///com.sap.ifl.model/Ifl.xsd\" id=\"Definitions_1\"><bpmn2:collaboration id=\"Collaboration_1\">"
        + "<bpmn2:participant id=\"Participant_1\" name=\"Receiver\"/><bpmn2:participant id=\"Participant_2\" processRef=\"Process_1\"/>"
        + "<bpmn2:messageFlow id=\"MessageFlow_2\" sourceRef=\"ServiceTask_1\" targetRef=\"Participant_1\"><bpmn2:extensionElements>"
        + "<ifl:property><key>direction</key><value>Receiver</value></ifl:property>"
        + "<ifl:property><key>address</key><value>https://host/{{Receiver_Path}}</value></ifl:property>"
        + "<ifl:property><key>credentialName</key><value>{{Receiver_Credential}}</value></ifl:property>"
        + "</bpmn2:extensionElements></bpmn2:messageFlow></bpmn2:collaboration>"
        + "<bpmn2:process id=\"Process_1\"><bpmn2:serviceTask id=\"ServiceTask_1\"/></bpmn2:process></bpmn2:definitions>";

    private record Landscape(Agent pi, IntegrationObject migrated, IntegrationObject notMigrated, IntegrationObject iflow) {
    }

    /**
     * A PI agent with two ICOs, the first migrated to an iFlow of a CPI development agent that a production agent also has.
     */
    private Landscape landscape() {
        Agent pi = data.agent(Platform.PRO);
        Agent development = data.agent(Platform.CPI);
        Agent production = data.agent(Platform.CPI);
        IntegrationObject migrated = data.piObject(pi, IntegrationObjectType.ICO, TrackedObjectType.ICO, "BS_A|SI_1", null, additionalData -> { });
        IntegrationObject notMigrated = data.piObject(pi, IntegrationObjectType.ICO, TrackedObjectType.ICO, "BS_B|SI_2", null, additionalData -> { });
        IntegrationObject iflow = data.cpiObject(development, IntegrationObjectType.IFLOW, "Order_IFlow",
            additionalData -> additionalData.getSourcePiIntegrationObjectIds().add(migrated.getId()));
        data.cpiObject(production, IntegrationObjectType.IFLOW, "Order_IFlow", additionalData -> { });
        admin.put("/api/migration/configuration", Map.of("piAgentIds", List.of(pi.getId()), "cpiDevelopmentAgentIds", List.of(development.getId()),
            "cpiProductionAgentIds", List.of(production.getId())));
        return new Landscape(pi, migrated, notMigrated, iflow);
    }

    private static Map<String, Object> iflow(String profile) {
        return Map.of("iflowTechnicalName", "Single", "migrationOptions", Map.of("profileType", profile));
    }

    private JsonNode template(String name) {
        for (JsonNode template : admin.getForObject("/api/migration/migration-templates", JsonNode.class).path("data").path("migrationTemplates")) {
            if (name.equals(template.path("name").asText())) {
                return template;
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    private static HttpEntity<Object> json(Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new HttpEntity<>(body, headers);
    }

    static byte[] zip(String entryName, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
