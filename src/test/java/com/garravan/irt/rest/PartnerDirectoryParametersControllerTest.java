package com.garravan.irt.rest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterCreationRequest;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.PartnerDirectoryFixture;
import com.garravan.irt.changetracking.synchronization.TrackedObjectsSynchronizationService;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterBatchRequest;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterMetadata;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;
import com.garravan.irt.dao.daowrapper.ObjectVersionChangedByGarravanDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

import standin.cpi.PartnerDirectoryStandIn;

/**
 * /api/ctt: a local user lists the Partner Directory parameters of a CPI agent (as the synchronization tracked them),
 * creates, updates and deletes string and binary parameters on the agent's tenant and copies a batch of them to another
 * agent; each change is recorded as made by that user, and the next synchronization names the user as its author.
 */
@IrtTestContext
class PartnerDirectoryParametersControllerTest {

    private static final String PID = "Shop~Orders";
    private static final byte[] MAPPING = "<mapping><from>order</from><to>stock</to></mapping>".getBytes(StandardCharsets.UTF_8);

    @Autowired
    private TestRestTemplate restTemplate;
    @Autowired
    private JdbcUserDetailsManager userDetailsManager;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private ApplicationContext context;
    @Autowired
    private TrackedObjectDao trackedObjectDao;
    @Autowired
    private ObjectVersionChangedByGarravanDao objectVersionChangedByGarravanDao;
    @Autowired
    private PartnerDirectoryClient partnerDirectoryClient;
    @Autowired
    private RequestContextCreationService requestContextCreationService;
    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final List<PartnerDirectoryFixture.Tenant> tenants = new ArrayList<>();
    private PartnerDirectoryFixture fixture;
    private TestRestTemplate user;

    @BeforeEach
    void setUp() {
        if (!userDetailsManager.userExists(IrtTestContext.ADMIN)) {
            userDetailsManager.createUser(User.withUsername(IrtTestContext.ADMIN)
                .password(passwordEncoder.encode(IrtTestContext.ADMIN_PASSWORD)).roles("IRTAdmin").build());
        }
        user = restTemplate.withBasicAuth(IrtTestContext.ADMIN, IrtTestContext.ADMIN_PASSWORD);
        fixture = new PartnerDirectoryFixture(context);
    }

    @AfterEach
    void removeAgents() {
        tenants.forEach(tenant -> {
            fixture.delete(tenant.agent());
            tenant.standIn().close();
        });
    }

    @Test
    void createdParametersReachTheTenantAndAreListedAsChangedByTheUser() throws Exception {
        PartnerDirectoryFixture.Tenant tenant = tenant();
        String agentId = tenant.agent().getId();

        assertEquals(HttpStatus.OK, create(request(agentId, "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER, null, "/shop/orders", null)));
        assertEquals(HttpStatus.OK, create(request(agentId, "mapping", TrackedObjectType.BINARY_PARAMETER, "xml", null, MAPPING)));
        assertEquals(HttpStatus.OK, create(request(agentId, "SAP_TPM~Partner", "agreement", TrackedObjectType.STRING_PARAMETER, null, "TPM", null)));

        assertEquals("/shop/orders", tenant.partnerDirectory().get(PartnerDirectoryStandIn.STRING_PARAMETERS, PID, "InboundConversionEndpoint").get("Value").asText());
        JsonNode binary = tenant.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, PID, "mapping");
        assertArrayEquals(MAPPING, Base64.getDecoder().decode(binary.get("Value").asText()));
        assertEquals("xml", binary.get("ContentType").asText());

        synchronizationService.synchronizePartnerDirectory(tenant.agent());

        JsonNode listed = list(agentId, false);
        assertTrue(listed.get("userPermissions").get("canEdit").asBoolean());
        Map<String, JsonNode> parameters = byId(listed.get("data"));
        assertEquals(List.of("InboundConversionEndpoint", "mapping"), parameters.keySet().stream().sorted().collect(Collectors.toList()));
        assertEquals("/shop/orders", parameters.get("InboundConversionEndpoint").get("value").asText());
        assertEquals("STRING_PARAMETER", parameters.get("InboundConversionEndpoint").get("type").asText());
        assertEquals("xml", parameters.get("mapping").get("contentType").asText());
        assertTrue(parameters.get("mapping").get("value").isNull());
        assertEquals(3, list(agentId, true).get("data").size());

        for (TrackedObject trackedObject : trackedObjects(agentId)) {
            assertEquals(IrtTestContext.ADMIN, trackedObject.getChangeBy(), trackedObject.getName());
            assertEquals(PartnerDirectoryFixture.TENANT_USER, trackedObject.getDeserializedAdditionalData().getChangedByFromApi());
            assertNull(objectVersionChangedByGarravanDao.selectLatestObjectVersion(trackedObject.getObjectType(), trackedObject.getName(),
                agentId, trackedObject.getOrganizationId(), false));
        }
    }

    @Test
    void updatesChangeTheValuesOnTheTenantAndAreRecordedForTheUser() {
        PartnerDirectoryFixture.Tenant tenant = tenant();
        String agentId = tenant.agent().getId();
        create(request(agentId, "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER, null, "/shop/orders", null));
        create(request(agentId, "mapping", TrackedObjectType.BINARY_PARAMETER, "xml", null, MAPPING));

        assertEquals(HttpStatus.OK, update(request(agentId, "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER, null, "/shop/orders/v2", null)));
        String newMapping = Base64.getEncoder().encodeToString("<mapping/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(HttpStatus.OK, update(request(agentId, "mapping", TrackedObjectType.BINARY_PARAMETER, "xsl", newMapping, null)));

        JsonNode string = tenant.partnerDirectory().get(PartnerDirectoryStandIn.STRING_PARAMETERS, PID, "InboundConversionEndpoint");
        assertEquals("/shop/orders/v2", string.get("Value").asText());
        JsonNode binary = tenant.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, PID, "mapping");
        assertEquals(newMapping, binary.get("Value").asText());
        assertEquals("xsl", binary.get("ContentType").asText());
        ObjectVersionChangedByGarravan recorded = objectVersionChangedByGarravanDao.selectLatestObjectVersion(TrackedObjectType.STRING_PARAMETER,
            PID + "|InboundConversionEndpoint", agentId, tenant.agent().getOrganizationId(), false);
        assertEquals(IrtTestContext.ADMIN, recorded.getChangedByGarravanUser());
        assertEquals(new Date(Long.parseLong(string.get("LastModifiedTime").asText().replaceAll("\\D", ""))), recorded.getLastChangeDate());

        // a parameter the tenant doesn't have can't be updated, nor one of an agent that doesn't exist
        assertTrue(update(request(agentId, "missing", TrackedObjectType.STRING_PARAMETER, null, "x", null)).is5xxServerError());
        assertNull(objectVersionChangedByGarravanDao.selectLatestObjectVersion(TrackedObjectType.STRING_PARAMETER, PID + "|missing", agentId,
            tenant.agent().getOrganizationId(), false));
        assertTrue(update(request("no-such-agent", "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER, null, "x", null)).is5xxServerError());
        assertEquals("/shop/orders/v2", tenant.partnerDirectory().get(PartnerDirectoryStandIn.STRING_PARAMETERS, PID, "InboundConversionEndpoint").get("Value").asText());
    }

    @Test
    void deletedParametersAreRemovedFromTheTenant() {
        PartnerDirectoryFixture.Tenant tenant = tenant();
        String agentId = tenant.agent().getId();
        create(request(agentId, "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER, null, "/shop/orders", null));
        create(request(agentId, "mapping", TrackedObjectType.BINARY_PARAMETER, "xml", null, MAPPING));
        create(request(agentId, "kept", TrackedObjectType.BINARY_PARAMETER, "xml", null, MAPPING));

        assertEquals(HttpStatus.OK, delete(agentId, List.of(new PartnerDirectoryParameterKey(PID, "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER),
            new PartnerDirectoryParameterKey(PID, "mapping", TrackedObjectType.BINARY_PARAMETER))));

        assertNull(tenant.partnerDirectory().get(PartnerDirectoryStandIn.STRING_PARAMETERS, PID, "InboundConversionEndpoint"));
        assertNull(tenant.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, PID, "mapping"));
        assertTrue(tenant.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, PID, "kept") != null);
        assertTrue(delete(agentId, List.of()).is5xxServerError());
    }

    @Test
    void aBatchIsCopiedToAnotherAgentUpdatingTheBinaryParametersItAlreadyHas() throws Exception {
        PartnerDirectoryFixture.Tenant source = tenant();
        PartnerDirectoryFixture.Tenant target = tenant();
        create(request(source.agent().getId(), "mapping", TrackedObjectType.BINARY_PARAMETER, "xml", null, MAPPING));
        create(request(source.agent().getId(), "routing", TrackedObjectType.BINARY_PARAMETER, "xml", null, "<routing/>".getBytes(StandardCharsets.UTF_8)));
        synchronizationService.synchronizePartnerDirectory(source.agent());
        Map<String, TrackedObject> sourceObjects = trackedObjects(source.agent().getId()).stream()
            .collect(Collectors.toMap(TrackedObject::getName, Function.identity()));
        partnerDirectoryClient.createBinaryParameter(new BinaryParameterCreationRequest("mapping", PID, "<old/>".getBytes(StandardCharsets.UTF_8), "xml"),
            requestContextCreationService.createRequestContext(target.agent()));

        String targetAgentId = target.agent().getId();
        PartnerDirectoryParameterRequest mapping = request(targetAgentId, "mapping", TrackedObjectType.BINARY_PARAMETER, "xml", null, null);
        mapping.getPartnerDirectoryParameterMetadata().setPayloadId(sourceObjects.get(PID + "|mapping").getPayloadId());
        PartnerDirectoryParameterRequest routing = request(targetAgentId, "routing", TrackedObjectType.BINARY_PARAMETER, "xml", null, null);
        routing.getPartnerDirectoryParameterMetadata().setPayloadId(sourceObjects.get(PID + "|routing").getPayloadId());
        PartnerDirectoryParameterBatchRequest batch = new PartnerDirectoryParameterBatchRequest();
        batch.setPid(PID);
        batch.setCopyFromSource(true);
        batch.setPartnerDirectoryParameterRequests(List.of(mapping, routing,
            request(targetAgentId, "InboundConversionEndpoint", TrackedObjectType.STRING_PARAMETER, null, "/shop/orders", null)));

        ResponseEntity<String> response = user.postForEntity("/api/ctt/agent/" + targetAgentId + "/partner-directory-parameters", batch, String.class);

        assertEquals(HttpStatus.OK, response.getStatusCode(), response.getBody());
        assertArrayEquals(MAPPING, Base64.getDecoder().decode(
            target.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, PID, "mapping").get("Value").asText()));
        assertEquals("<routing/>", new String(Base64.getDecoder().decode(
            target.partnerDirectory().get(PartnerDirectoryStandIn.BINARY_PARAMETERS, PID, "routing").get("Value").asText()), StandardCharsets.UTF_8));
        assertEquals("/shop/orders", target.partnerDirectory().get(PartnerDirectoryStandIn.STRING_PARAMETERS, PID, "InboundConversionEndpoint").get("Value").asText());
        for (String name : List.of("mapping", "routing")) {
            assertEquals(IrtTestContext.ADMIN, objectVersionChangedByGarravanDao.selectLatestObjectVersion(TrackedObjectType.BINARY_PARAMETER,
                PID + "|" + name, targetAgentId, target.agent().getOrganizationId(), false).getChangedByGarravanUser());
        }
    }

    private PartnerDirectoryFixture.Tenant tenant() {
        PartnerDirectoryFixture.Tenant tenant = fixture.createTenantAndAgent();
        tenants.add(tenant);
        return tenant;
    }

    private static PartnerDirectoryParameterRequest request(String agentId, String id, TrackedObjectType type, String contentType, String value, byte[] valueBytes) {
        return request(agentId, PID, id, type, contentType, value, valueBytes);
    }

    private static PartnerDirectoryParameterRequest request(String agentId, String pid, String id, TrackedObjectType type, String contentType,
                                                            String value, byte[] valueBytes) {
        return new PartnerDirectoryParameterRequest(new PartnerDirectoryParameterMetadata(pid, id, contentType, type, agentId, null), value, valueBytes);
    }

    private HttpStatus create(PartnerDirectoryParameterRequest request) {
        return user.postForEntity("/api/ctt/partner-directory-parameters", request, String.class).getStatusCode();
    }

    private HttpStatus update(PartnerDirectoryParameterRequest request) {
        return user.exchange("/api/ctt/partner-directory-parameters", HttpMethod.PUT, new HttpEntity<>(request), String.class).getStatusCode();
    }

    private HttpStatus delete(String agentId, List<PartnerDirectoryParameterKey> keys) {
        return user.exchange("/api/ctt/agent/" + agentId + "/partner-directory-parameters", HttpMethod.DELETE, new HttpEntity<>(keys), String.class)
            .getStatusCode();
    }

    private JsonNode list(String agentId, boolean fetchSapTpmPid) throws Exception {
        return objectMapper.readTree(user.getForObject("/api/ctt/agent/" + agentId + "/partner-directory-parameters?fetchSapTpmPid=" + fetchSapTpmPid,
            String.class));
    }

    private static Map<String, JsonNode> byId(JsonNode parameters) {
        Map<String, JsonNode> byId = new java.util.HashMap<>();
        parameters.forEach(parameter -> byId.put(parameter.get("id").asText(), parameter));
        return byId;
    }

    private List<TrackedObject> trackedObjects(String agentId) {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(context.getEnvironment().getProperty("organization.default.id"));
        criteria.setAgentId(agentId);
        return trackedObjectDao.searchByCriteria(criteria, false);
    }
}
