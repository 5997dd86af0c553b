/*
 * Object license that signs a license id, system id, object hash and three flags.
 * createLicenseRequest builds an unsigned request with no security key, the copy constructor
 * attaches a key to the same fields, and Jackson rebuilds instances from JSON through the
 * annotated constructor. buildToken feeds the base class hash, and validateLicenseModel rejects
 * blank text fields.
 */
package com.garravan.irt.license;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class ObjectLicense extends AbstractLicense {

    private final String licenseId;
    private final String systemId;
    private final String objectHash;
    private final boolean testing;
    private final boolean devOps;
    private final boolean migration;

    /**
     * Returns an unsigned request whose security key is null, so validateLicenseKey on it throws
     * until a keyed copy is made.
     */
    public static ObjectLicense createLicenseRequest(
            String licenseId,
            String systemId,
            String objectHash,
            boolean testing,
            boolean devOps,
            boolean migration, LicenseModelVersion licenseModelVersion) {
        return new ObjectLicense(
                licenseId,
                systemId,
                objectHash,
                testing,
                devOps,
                migration,
                null,
                licenseModelVersion
        );
    }

    @JsonCreator
    public ObjectLicense(@JsonProperty("licenseId") String licenseId,
                         @JsonProperty("systemId") String systemId,
                         @JsonProperty("objectHash") String objectHash,
                         @JsonProperty("testing") boolean testing,
                         @JsonProperty("devOps") boolean devOps,
                         @JsonProperty("migration") boolean migration,
                         @JsonProperty("securityKey") String securityKey,
                         @JsonProperty("licenseModelVersion") LicenseModelVersion licenseModelVersion
    ) {
        super(licenseModelVersion, securityKey);
        this.systemId = systemId;
        this.licenseId = licenseId;
        this.objectHash = objectHash;
        this.testing = testing;
        this.devOps = devOps;
        this.migration = migration;
    }

    /**
     * Copies every field but the security key, which is replaced, so the copy hashes to the same
     * value as the source.
     */
    public ObjectLicense(ObjectLicense objectLicense, String securityKey) {
        super(objectLicense.licenseModelVersion, securityKey);
        this.systemId = objectLicense.systemId;
        this.licenseId = objectLicense.licenseId;
        this.objectHash = objectLicense.objectHash;
        this.testing = objectLicense.testing;
        this.devOps = objectLicense.devOps;
        this.migration = objectLicense.migration;
    }

    @Override
    public void buildToken(StringBuilder token) {
        token.append(licenseId)
                .append(systemId)
                .append(objectHash)
                .append(testing)
                .append(devOps)
                .append(migration);
    }

    @Override
    public void validateLicenseModel() {
        // Collects a message for each blank text field before throwing once, so blank licenseId
        // and systemId yield one IllegalArgumentException with two lines; the flags are not
        // checked.
        List<String> validationErrors = new ArrayList<>();

        addErrorToListIf(StringUtils.isBlank(licenseId), "License Id must be not blank!", validationErrors);

        addErrorToListIf(StringUtils.isBlank(systemId), "System ID must be not blank!", validationErrors);

        addErrorToListIf(StringUtils.isBlank(objectHash), "Object Hash must be not blank!", validationErrors);

        if (!validationErrors.isEmpty()) {
            throw new IllegalArgumentException(StringUtils.join(validationErrors, "\n"));
        }
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getObjectHash() {
        return objectHash;
    }

    public boolean isTesting() {
        return testing;
    }

    public boolean isDevOps() {
        return devOps;
    }

    public boolean isMigration() {
        return migration;
    }

    /**
     * Excluded from JSON so serialising does not emit a reference back to the same object.
     */
    @JsonIgnore
    public ObjectLicense getSelf() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObjectLicense that = (ObjectLicense) o;
        return testing == that.testing &&
                devOps == that.devOps &&
                migration == that.migration &&
                licenseId.equals(that.licenseId) &&
                systemId.equals(that.systemId) &&
                objectHash.equals(that.objectHash);
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseId, systemId, objectHash, testing, devOps, migration);
    }
}
