package com.garravan.irt.license;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the licence model classes. No licence is signed here: signature checks are tried with the public key that
 * OnPremiseLicenseService ships and must refuse.
 */
class LicenseRulesTest {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3VICOCc3R7KG7wZitMVv12QpgITIRAAst7t02L43Qf74dWwoiEs/UTWJv38QSfyihbXrHVh/By+0PLrGfkvwFZzoNTzMR1+GLGufF7NE0essRXYPS/LcKQD+asfNe8l4EWHI0IQz+tnn8Fo+08mbN6of38IPtdB2ekNCI3YO4ipn5sxu3COSxO0faW0punUNThilKlPbcrSETc1ZHU4NFDs+3wGdJjvwDHE5eDqSbnhDsIXkl2GIdL+a2SVFd861gNJLR5Xch66wQZKsDiDFZW4/5uUit7NDwM94l5Pmu5gBSLbQjGRrmr4N4DKOTtYKYOyJruIkqm6bTnB+uDZZQwIDAQAB";
    private static final String SALT = "c2FsdA==";
    private static final Date NEXT_YEAR = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
    private static final List<String> SYSTEMS = Collections.singletonList("PIT");

    private static PublicKey publicKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
    }

    private static String forgedSignature() {
        byte[] signature = new byte[256];
        Arrays.fill(signature, (byte) 1);
        return Base64.getEncoder().encodeToString(signature);
    }

    @Test
    void licenceTypesAreEitherOnPremiseOrCloud() {
        for (OldLicenseType type : OldLicenseType.values()) {
            assertTrue(type.isOnPremise() ^ type.isCloud(), type.name());
        }
        assertTrue(OldLicenseType.ENTERPRISE.isOnPremise());
        assertTrue(OldLicenseType.TRIAL.isCloud());
    }

    @Test
    void onPremiseLicenceRules() {
        assertDoesNotThrow(() -> new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, 1, 2, 0, 0, 0, true, SYSTEMS));

        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.TRIAL, NEXT_YEAR, 1, 2, 0, 0, 0, true, SYSTEMS));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense(" ", OldLicenseType.ENTERPRISE, NEXT_YEAR, 1, 2, 0, 0, 0, true, SYSTEMS));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.ENTERPRISE, new Date(0), 1, 2, 0, 0, 0, true, SYSTEMS));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, -1, 2, 0, 0, 0, true, SYSTEMS));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, 1, 2, 0, -5, 0, true, SYSTEMS));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, 1, 2, 0, 0, 0, null, SYSTEMS));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, 1, 2, 0, 0, 0, true, Collections.emptyList()));
    }

    @Test
    void cloudLicenceRules() {
        assertDoesNotThrow(() -> new OldLicense("app", OldLicenseType.TRIAL, NEXT_YEAR, 1, 2, 0, 0, 0, 3, 4));

        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.ENTERPRISE, NEXT_YEAR, 1, 2, 0, 0, 0, 3, 4));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.TRIAL, NEXT_YEAR, 1, 2, 0, 0, 0, -3, 4));
        assertThrows(IllegalArgumentException.class, () -> new OldLicense("app", OldLicenseType.TRIAL, NEXT_YEAR, 1, 2, 0, 0, 0, 3, -4));
    }

    @Test
    void licenceModelWithoutTypeOrExpiredIsRefused() {
        OldLicense licence = new OldLicense();
        licence.setWebApplicationId("app");
        licence.setEndDate(NEXT_YEAR);
        assertThrows(RuntimeException.class, licence::validateLicenseModel);

        licence.setLicenseType(OldLicenseType.SUPPORT);
        assertDoesNotThrow(licence::validateLicenseModel);

        licence.setEndDate(new Date(System.currentTimeMillis() - 1000));
        assertThrows(RuntimeException.class, licence::validateLicenseModel);
    }

    @Test
    void oldLicenceHashCoversItsLimits() throws Exception {
        OldLicense licence = new OldLicense("app", OldLicenseType.PROFESSIONAL, NEXT_YEAR, 10, 20, 0, 0, 0, true, SYSTEMS);
        String hash = licence.generateHash(SALT);
        assertEquals(hash, licence.generateHash(SALT));

        licence.setTestObjectsCount(11);
        assertNotEquals(hash, licence.generateHash(SALT));
        licence.setTestObjectsCount(10);
        licence.setTestSystemIds(Arrays.asList("PIT", "QA"));
        assertNotEquals(hash, licence.generateHash(SALT));
    }

    @Test
    void oldLicenceSignatureIsChecked() throws Exception {
        OldLicense licence = new OldLicense("app", OldLicenseType.PROFESSIONAL, NEXT_YEAR, 10, 20, 0, 0, 0, true, SYSTEMS);

        assertThrows(RuntimeException.class, () -> licence.validateLicenceKey(publicKey(), SALT));

        licence.setSecurityKey(forgedSignature());
        assertFalse(licence.validateLicenceKey(publicKey(), SALT));
    }

    @Test
    void oldLicenceJsonViewsKeepTheirOwnFields() throws Exception {
        OldLicense licence = new OldLicense("app", OldLicenseType.PROFESSIONAL, NEXT_YEAR, 10, 20, 0, 0, 0, true, SYSTEMS);
        licence.setAgentsCount(7);

        String json = licence.toJson(OldLicense.LicenseSerializationViews.OnPremiseLicense.class);
        assertTrue(json.contains("\"testSystemIds\":[\"PIT\"]"), json);
        assertFalse(json.contains("agentsCount"), json);

        OldLicense read = OldLicense.fromJson(json.getBytes(StandardCharsets.UTF_8), OldLicense.LicenseSerializationViews.OnPremiseLicense.class);
        assertEquals(licence.getTestSystemIds(), read.getTestSystemIds());
        assertEquals(OldLicenseType.PROFESSIONAL, read.getLicenseType());
    }

    @Test
    void objectLicenceRulesAndSignature() throws Exception {
        ObjectLicense request = ObjectLicense.createLicenseRequest("lic", "SYS", "hash", true, false, false, AbstractLicense.LicenseModelVersion.v1_0);
        assertDoesNotThrow(request::validateLicenseModel);

        IllegalArgumentException blank = assertThrows(IllegalArgumentException.class,
                () -> ObjectLicense.createLicenseRequest("", "SYS", " ", true, false, false, AbstractLicense.LicenseModelVersion.v1_0).validateLicenseModel());
        assertTrue(blank.getMessage().contains("License Id") && blank.getMessage().contains("Object Hash"), blank.getMessage());

        assertThrows(RuntimeException.class, () -> request.validateLicenseKey(publicKey(), SALT));

        ObjectLicense forged = new ObjectLicense(request, forgedSignature());
        assertEquals(request, forged);
        assertFalse(forged.validateLicenseKey(publicKey(), SALT));

        ObjectLicense otherObject = ObjectLicense.createLicenseRequest("lic", "SYS", "other", true, false, false, AbstractLicense.LicenseModelVersion.v1_0);
        assertNotEquals(request.generateHash(SALT), otherObject.generateHash(SALT));
    }
}
