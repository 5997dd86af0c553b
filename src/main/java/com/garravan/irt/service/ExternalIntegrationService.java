/*
 * Manages external integration records for an organization: listing, searching, creating, updating
 * and deleting them. ExternalIntegrationDao runs the criteria searches and
 * ExternalIntegrationMapper does single-row lookups and writes. Create and update first search by
 * name within the organization to keep names unique. They then fill the entity through
 * setExternalIntegrationFields, which encrypts a basic-auth password with GarravanCipher and
 * serializes the additional data before the mapper writes it. Returned entities and lists go
 * through ExternalIntegration.replacePasswordByStub, unless a caller of the two-argument search
 * passes false.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.ExternalIntegrationSearchCriteria;
import com.garravan.irt.common.dto.request.CreateOrUpdateExternalIntegrationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.ExternalIntegration;
import com.garravan.irt.dao.ExternalIntegrationMapper;
import com.garravan.irt.dao.daowrapper.ExternalIntegrationDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ExternalIntegrationService {

    private static final Logger log = LoggerFactory.getLogger(ExternalIntegrationService.class);

    private final ExternalIntegrationMapper externalIntegrationMapper;

    private final ExternalIntegrationDao externalIntegrationDao;

    public ExternalIntegrationService(ExternalIntegrationMapper externalIntegrationMapper, ExternalIntegrationDao externalIntegrationDao) {
        this.externalIntegrationMapper = externalIntegrationMapper;
        this.externalIntegrationDao = externalIntegrationDao;
    }

    /**
     * Criteria hold only the organization id, so this returns every integration the DAO finds for
     * it, always with stub replacement applied.
     */
    public List<ExternalIntegration> getAllExternalIntegrations(String organizationId) {
        ExternalIntegrationSearchCriteria externalIntegrationSearchCriteria = new ExternalIntegrationSearchCriteria(organizationId);
        List<ExternalIntegration> externalIntegrations = externalIntegrationDao.searchByCriteria(externalIntegrationSearchCriteria, false);
        ExternalIntegration.replacePasswordByStub(externalIntegrations);
        return externalIntegrations;
    }

    /**
     * Defaults to stub replacement; a caller that needs the stored password value uses the
     * overload with false.
     */
    public List<ExternalIntegration> searchByCriteria(ExternalIntegrationSearchCriteria externalIntegrationSearchCriteria) {
        return searchByCriteria(externalIntegrationSearchCriteria, true);
    }

    /**
     * The flag only controls stub replacement here; the DAO call always receives false.
     */
    public List<ExternalIntegration> searchByCriteria(ExternalIntegrationSearchCriteria externalIntegrationSearchCriteria, boolean replacePasswordByStub) {
        List<ExternalIntegration> externalIntegrations = externalIntegrationDao.searchByCriteria(externalIntegrationSearchCriteria, false);
        if (replacePasswordByStub) {
            ExternalIntegration.replacePasswordByStub(externalIntegrations);
        }
        return externalIntegrations;
    }

    /**
     * The name check and the insert share one transaction; a duplicate name throws before anything
     * is inserted.
     */
    @Transactional
    public ExternalIntegration createExternalIntegration(CreateOrUpdateExternalIntegrationRequest createExternalIntegrationRequest, String organizationId, String modifiedBy) {
        ExternalIntegrationSearchCriteria externalIntegrationSearchCriteria = new ExternalIntegrationSearchCriteria(organizationId);
        externalIntegrationSearchCriteria.setName(createExternalIntegrationRequest.getName());
        List<ExternalIntegration> externalIntegrationsWithTheSameName = externalIntegrationDao.searchByCriteria(externalIntegrationSearchCriteria, false);

        // Any match rejects a create, since a new record has no id that could match itself.
        if (CollectionUtils.isNotEmpty(externalIntegrationsWithTheSameName)) {
            throw new ApplicationException(String.format("Integration with name %s already exists. The name must be unique", createExternalIntegrationRequest.getName()));
        }
        ExternalIntegration externalIntegration = initExternalIntegration(createExternalIntegrationRequest, organizationId, modifiedBy);
        externalIntegrationMapper.insert(externalIntegration);
        // Stub replacement runs after the insert, so the mapper writes the encrypted password, not
        // the stub.
        ExternalIntegration.replacePasswordByStub(externalIntegration);
        return externalIntegration;
    }

    /**
     * Builds an unsaved entity; update=false means a basic-auth password is always encrypted, even
     * the literal "SECURED".
     */
    public ExternalIntegration initExternalIntegration(CreateOrUpdateExternalIntegrationRequest createExternalIntegrationRequest, String organizationId, String modifiedBy) {
        ExternalIntegration externalIntegration = new ExternalIntegration();
        externalIntegration.setOrganizationId(organizationId);
        setExternalIntegrationFields(createExternalIntegrationRequest, modifiedBy, externalIntegration, false);
        return externalIntegration;
    }

    @Transactional
    public ExternalIntegration updateExternalIntegration(String id, CreateOrUpdateExternalIntegrationRequest updateExternalIntegrationRequest, String organizationId, String modifiedBy) {
        // Looking up by id together with organization id makes another organization's record
        // behave like a missing one.
        ExternalIntegration externalIntegration = externalIntegrationMapper.getByIdAndOrganizationId(id, organizationId);
        if (externalIntegration == null) {
            throw new ApplicationException(String.format("Cannot find Integration by id %s", id));
        }

        ExternalIntegrationSearchCriteria externalIntegrationSearchCriteria = new ExternalIntegrationSearchCriteria(organizationId);
        externalIntegrationSearchCriteria.setName(updateExternalIntegrationRequest.getName());
        List<ExternalIntegration> externalIntegrationsWithTheSameName = externalIntegrationDao.searchByCriteria(externalIntegrationSearchCriteria, false);

        // A single match passes only if it is this record. Renaming id 7 from "A" to "B" fails
        // when "B" exists as id 9. Saving id 7 under its own name "A" finds id 7 and passes.
        if (CollectionUtils.size(externalIntegrationsWithTheSameName) == 1) {
            ExternalIntegration externalIntegrationWithTheSameName = externalIntegrationsWithTheSameName.get(0);
            // only if it is a different external integration than for which update request created
            if (!externalIntegrationWithTheSameName.getId().equals(id)) {
                throw new ApplicationException(
                    String.format("Integration with name %s already exists. The name must be unique",
                        updateExternalIntegrationRequest.getName()
                    )
                );
            }
        }
        // Two or more records already sharing the name reject the update whatever their ids.
        if (CollectionUtils.size(externalIntegrationsWithTheSameName) > 1) {
            throw new ApplicationException(String.format("Integration with name %s already exists. The name must be unique", updateExternalIntegrationRequest.getName()));
        }

        // The loaded entity is overwritten in place, so its stored password is still readable for
        // the "SECURED" case.
        setExternalIntegrationFields(updateExternalIntegrationRequest, modifiedBy, externalIntegration, true);

        externalIntegrationMapper.update(externalIntegration);
        ExternalIntegration.replacePasswordByStub(externalIntegration);
        return externalIntegration;
    }

    @Transactional
    public void deleteExternalIntegration(String id, String organizationId) {
        // The organization check happens here because deleteById takes only the id.
        ExternalIntegration externalIntegration = externalIntegrationMapper.getByIdAndOrganizationId(id, organizationId);
        if (externalIntegration == null) {
            throw new ApplicationException(String.format("Cannot find Integration by id %s", id));
        }
        externalIntegrationMapper.deleteById(id);
    }

    /**
     * Stamps modifiedBy and the current time on every call, then rebuilds additional data from the
     * request's serialized form.
     */
    private void setExternalIntegrationFields(CreateOrUpdateExternalIntegrationRequest createOrUpdateExternalIntegrationRequest, String modifiedBy, ExternalIntegration externalIntegration, boolean update) {
        externalIntegration.setName(createOrUpdateExternalIntegrationRequest.getName());
        externalIntegration.setIntegrationType(createOrUpdateExternalIntegrationRequest.getIntegrationType());
        externalIntegration.setModifiedBy(modifiedBy);
        externalIntegration.setModificationDate(new Date());
        ExternalIntegration.AdditionalData deserializedAdditionalData = ExternalIntegration.deserializeAdditionalData(createOrUpdateExternalIntegrationRequest.getAdditionalData());
        if (deserializedAdditionalData.isBasicAuth()) {
            String password = deserializedAdditionalData.getPassword();
            // If stub for the secure password is here, then we just keep the current external integration's password
            if ("SECURED".equals(password) && update) {
                // Reads the entity's current additional data before setDeserializedAdditionalData
                // below replaces it; the kept value is already encrypted, so it is not encrypted
                // again.
                password = externalIntegration.getDeserializedAdditionalData().getPassword();
            } else {
                // On create, "SECURED" is not treated as a stub and is encrypted like any other
                // password.
                password = GarravanCipher.create().encrypt(password);
            }
            deserializedAdditionalData.setPassword(password);
        }
        externalIntegration.setDeserializedAdditionalData(deserializedAdditionalData);
        // Serialization runs last, so the serialized field holds the encrypted or kept password.
        externalIntegration.serializeAdditionalData();
    }
}
