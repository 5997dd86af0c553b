package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.criteria.ExternalIntegrationSearchCriteria;
import com.garravan.irt.common.dto.request.CreateOrUpdateExternalIntegrationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.ExternalIntegration;
import com.garravan.irt.dao.ExternalIntegrationMapper;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * External integrations created, read, updated and deleted through the service; the password is stored encrypted and
 * shown only as "SECURED".
 */
@IrtTestContext
class ExternalIntegrationServiceTest {

    @Autowired
    private ExternalIntegrationService externalIntegrationService;

    @Autowired
    private ExternalIntegrationMapper externalIntegrationMapper;

    @Value("${organization.default.id}")
    private String organizationId;

    @Test
    void createReadUpdateDeleteKeepingTheSecretEncrypted() {
        String name = "jira-" + UUID.randomUUID();
        ExternalIntegration created = externalIntegrationService.createExternalIntegration(request(name, "s3cret"), organizationId, "alice");

        assertEquals("SECURED", created.getDeserializedAdditionalData().getPassword());
        String storedPassword = stored(created.getId()).getDeserializedAdditionalData().getPassword();
        assertNotEquals("s3cret", storedPassword);
        assertEquals("s3cret", GarravanCipher.create().decrypt(storedPassword));
        assertTrue(externalIntegrationService.getAllExternalIntegrations(organizationId).stream()
            .anyMatch(integration -> integration.getId().equals(created.getId()) && "SECURED".equals(integration.getDeserializedAdditionalData().getPassword())));
        ExternalIntegrationSearchCriteria byName = new ExternalIntegrationSearchCriteria(organizationId);
        byName.setName(name);
        assertEquals(storedPassword, externalIntegrationService.searchByCriteria(byName, false).get(0).getDeserializedAdditionalData().getPassword());
        assertThrows(ApplicationException.class, () -> externalIntegrationService.createExternalIntegration(request(name, "x"), organizationId, "alice"));

        ExternalIntegration renamed = externalIntegrationService.updateExternalIntegration(created.getId(), request(name + "-v2", "SECURED"), organizationId, "bob");
        assertEquals("SECURED", renamed.getDeserializedAdditionalData().getPassword());
        assertEquals(storedPassword, stored(created.getId()).getDeserializedAdditionalData().getPassword());
        assertEquals("bob", stored(created.getId()).getModifiedBy());
        externalIntegrationService.updateExternalIntegration(created.getId(), request(name + "-v2", "changed"), organizationId, "bob");
        assertEquals("changed", GarravanCipher.create().decrypt(stored(created.getId()).getDeserializedAdditionalData().getPassword()));

        ExternalIntegration other = externalIntegrationService.createExternalIntegration(request(name + "-other", "p"), organizationId, "alice");
        assertThrows(ApplicationException.class,
            () -> externalIntegrationService.updateExternalIntegration(other.getId(), request(name + "-v2", "p"), organizationId, "bob"));
        assertThrows(ApplicationException.class,
            () -> externalIntegrationService.updateExternalIntegration(created.getId(), request(name, "p"), "another-organization", "bob"));

        externalIntegrationService.deleteExternalIntegration(created.getId(), organizationId);
        externalIntegrationService.deleteExternalIntegration(other.getId(), organizationId);
        assertNull(stored(created.getId()));
        assertThrows(ApplicationException.class, () -> externalIntegrationService.deleteExternalIntegration(created.getId(), organizationId));
    }

    private ExternalIntegration stored(String id) {
        return externalIntegrationMapper.getByIdAndOrganizationId(id, organizationId);
    }

    private static CreateOrUpdateExternalIntegrationRequest request(String name, String password) {
        CreateOrUpdateExternalIntegrationRequest request = new CreateOrUpdateExternalIntegrationRequest();
        request.setName(name);
        request.setIntegrationType("JIRA");
        request.setAdditionalData(String.format("{\"basicAuth\":true,\"password\":\"%s\"}", password));
        return request;
    }
}
