package com.garravan.irt.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.NotifyBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * /api/properties: the organization's settings read (all of the known ones, with defaults, or one), written (then the
 * notifier route gets the organization id) and deleted; secrets are stored encrypted and never read back.
 */
@IrtTestContext
class PropertyControllerTest extends LocalUserRestTest {

    private static final List<String> NAMES = List.of("schedulerCron", "enableTemplateRunnerJob", "pwdOpenAiApiKey");

    @Autowired
    private CamelContext camelContext;

    @AfterEach
    void deleteProperties() {
        propertyMapper.deleteByOrganizationIdAndNames(organizationId, NAMES);
    }

    @Test
    void propertiesAreWrittenReadAndDeleted() {
        NotifyBuilder notified = new NotifyBuilder(camelContext).fromRoute("propertiesUpdateNotifierRoute")
            .whenBodiesDone(organizationId).create();
        Map<?, ?> written = admin.postForObject("/api/properties",
            Map.of("schedulerCron", "0 0 1 * * ?", "enableTemplateRunnerJob", "true", "pwdOpenAiApiKey", "sk-secret"), Map.class);
        assertEquals("Properties were successfully added/updated", written.get("message"));
        assertTrue(notified.matches(5, TimeUnit.SECONDS));

        Map<?, ?> all = admin.getForObject("/api/properties", Map.class);
        Map<?, ?> data = (Map<?, ?>) all.get("data");
        assertEquals("0 0 1 * * ?", data.get("schedulerCron"));
        assertEquals(Boolean.TRUE, data.get("enableTemplateRunnerJob"));
        assertEquals("SECURED", data.get("pwdOpenAiApiKey"));
        assertEquals(Boolean.FALSE, data.get("enableGarravanBot"));
        assertEquals("gpt-4o", data.get("openAiDefaultModel"));
        assertEquals(Boolean.FALSE, all.get("useCloudConnectorForSmtpIntegration"));
        assertEquals("sk-secret", GarravanCipher.create().decrypt(storedValue("pwdOpenAiApiKey")));

        // the secret read back as stub keeps its value; the other value is updated
        admin.postForObject("/api/properties", Map.of("schedulerCron", "0 0 2 * * ?", "pwdOpenAiApiKey", "SECURED"), Map.class);
        assertEquals("sk-secret", GarravanCipher.create().decrypt(storedValue("pwdOpenAiApiKey")));
        Map<?, ?> one = (Map<?, ?>) admin.getForObject("/api/properties/schedulerCron", Map.class).get("data");
        assertEquals(Map.of("organizationId", organizationId, "name", "schedulerCron", "value", "0 0 2 * * ?"), one);

        ResponseEntity<Map> deleted = admin.exchange("/api/properties", HttpMethod.DELETE, new HttpEntity<>(NAMES), Map.class);
        assertEquals("Properties were successfully deleted", deleted.getBody().get("message"));
        assertFalse(admin.getForObject("/api/properties/schedulerCron", Map.class).containsKey("data"));
        assertTrue(propertyMapper.getByOrganizationIdAndNames(organizationId, NAMES).isEmpty());
    }

    @Test
    void onlyAdminsAndApplicationManagersWriteProperties() {
        TestRestTemplate operator = logOn("operator", "IRTOperator");
        TestRestTemplate manager = logOn("app-manager", "IRTApplicationManager");
        assertEquals(HttpStatus.OK, operator.getForEntity("/api/properties", Map.class).getStatusCode());
        assertEquals(HttpStatus.FORBIDDEN, operator.postForEntity("/api/properties", Map.of("schedulerCron", "x"), Map.class).getStatusCode());
        assertEquals(HttpStatus.FORBIDDEN,
            operator.exchange("/api/properties", HttpMethod.DELETE, new HttpEntity<>(NAMES), Map.class).getStatusCode());
        assertTrue(propertyMapper.getByOrganizationIdAndNames(organizationId, NAMES).isEmpty());
        assertEquals(HttpStatus.OK, manager.postForEntity("/api/properties", Map.of("schedulerCron", "x"), Map.class).getStatusCode());
        assertEquals("x", storedValue("schedulerCron"));
    }

    private String storedValue(String name) {
        return propertyMapper.getByOrganizationIdAndNames(organizationId, List.of(name)).get(0).getValue();
    }
}
