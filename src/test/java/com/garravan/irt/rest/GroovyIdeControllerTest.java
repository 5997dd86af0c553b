package com.garravan.irt.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.BlobStoreEntryMapper;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.cpi.CpiTenantStandIn;
import standin.cpi.IntegrationFlowDesigntimeStandIn;

/**
 * /api/groovy-ide: functions of a script; Groovy and XSLT run on given data or a recorded message (payload, headers,
 * properties); messages recorded at a script's step, and their comparison with a script's output; script test cases
 * saved, read, compared and deleted; scripts of an iFlow created and updated on a CPI agent's tenant, and the script
 * executor iFlow created and deployed there.
 */
@IrtTestContext
class GroovyIdeControllerTest extends LocalUserRestTest {

    private static final String ENRICH = "import com.sap.gateway.ip.core.customdev.util.Message\n"
        + "\n"
        + "def Message processData(Message message) {\n"
        + "    def body = message.getBody(String)\n"
        + "    message.setBody(body.replace('<Id>', '<Id>' + message.getHeader('prefix', String)))\n"
        + "    message.setProperty('enriched', true)\n"
        + "    return message\n"
        + "}\n"
        + "\n"
        + "String upper(String value, int times) { value.toUpperCase() * times }\n";
    private static final String ORDER = "<Order><Id>4711</Id></Order>";

    @Autowired
    private BlobStoreEntryMapper blobStoreEntryMapper;
    @Autowired
    private AgentDao agentDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final List<String> deletions = new ArrayList<>();

    @AfterEach
    void deleteRows() {
        deletions.forEach(jdbcTemplate::update);
    }

    @Test
    void scriptFunctionsAreParsed() {
        JsonNode functions = post("/parse", ENRICH, MediaType.TEXT_PLAIN).path("data");
        assertEquals(2, functions.size());
        assertEquals("processData", functions.get(0).path("name").asText());
        assertEquals("Message", functions.get(0).path("returnType").asText());
        assertEquals("[\"Message message\"]", functions.get(0).path("parameters").toString());
        assertEquals(3, functions.get(0).path("lineNumber").asInt());
        assertEquals("[\"String value\",\"int times\"]", functions.get(1).path("parameters").toString());

        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, exchange(HttpMethod.POST, "/parse", "def broken( {", MediaType.TEXT_PLAIN).getStatusCode());
    }

    @Test
    void groovyAndXsltRunOnGivenDataOrARecordedMessage() {
        Map<String, Object> testingData = Map.of("body", ORDER, "headers", Map.of("prefix", "PO-"), "properties", Map.of("mode", "test"));
        JsonNode output = post("/run", Map.of("scriptType", "GROOVY", "script", ENRICH, "testingData", testingData), MediaType.APPLICATION_JSON).path("data");
        assertEquals("<Order><Id>PO-4711</Id></Order>", output.path("body").asText());
        assertEquals("{\"mode\":\"test\",\"enriched\":\"true\"}", output.path("properties").toString());

        String recordedMessageId = recordMessage("OrderFlow", "CallActivity_3", ORDER, Map.of("prefix", "SO-"));
        output = post("/run", Map.of("scriptType", "GROOVY", "script", ENRICH, "messageId", recordedMessageId), MediaType.APPLICATION_JSON).path("data");
        assertEquals("<Order><Id>SO-4711</Id></Order>", output.path("body").asText());

        // a function that returns no message leaves the one it got
        output = post("/run", Map.of("scriptType", "GROOVY", "script", "def mark(message) { message.setHeader('seen', 'yes') }",
            "functionName", "mark", "testingData", testingData), MediaType.APPLICATION_JSON).path("data");
        assertEquals(ORDER, output.path("body").asText());
        assertEquals("{\"prefix\":\"PO-\",\"seen\":\"yes\"}", output.path("headers").toString());

        String stylesheet = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output omit-xml-declaration=\"yes\"/><xsl:param name=\"prefix\"/><xsl:param name=\"mode\"/>"
            + "<xsl:template match=\"/Order\"><Invoice mode=\"{$mode}\"><xsl:value-of select=\"concat($prefix, Id)\"/></Invoice></xsl:template>"
            + "</xsl:stylesheet>";
        output = post("/run", Map.of("scriptType", "XSLT", "script", stylesheet, "testingData", testingData), MediaType.APPLICATION_JSON).path("data");
        assertEquals("<Invoice mode=\"test\">PO-4711</Invoice>", output.path("body").asText());
        assertEquals("{\"prefix\":\"PO-\"}", output.path("headers").toString());

        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, exchange(HttpMethod.POST, "/run",
            Map.of("scriptType", "GROOVY", "script", ENRICH), MediaType.APPLICATION_JSON).getStatusCode());
    }

    @Test
    void scriptsUseGroovyXmlAndJson() {
        String script = "import com.sap.gateway.ip.core.customdev.util.Message\n"
            + "def Message processData(Message message) {\n"
            + "    def order = new groovy.xml.XmlSlurper().parseText(message.getBody(String))\n"
            + "    def settings = new groovy.json.JsonSlurper().parseText(message.getProperty('settings'))\n"
            + "    message.setBody(settings.prefix + order.Id.text())\n"
            + "    return message\n"
            + "}\n";
        Map<String, Object> testingData = Map.of("body", ORDER, "headers", Map.of(), "properties", Map.of("settings", "{\"prefix\": \"PO-\"}"));
        JsonNode output = post("/run", Map.of("scriptType", "GROOVY", "script", script, "testingData", testingData), MediaType.APPLICATION_JSON).path("data");
        assertEquals("PO-4711", output.path("body").asText());
    }

    @Test
    void recordedMessagesOfAStepAreFoundAndComparedWithAScriptsOutput() {
        String input = recordMessage("InvoiceFlow", "CallActivity_7", ORDER, Map.of("prefix", "PO-"));
        String expected = recordMessage("InvoiceFlow", "CallActivity_8", "<Order><Id>PO-4711</Id></Order>", Map.of("prefix", "PO-"));
        recordMessage("OtherFlow", "CallActivity_7", ORDER, Map.of());

        JsonNode messages = post("/search-messages-related-to-script", Map.of("iflowTechnicalName", "InvoiceFlow", "modelStepId", "CallActivity_7"),
            MediaType.APPLICATION_JSON).path("data");
        assertEquals(1, messages.size());
        assertEquals(input, messages.get(0).path("id").asText());

        JsonNode testingData = post("/build-groovy-script-testing-data/" + input, null, MediaType.APPLICATION_JSON).path("data");
        assertEquals(ORDER, testingData.path("body").asText());
        assertEquals("PO-", testingData.path("headers").path("prefix").asText());

        JsonNode result = post("/run", Map.of("scriptType", "GROOVY", "script", ENRICH, "messageId", input), MediaType.APPLICATION_JSON).path("data");
        Map<String, Object> output = Map.of("body", result.path("body").asText(), "headers", Map.of("prefix", "PO-"), "properties", Map.of());
        JsonNode comparison = post("/compare-results/" + expected, output, MediaType.APPLICATION_JSON).path("data");
        assertTrue(comparison.path("equal").asBoolean(), comparison.toString());

        Map<String, Object> otherOutput = Map.of("body", "<Order><Id>4711</Id></Order>", "headers", Map.of("prefix", "XX-"),
            "properties", Map.of("enriched", "true"));
        comparison = post("/compare-results/" + expected, otherOutput, MediaType.APPLICATION_JSON).path("data");
        assertFalse(comparison.path("equal").asBoolean());
        assertEquals("[\"Header prefix: expected PO-, got XX-\",\"Property enriched: expected null, got true\"]",
            comparison.path("headerAndPropertyDifferences").toString());
        assertTrue(comparison.path("bodyDiffReport").path("oldVersionDiffLines").toString().contains("CHANGED"));
    }

    @Test
    void scriptTestCasesAreSavedComparedAndDeleted() {
        String groupId = UUID.randomUUID().toString();
        deletions.add("DELETE FROM script_test_case WHERE tracked_object_group_id = '" + groupId + "'");
        Map<String, Object> expectedOutput = Map.of("body", "<Order><Id>PO-4711</Id></Order>", "headers", Map.of(), "properties", Map.of("enriched", "true"));
        Map<String, Object> request = new LinkedHashMap<>(Map.of("trackedObjectGroupId", groupId, "name", "prefix", "functionName", "processData",
            "inputData", Map.of("body", ORDER, "headers", Map.of("prefix", "PO-"), "properties", Map.of()), "expectedOutputData", expectedOutput));
        JsonNode saved = post("/script-test-case/save", request, MediaType.APPLICATION_JSON);
        assertEquals("Script Test Case 'prefix' was saved", saved.path("message").asText());
        String id = saved.path("data").path("id").asText();

        request.put("id", id);
        request.put("name", "prefix PO");
        post("/script-test-case/save", request, MediaType.APPLICATION_JSON);
        JsonNode testCases = admin.getForObject("/api/groovy-ide/script-test-case/" + groupId, JsonNode.class).path("data");
        assertEquals(1, testCases.size());
        assertEquals("prefix PO", testCases.get(0).path("name").asText());

        assertTrue(post("/script-test-case/compare/" + id, expectedOutput, MediaType.APPLICATION_JSON).path("data").path("equal").asBoolean());
        assertFalse(post("/script-test-case/compare/" + id, Map.of("body", ORDER), MediaType.APPLICATION_JSON).path("data").path("equal").asBoolean());

        assertEquals(HttpStatus.FORBIDDEN, logOn("ide-operator", "IRTOperator")
            .exchange("/api/groovy-ide/script-test-case/delete/" + id, HttpMethod.DELETE, null, JsonNode.class).getStatusCode());
        assertEquals(HttpStatus.OK, exchange(HttpMethod.DELETE, "/script-test-case/delete/" + id, null, MediaType.APPLICATION_JSON).getStatusCode());
        assertEquals(0, admin.getForObject("/api/groovy-ide/script-test-case/" + groupId, JsonNode.class).path("data").size());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, exchange(HttpMethod.POST, "/script-test-case/compare/" + id, expectedOutput,
            MediaType.APPLICATION_JSON).getStatusCode());
    }

    @Test
    void scriptsOfAnIFlowAreCreatedAndUpdatedAndTheScriptExecutorIsDeployed() throws IOException {
        try (CpiTenantStandIn tenant = CpiTenantStandIn.start("cpi-user", "cpi-password")) {
            IntegrationFlowDesigntimeStandIn iflows = IntegrationFlowDesigntimeStandIn.attach(tenant);
            iflows.putIFlow("Orders", "OrderFlow", zip(Map.of("src/main/resources/script/Old.groovy", "def a() {}")));
            Agent agent = createCpiAgent(tenant);

            Map<String, Object> script = new LinkedHashMap<>(Map.of("agentId", agent.getId(), "iflowTechnicalName", "OrderFlow",
                "scriptName", "Enrich.groovy", "script", ENRICH));
            assertEquals("Script was created successfully", post("/create", script, MediaType.APPLICATION_JSON).path("message").asText());
            assertEquals(ENRICH, unzip(iflows.getArchive("OrderFlow")).get("src/main/resources/script/Enrich.groovy"));
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, exchange(HttpMethod.POST, "/create", script, MediaType.APPLICATION_JSON).getStatusCode());

            script.put("script", "def processData(message) { message }");
            assertEquals(HttpStatus.OK, exchange(HttpMethod.PUT, "/update", script, MediaType.APPLICATION_JSON).getStatusCode());
            Map<String, String> files = unzip(iflows.getArchive("OrderFlow"));
            assertEquals("def processData(message) { message }", files.get("src/main/resources/script/Enrich.groovy"));
            assertEquals("def a() {}", files.get("src/main/resources/script/Old.groovy"));
            script.put("scriptName", "Missing.groovy");
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, exchange(HttpMethod.PUT, "/update", script, MediaType.APPLICATION_JSON).getStatusCode());

            post("/deploy-script-executor/" + agent.getId(), null, MediaType.APPLICATION_JSON);
            assertTrue(iflows.isDeployed("GarravanScriptExecutor"));
            assertEquals("GarravanTools", iflows.getPackageId("GarravanScriptExecutor"));
            files = unzip(iflows.getArchive("GarravanScriptExecutor"));
            assertTrue(files.get("META-INF/MANIFEST.MF").contains("Bundle-SymbolicName: GarravanScriptExecutor"));
            assertTrue(files.get("src/main/resources/scenarioflows/integrationflow/GarravanScriptExecutor.iflw").contains("ScriptExecutor.groovy"));
            assertNotNull(files.get("src/main/resources/script/ScriptExecutor.groovy"));
            // a second deployment updates the iFlow that is there
            post("/deploy-script-executor/" + agent.getId(), null, MediaType.APPLICATION_JSON);
        }
    }

    private Agent createCpiAgent(CpiTenantStandIn tenant) {
        Agent agent = new Agent();
        agent.setOrganizationId(organizationId);
        agent.setSystemId("CPI-" + UUID.randomUUID());
        agent.setPlatform(Platform.CPI);
        agent.setProtocol(Agent.Protocol.HTTP);
        agent.setHost("localhost");
        agent.setPort(tenant.getPort());
        agent.setUsername("cpi-user");
        agent.setPassword(GarravanCipher.create().encrypt("cpi-password"));
        agentDao.insert(agent, false);
        deletions.add("DELETE FROM agent WHERE id = '" + agent.getId() + "'");
        return agent;
    }

    private String recordMessage(String iflowTechnicalName, String modelStepId, String payload, Map<String, String> headers) {
        BlobStoreEntry entry = new BlobStoreEntry();
        entry.setOrganizationId(organizationId);
        entry.setEntryType(BlobStoreEntryType.MESSAGE_PAYLOAD);
        entry.setCreationDate(new Date());
        entry.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        blobStoreEntryMapper.insert(entry);
        Message message = new Message();
        message.getDeserializedAdditionalData().setIflowTechnicalName(iflowTechnicalName);
        message.getDeserializedAdditionalData().setModelStepId(modelStepId);
        message.getDeserializedAdditionalData().setHeaders(headers);
        message.serializeAdditionalData();
        jdbcTemplate.update("INSERT INTO message (id, organization_id, payload_id, additional_data) VALUES (?, ?, ?, ?)",
            message.getId(), organizationId, entry.getId(), message.getAdditionalData());
        deletions.add(0, "DELETE FROM message WHERE id = '" + message.getId() + "'");
        deletions.add("DELETE FROM blob_store_entry WHERE id = '" + entry.getId() + "'");
        return message.getId();
    }

    private JsonNode post(String path, Object body, MediaType contentType) {
        ResponseEntity<JsonNode> response = exchange(HttpMethod.POST, path, body, contentType);
        assertEquals(HttpStatus.OK, response.getStatusCode(), String.valueOf(response.getBody()));
        return response.getBody();
    }

    private ResponseEntity<JsonNode> exchange(HttpMethod method, String path, Object body, MediaType contentType) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(contentType);
        return admin.exchange("/api/groovy-ide" + path, method, new HttpEntity<>(body, headers), JsonNode.class);
    }

    private static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return archive.toByteArray();
    }

    private static Map<String, String> unzip(byte[] archive) throws IOException {
        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                files.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return files;
    }
}
