/*
 * Base for licenses whose fields are signed: a subclass writes its fields into a token,
 * generateHash runs HMAC-SHA256 over it keyed by a salt, and validateLicenseKey checks the stored
 * Base64 RSA signature against that hash. The security key is fixed at construction, so a signed
 * copy needs a new instance.
 */
package com.garravan.irt.license;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractLicense implements Serializable {

    protected static final DateFormat LICENSE_DATE_FORMAT;

    static {
        LICENSE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
        // Pins the yyyy-MM-dd pattern to GMT so a date string maps to the same day whatever the
        // host's zone.
        LICENSE_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    protected static final String HMAC_ALGO = "HmacSHA256";

    protected final LicenseModelVersion licenseModelVersion;

    private final String securityKey;

    public AbstractLicense(LicenseModelVersion licenseModelVersion, String securityKey) {
        this.licenseModelVersion = licenseModelVersion;
        this.securityKey = securityKey;
    }

    public LicenseModelVersion getLicenseModelVersion() {
        return licenseModelVersion;
    }

    /**
     * Recomputes the hash from the current fields and salt, then verifies the Base64-decoded
     * security key as a SHA256withRSA signature over the hash string's UTF-8 bytes; a mismatch
     * returns false, while any failure, such as a null or malformed key, surfaces as
     * RuntimeException.
     */
    public boolean validateLicenseKey(PublicKey publicKey, String salt) {
        try {
            String hash = generateHash(salt);

            Signature publicSignature = Signature.getInstance("SHA256withRSA");
            publicSignature.initVerify(publicKey);
            publicSignature.update(hash.getBytes(StandardCharsets.UTF_8));

            byte[] signatureBytes = Base64.getDecoder().decode(securityKey);

            return publicSignature.verify(signatureBytes);

        } catch (Exception ex) {
            throw new RuntimeException("Couldn't validate license key: " + ex.getMessage());
        }
    }

    public abstract void validateLicenseModel();

    public String getSecurityKey() {
        return securityKey;
    }

    protected abstract void buildToken(StringBuilder token);

    public String generateHash(String salt) throws InvalidKeyException, NoSuchAlgorithmException {
        final StringBuilder token = new StringBuilder();

        buildToken(token);

        return Base64.getEncoder().encodeToString(createHmac(token.toString().getBytes(StandardCharsets.UTF_8), salt));
    }

    protected synchronized byte[] createHmac(final byte[] content, final String salt) throws NoSuchAlgorithmException, InvalidKeyException {
        final Mac hmac = Mac.getInstance(HMAC_ALGO);
        // The key is the Base64 encoding of the salt's UTF-8 bytes, used as is rather than
        // decoded, so salt ab keys the MAC with the bytes of YWI=.
        final SecretKey key = new SecretKeySpec(Base64.getEncoder().encode(salt.getBytes(StandardCharsets.UTF_8)), HMAC_ALGO);
        hmac.init(key);
        return hmac.doFinal(content);
    }

    protected void addErrorToListIf(boolean condition, String errorMessage, List<String> errorList) {
        if (condition) {
            errorList.add(errorMessage);
        }
    }

    public enum LicenseModelVersion {
        v1_0
    }
}
