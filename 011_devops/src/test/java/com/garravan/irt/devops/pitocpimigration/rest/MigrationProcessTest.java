package com.garravan.irt.devops.pitocpimigration.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.PartnerDirectoryFixture;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.DevOpsTestData;
import com.garravan.irt.devops.OrderScenario;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.ResponseEntity;

import standin.cpi.IntegrationContentStandIn;

/**
 * PI-to-CPI migration processes through /api/migration and their Camel routes: a check of a PI ICO (order scenario)
 * polled to its result, and the failures a process ends with.
 */
@IrtTestContext
class MigrationProcessTest {

    @Autowired
    private ApplicationContext context;

    private DevOpsTestData data;
    private PartnerDirectoryFixture fixture;
    private PartnerDirectoryFixture.Tenant tenant;
    private IntegrationContentStandIn content;
    private IntegrationObject ico;
    private TestRestTemplate admin;

    @BeforeEach
    void storePiObjectAndCpiTenant() {
        data = new DevOpsTestData(context);
        fixture = new PartnerDirectoryFixture(context);
        admin = data.user("migration-admin", "IRTAdmin");
        Agent pi = data.agent(Platform.PRO);
        ico = data.piObject(pi, IntegrationObjectType.ICO, TrackedObjectType.ICO, "BS_SENDER|SI_Order_Out",
            DevOpsTestData.xml("IntegratedConfiguration750", IntegratedConfiguration750.class, OrderScenario.ico()), additionalData -> { });
        tenant = fixture.createTenantAndAgent();
        content = IntegrationContentStandIn.attach(tenant.standIn());
    }

    @AfterEach
    void removeAll() {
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
        JsonNode iflow = preview.path("inboundIflowPreviewDataList").get(0).path("iflowMigrationData");
        assertEquals("Order_Pipeline", iflow.path("iflowTechnicalName").asText());
        assertEquals(3, iflow.path("receiverProjectionConfigs").size());
        assertTrue(result.path("progressLog").toString().contains("Migration check process completed"));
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

    private Map<String, Object> checkRequest() {
        return new java.util.HashMap<>(Map.of(
            "piIntegrationObjectId", ico.getId(),
            "cpiAgentId", tenant.agent().getId(),
            "iflowTechnicalNamePrefix", "Order",
            "iflowDisplayedNamePrefix", "Order",
            "packageName", "Migrated",
            "initialCheck", true,
            "migrationOptions", Map.of("profileType", "PIPELINE_ALL", "senderName", "BS_SENDER", "senderInterface", "SI_Order_Out"),
            "inboundIflowMigrationDataList", List.of(Map.of("iflowTechnicalName", "Order_Pipeline", "iflowDisplayedName", "Order pipeline"))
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
