package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.license.OldLicense;
import com.garravan.irt.license.OldLicenseType;

import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * No licence is made here: without one, what the licence gates is refused and told what is missing; a licence that is
 * unsigned, forged, for another deployment or breaking its model's rules is refused and not installed.
 */
@IrtTestContext
class OnPremiseLicenseServiceTest {

    private static final Date NEXT_YEAR = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);

    @Autowired
    private AbstractLicenseService licenseService;

    @Autowired
    private LicensePersistenceService licensePersistenceService;

    @Value("${organization.default.id}")
    private String organizationId;

    @Test
    void withoutLicenceTheGateRefusesAndSaysWhatIsMissing() {
        LicenseException refusal = assertThrows(LicenseException.class, () -> licenseService.getLicense(organizationId));
        assertEquals("No licence is installed for organization " + organizationId + ": a signed on-premise licence is required",
            refusal.getMessage());
    }

    @Test
    void licencesThatDoNotHoldAreNotInstalled() throws Exception {
        OldLicense license = new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, 10, 100, 0, 0, 0, true,
            Collections.singletonList("PIT"));
        String unsigned = license.toJson(OldLicense.LicenseSerializationViews.OnPremiseLicense.class);
        assertRefused(unsigned, "The licence has no valid signature: its security key does not match its content");

        license.setSecurityKey(Base64.getEncoder().encodeToString(new byte[256]));
        String forged = license.toJson(OldLicense.LicenseSerializationViews.OnPremiseLicense.class);
        assertRefused(forged, "The licence has no valid signature: its security key does not match its content");

        OldLicense cloud = new OldLicense("app", OldLicenseType.TRIAL, NEXT_YEAR, 10, 100, 0, 0, 0, 5, 5);
        assertRefused(cloud.toJson(OldLicense.LicenseSerializationViews.CloudLicense.class),
            "The licence of type TRIAL is not made for this deployment");

        assertRefused(forged.replaceFirst("\"endDate\":\"[0-9-]+\"", "\"endDate\":\"2001-01-01\""),
            "The licence can't be read: License model is not valid: End Date must be greater than current date!");
        assertRefused("no licence", "The licence can't be read: ");

        assertNull(licensePersistenceService.getLicense(organizationId));
    }

    private void assertRefused(String serializedLicense, String expectedMessage) {
        LicenseException refusal = assertThrows(LicenseException.class, () -> licenseService.installLicense(organizationId, serializedLicense));
        assertTrue(refusal.getMessage().startsWith(expectedMessage), refusal.getMessage());
    }
}
