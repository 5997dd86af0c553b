package com.garravan.irt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

import standin.monitoring.MonitoringAgentStandIn;

/**
 * /instance-monitoring/** reaches the monitoring agent's UI for a local user: pages and data pass as the agent sends
 * them, a posted body reaches the agent, and the UI script comes back patched so that its requests carry the user's
 * bearer token.
 */
@IrtTestContext
class InstanceMonitoringProxyTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private JdbcUserDetailsManager userDetailsManager;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @BeforeEach
    void createLocalUser() {
        if (!userDetailsManager.userExists(IrtTestContext.ADMIN)) {
            userDetailsManager.createUser(User.withUsername(IrtTestContext.ADMIN)
                .password(passwordEncoder.encode(IrtTestContext.ADMIN_PASSWORD)).roles("IRTAdmin").build());
        }
    }

    @Test
    void monitoringUiIsProxiedForLocalUsers() {
        assertEquals(HttpStatus.UNAUTHORIZED, restTemplate.getForEntity("/instance-monitoring/", String.class).getStatusCode());
        TestRestTemplate user = restTemplate.withBasicAuth(IrtTestContext.ADMIN, IrtTestContext.ADMIN_PASSWORD);

        ResponseEntity<String> page = user.getForEntity("/instance-monitoring/", String.class);
        assertEquals(HttpStatus.OK, page.getStatusCode());
        assertTrue(page.getBody().contains("scripts/scripts." + MonitoringAgentStandIn.LAYOUT_VERSION + ".js"), page.getBody());
        assertEquals(MonitoringAgentStandIn.LAYOUT_VERSION, page.getHeaders().getFirst("Glowroot-Layout-Version"));

        ResponseEntity<String> heap = user.getForEntity("/instance-monitoring/backend/jvm/heap", String.class);
        assertTrue(heap.getBody().matches("\\{\"used\":\\d+,\"committed\":\\d+,\"max\":-?\\d+}"), heap.getBody());

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String config = "{\"agentDisplayName\":\"IRT\"}";
        user.exchange("/instance-monitoring/backend/config/general", HttpMethod.POST, new HttpEntity<>(config, headers), String.class);
        assertEquals(config, user.getForObject("/instance-monitoring/backend/config/general", String.class));
    }

    @Test
    void anErrorOfTheAgentIsPassedOnWithItsStatusAndBody() {
        ResponseEntity<String> missing = restTemplate.withBasicAuth(IrtTestContext.ADMIN, IrtTestContext.ADMIN_PASSWORD)
            .getForEntity("/instance-monitoring/backend/unknown", String.class);
        assertEquals(HttpStatus.NOT_FOUND, missing.getStatusCode());
        assertEquals("Not found: /backend/unknown", missing.getBody());
    }

    @Test
    void monitoringScriptIsPatchedToSendTheBearerToken() {
        String script = restTemplate.withBasicAuth(IrtTestContext.ADMIN, IrtTestContext.ADMIN_PASSWORD)
            .getForObject("/instance-monitoring/scripts/scripts." + MonitoringAgentStandIn.LAYOUT_VERSION + ".js", String.class);
        assertTrue(script.contains("request:function(config){const token=localStorage.getItem('IRT-AUTH-TOKEN');"
            + "if(token){config.headers['Authorization']='Bearer '+token;}return config;},response:function(e){var i,t="), script);
        assertTrue(script.contains("$.ajaxSetup({beforeSend:function(xhr){const token=localStorage.getItem('IRT-AUTH-TOKEN');"
            + "if(token){xhr.setRequestHeader('Authorization','Bearer '+token);}}});e.onSuccess({},"), script);
        assertTrue(script.endsWith("i.$broadcast(\"gtStateChangeSuccess\")})}]);"), script);
    }
}
