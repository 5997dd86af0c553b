package com.garravan.irt.service;

import com.garravan.irt.changetracking.TrackedObjectsHierarchyService;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.ConsumerDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.landscape.LandscapeSearchService;
import com.garravan.irt.license.OldLicense;
import com.garravan.irt.license.OldLicense.LicenseSerializationViews;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Installs and reads the product licence of an organization. A licence counts only when it is signed with the
 * private key that belongs to {@link #getPublicKey()}, over its content and {@link #getLicenseSalt()}, holds the rules
 * of its model and is made for this deployment (on-premise or cloud); anything else is refused with a
 * {@link LicenseException} that says what is missing.
 */
public abstract class AbstractLicenseService {

    protected final TrackedObjectDao trackedObjectDao;
    protected final ConsumerDao consumerDao;
    protected final AgentDao agentDao;
    protected final LicensePersistenceService licensePersistenceService;
    protected final TrackedObjectsHierarchyService trackedObjectsHierarchyService;
    protected final IntegrationObjectService integrationObjectService;
    protected final LandscapeSearchService landscapeSearchService;

    private final PublicKey publicKey;

    protected AbstractLicenseService(TrackedObjectDao trackedObjectDao,
                                     ConsumerDao consumerDao,
                                     AgentDao agentDao,
                                     LicensePersistenceService licensePersistenceService,
                                     TrackedObjectsHierarchyService trackedObjectsHierarchyService,
                                     IntegrationObjectService integrationObjectService,
                                     LandscapeSearchService landscapeSearchService) throws Exception {
        this.trackedObjectDao = trackedObjectDao;
        this.consumerDao = consumerDao;
        this.agentDao = agentDao;
        this.licensePersistenceService = licensePersistenceService;
        this.trackedObjectsHierarchyService = trackedObjectsHierarchyService;
        this.integrationObjectService = integrationObjectService;
        this.landscapeSearchService = landscapeSearchService;
        this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(getPublicKey())));
    }

    protected abstract String getLicenseSalt();

    protected abstract String getPublicKey();

    protected abstract boolean isOnPremise();

    /**
     * @return the organization's verified licence; what needs a licence asks for it here
     */
    public OldLicense getLicense(String organizationId) {
        String serializedLicense = licensePersistenceService.getLicense(organizationId);
        if (serializedLicense == null) {
            throw new LicenseException(String.format("No licence is installed for organization %s: a signed %s licence is required",
                organizationId, isOnPremise() ? "on-premise" : "cloud"));
        }
        return verifyLicense(serializedLicense);
    }

    public void installLicense(String organizationId, String serializedLicense) {
        verifyLicense(serializedLicense);
        licensePersistenceService.saveLicense(organizationId, serializedLicense);
    }

    private OldLicense verifyLicense(String serializedLicense) {
        Class<? extends LicenseSerializationViews.Common> serializationView = isOnPremise()
            ? LicenseSerializationViews.OnPremiseLicense.class
            : LicenseSerializationViews.CloudLicense.class;
        OldLicense license;
        try {
            license = OldLicense.fromJson(serializedLicense.getBytes(StandardCharsets.UTF_8), serializationView);
            license.validateLicenseModel();
        } catch (IOException | RuntimeException ex) {
            throw new LicenseException("The licence can't be read: " + ex.getMessage());
        }
        if (license.getLicenseType().isOnPremise() != isOnPremise()) {
            throw new LicenseException(String.format("The licence of type %s is not made for this deployment", license.getLicenseType()));
        }
        boolean signatureValid;
        try {
            signatureValid = license.validateLicenceKey(publicKey, getLicenseSalt());
        } catch (RuntimeException ex) {
            signatureValid = false;
        }
        if (!signatureValid) {
            throw new LicenseException("The licence has no valid signature: its security key does not match its content");
        }
        return license;
    }
}
