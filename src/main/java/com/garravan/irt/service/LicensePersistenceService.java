package com.garravan.irt.service;

import com.garravan.irt.common.model.event.LicenseCreatedEvent;
import com.garravan.irt.dao.LicenseMapper;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps the licence of each organization as it was installed (serialized, signature included).
 */
@Service
public class LicensePersistenceService {

    private final LicenseMapper licenseMapper;
    private final ApplicationEventPublisher applicationEventPublisher;

    public LicensePersistenceService(LicenseMapper licenseMapper, ApplicationEventPublisher applicationEventPublisher) {
        this.licenseMapper = licenseMapper;
        this.applicationEventPublisher = applicationEventPublisher;
    }

    /**
     * @return the serialized licence of the organization, null when none is installed
     */
    public String getLicense(String organizationId) {
        return licenseMapper.getByOrganizationId(organizationId);
    }

    @Transactional
    public void saveLicense(String organizationId, String serializedLicense) {
        licenseMapper.deleteByOrganizationId(organizationId);
        licenseMapper.insert(organizationId, serializedLicense);
        applicationEventPublisher.publishEvent(new LicenseCreatedEvent());
    }
}
