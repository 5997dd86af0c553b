/*
 * Holds a license record with usage limits for either an on-premise or a cloud deployment, and
 * converts it to and from JSON with a date-only format. Jackson views decide which
 * deployment-specific fields are read or written. The two typed constructors and
 * validateLicenseModel check the fields by deployment kind through shared validators.
 * validateLicenceKey calls generateHash, which concatenates the fields into a token and HMACs it
 * with the salt. It then verifies securityKey as an RSA signature over that hash, so the fields
 * must hold the signed values when it is called.
 */
package com.garravan.irt.license;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.time.DateUtils;

/**
 * The property order fixes the key order in JSON output; properties hidden by the active view are
 * left out without changing the order of the rest.
 */
@Deprecated
@JsonPropertyOrder({"webApplicationId", "licenseType", "endDate", "testObjectsCount", "inboundMessagesCount",
        "supportRulesCount", "trackedObjectVersionsCount", "ticketsCount", "pitIntegrationAvailable", "testSystemIds",
        "agentsCount", "usersCount", "securityKey"})
public final class OldLicense implements Cloneable, Serializable, ProductLicense {

    // Used both to obtain the Mac and to label the key built from the salt, so the two always
    // agree.
    private static final String HMAC_ALGO = "HmacSHA256";

    // Date-only pattern, so the time of day on endDate is lost when a license goes through toJson
    // and fromJson.
    private static final DateFormat LICENSE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    // Fields without a JsonView are common to both deployment kinds and appear in every view.
    private String webApplicationId;
    private OldLicenseType licenseType;
    private Date endDate;
    private int testObjectsCount;
    private int inboundMessagesCount;
    private int supportRulesCount;
    private int trackedObjectVersionsCount;
    private int ticketsCount;

    // Used in on-premise licenses only
    @JsonView(LicenseSerializationViews.OnPremiseLicense.class)
    private Boolean pitIntegrationAvailable;

    // Like pitIntegrationAvailable, this is only read or written when the active view is
    // OnPremiseLicense; with the cloud view it stays null on read.
    @JsonView(LicenseSerializationViews.OnPremiseLicense.class)
    private List<String> testSystemIds;

    // Used in cloud-based licenses only

    @JsonView(LicenseSerializationViews.CloudLicense.class)
    private int agentsCount;

    // Like agentsCount, this is only serialized under the CloudLicense view; otherwise it keeps
    // its default of zero on read.
    @JsonView(LicenseSerializationViews.CloudLicense.class)
    private int usersCount;

    // Base64-encoded RSA signature over generateHash; it is not part of the hashed token, equals
    // or hashCode.
    private String securityKey;

    // Both deployment views extend Common, so Jackson includes untagged fields under either one,
    // while fields tagged with the other deployment view are skipped.
    public static class LicenseSerializationViews {
        public static class Common {}
        public static class OnPremiseLicense extends Common {}
        public static class CloudLicense extends Common {}
    }

    // Used by Jackson when reading JSON; it runs no validation, so objects built this way may be
    // incomplete until validateLicenseModel is called.
    public OldLicense() {
    }

    // Builds a fresh mapper for each call and performs no validation. For example, reading
    // on-premise JSON with the CloudLicense view ignores testSystemIds and
    // pitIntegrationAvailable.
    public static <T extends LicenseSerializationViews.Common> OldLicense fromJson(byte[] serializedLicense, Class<T> serializationView) throws IOException {
        ObjectMapper om = new ObjectMapper();
        om.setDateFormat(LICENSE_DATE_FORMAT);
        return om.readerWithView(serializationView).forType(OldLicense.class).readValue(serializedLicense);
    }

    // Writes only untagged properties and those tagged with the given view; endDate comes out as
    // yyyy-MM-dd.
    public <T extends LicenseSerializationViews.Common> String toJson(Class<T> serializationView) throws IOException {
        ObjectMapper om = new ObjectMapper();
        om.setDateFormat(LICENSE_DATE_FORMAT);
        return om.writerWithView(serializationView).writeValueAsString(this);
    }


    /**
     * Constructor for generating on-premise license
     *
     * @param webApplicationId   unique identifier of web application
     * @param licenseType        type of license
     * @param endDate            valid until this endDate
     * @param testObjectsCount   maximum amount of test objects
     * @param supportRulesCount  maximum amount of rules for matching messages with ignored test objects
     * @param pitIntegrationAvailable true if PIT integration is available, false otherwise
     * @param testSystemIds      ids of systems, from which messages should be included to processing
     */
    public OldLicense(String webApplicationId, OldLicenseType licenseType, Date endDate, int testObjectsCount, int inboundMessagesCount, int supportRulesCount, int trackedObjectVersionsCount, int ticketsCount, /* onPremise specific parameters */ Boolean pitIntegrationAvailable, List<String> testSystemIds) {
        // Assigns every field before validating, because the validators read the fields and not
        // the arguments; any failure is rethrown as IllegalArgumentException with the cause
        // attached. agentsCount and usersCount stay zero here.
        try {
            this.webApplicationId = webApplicationId;
            this.licenseType = licenseType;
            this.endDate = endDate;
            this.testObjectsCount = testObjectsCount;
            this.inboundMessagesCount = inboundMessagesCount;
            this.supportRulesCount = supportRulesCount;
            this.trackedObjectVersionsCount = trackedObjectVersionsCount;
            this.ticketsCount = ticketsCount;
            this.pitIntegrationAvailable = pitIntegrationAvailable;
            this.testSystemIds = testSystemIds;
            validateOnPremise();
        } catch (Exception ex) {
            throw new IllegalArgumentException("Couldn't initialize license object:" + ex.getMessage(), ex);
        }
    }

    /**
     * Constructor for generating cloud license
     *
     * @param webApplicationId   unique identifier of web application
     * @param licenseType        type of license
     * @param endDate            valid until this endDate
     * @param testObjectsCount   maximum amount of test objects
     * @param supportRulesCount  maximum amount of rules for matching messages with ignored test objects
     * @param agentsCount        maximum amount of agents per tenant
     * @param usersCount         maximum amount of users per tenant
     */
    public OldLicense(String webApplicationId, OldLicenseType licenseType, Date endDate, int testObjectsCount, int inboundMessagesCount, int supportRulesCount, int trackedObjectVersionsCount, int ticketsCount, /* cloud specific parameters */ int agentsCount, int usersCount) {
        // pitIntegrationAvailable and testSystemIds stay null here, which validateCloud accepts
        // and generateHash does not read for cloud types.
        try {
            this.webApplicationId = webApplicationId;
            this.licenseType = licenseType;
            this.endDate = endDate;
            this.testObjectsCount = testObjectsCount;
            this.inboundMessagesCount = inboundMessagesCount;
            this.supportRulesCount = supportRulesCount;
            this.trackedObjectVersionsCount = trackedObjectVersionsCount;
            this.ticketsCount = ticketsCount;
            this.agentsCount = agentsCount;
            this.usersCount = usersCount;
            validateCloud();
        } catch (Exception ex) {
            throw new IllegalArgumentException("Couldn't initialize license object:" + ex.getMessage(), ex);
        }
    }

    public String getWebApplicationId() {
        return webApplicationId;
    }

    // Setters bypass all validation, so callers must run validateLicenseModel after changing
    // fields.
    public void setWebApplicationId(String webApplicationId) {
        this.webApplicationId = webApplicationId;
    }

    public OldLicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(OldLicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getTestObjectsCount() {
        return testObjectsCount;
    }

    public void setTestObjectsCount(int testObjectsCount) {
        this.testObjectsCount = testObjectsCount;
    }

    public int getInboundMessagesCount() {
        return inboundMessagesCount;
    }

    public void setInboundMessagesCount(int inboundMessagesCount) {
        this.inboundMessagesCount = inboundMessagesCount;
    }

    public int getSupportRulesCount() {
        return supportRulesCount;
    }

    public void setSupportRulesCount(int supportRulesCount) {
        this.supportRulesCount = supportRulesCount;
    }

    public int getTrackedObjectVersionsCount() {
        return trackedObjectVersionsCount;
    }

    public void setTrackedObjectVersionsCount(int trackedObjectVersionsCount) {
        this.trackedObjectVersionsCount = trackedObjectVersionsCount;
    }

    public int getTicketsCount() {
        return ticketsCount;
    }

    public void setTicketsCount(int ticketsCount) {
        this.ticketsCount = ticketsCount;
    }

    public Boolean getPitIntegrationAvailable() {
        return pitIntegrationAvailable;
    }

    public void setPitIntegrationAvailable(Boolean pitIntegrationAvailable) {
        this.pitIntegrationAvailable = pitIntegrationAvailable;
    }

    // Returns the stored list itself, so changes made through it alter the license, its hash and
    // equality.
    public List<String> getTestSystemIds() {
        return testSystemIds;
    }

    public void setTestSystemIds(List<String> testSystemIds) {
        this.testSystemIds = testSystemIds;
    }

    public int getAgentsCount() {
        return agentsCount;
    }

    public void setAgentsCount(int agentsCount) {
        this.agentsCount = agentsCount;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    // Chooses the validator by which type set contains licenseType. Every failure, including the
    // unknown-type case, is rethrown as a RuntimeException carrying the message but not the
    // original exception.
    public void validateLicenseModel() {
        try {
            if (OldLicenseType.onPremiseTypes().contains(licenseType)) {
                validateOnPremise();
            } else if (OldLicenseType.cloudTypes().contains(licenseType)) {
                validateCloud();
            } else {
                throw new IllegalArgumentException("Couldn't identify deployment type (on-premise or cloud) of license type: " + licenseType);
            }
        } catch (Exception ex) {
            throw new RuntimeException("License model is not valid: " + ex.getMessage());
        }
    }

    /**
     * @param publicKey public key of asymmetric encryption algorithm
     * @param salt secret phrase
     * @return true in case of successful validation, false otherwise
     * @throws RuntimeException if validation was processed with errors
     */
    public boolean validateLicenceKey(PublicKey publicKey, String salt) {
        // The hash is recomputed from the current field values, so any change after signing makes
        // verification return false.
        try {
            String hash = generateHash(salt);

            Signature publicSignature = Signature.getInstance("SHA256withRSA");
            publicSignature.initVerify(publicKey);
            // The signed data is the Base64 text of the HMAC encoded as UTF-8, not the raw HMAC
            // bytes.
            publicSignature.update(hash.getBytes("UTF-8"));

            // Invalid Base64 or a null securityKey throws here and is reported through the
            // RuntimeException below.
            byte[] signatureBytes = Base64.getDecoder().decode(securityKey);

            // A well-formed signature that does not match yields false rather than an exception.
            return publicSignature.verify(signatureBytes);
        } catch (Exception ex) {
            throw new RuntimeException("Couldn't validate license key: " + ex.getMessage());
        }
    }

    @Override
    public OldLicense clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same endDate and
        // testSystemIds instances.
        return (OldLicense) super.clone();
    }

    // The token joins the fields with no separators in a fixed order; zero counts are skipped, and
    // only the fields of the license's deployment kind are added.
    public String generateHash(String salt) throws InvalidKeyException, NoSuchAlgorithmException {
        // The calendar uses the JVM default time zone, so the year, month and day can differ
        // between machines in different zones.
        Calendar calendar = DateUtils.toCalendar(endDate);

        final StringBuilder token = new StringBuilder();
        token.append(webApplicationId)
                .append(licenseType.name())
                .append(Long.toString(calendar.get(Calendar.YEAR)))
                .append(Long.toString(calendar.get(Calendar.MONTH)))
                .append(Long.toString(calendar.get(Calendar.DATE)))
                .append(testObjectsCount)
                .append(inboundMessagesCount);
        // Zero counts add nothing. With supportRulesCount 0, trackedObjectVersionsCount 7 and
        // ticketsCount 0, only "7" is appended, so a zero here gives the same token as omitting
        // the field.
        if (supportRulesCount > 0) {
            token.append(supportRulesCount);
        }
        if (trackedObjectVersionsCount > 0) {
            token.append(trackedObjectVersionsCount);
        }
        if (ticketsCount > 0) {
            token.append(ticketsCount);
        }
        // pitIntegrationAvailable adds "true" or "false" only when set. The test system ids are
        // appended in list order, so reordering the list changes the hash.
        if (licenseType.isOnPremise()) {
            if (pitIntegrationAvailable != null) {
                token.append(pitIntegrationAvailable.booleanValue());
            }
            for (String testSystemId : testSystemIds) {
                token.append(testSystemId);
            }
        } else if (licenseType.isCloud()) {
            token.append(agentsCount);
            token.append(usersCount);
        }

        // getBytes() uses the platform default charset, so non-ASCII ids can hash differently on
        // systems with other defaults.
        return DatatypeConverter.printBase64Binary(createHmac(token.toString().getBytes(), salt));
    }

    // Checks run in order and stop at the first failure, so each call reports a single problem.
    private void validateCommon() {
        if (StringUtils.isBlank(webApplicationId)) {
            throw new IllegalArgumentException("Web Application Id must be not blank!");
        }
        if (licenseType == null) {
            throw new IllegalArgumentException("License Type must be not null!");
        }
        if (endDate == null) {
            throw new IllegalArgumentException("End Date must be not null!");
        }
        // The end date must lie strictly after the current time, so a license whose end date has
        // passed fails validation, including at construction.
        if (new Date().after(endDate)) {
            throw new IllegalArgumentException("End Date must be greater than current date!");
        }
        // Despite the wording of the message, zero passes; only negative values are rejected.
        if (testObjectsCount < 0) {
            throw new IllegalArgumentException("Test objects count must be positive a integer value!");
        }
        if (inboundMessagesCount < 0) {
            throw new IllegalArgumentException("Inbound messages count must be positive a integer value!");
        }
        if (supportRulesCount < 0) {
            throw new IllegalArgumentException("Support rules count must be a non-negative integer value!");
        }
        if (trackedObjectVersionsCount < 0) {
            throw new IllegalArgumentException("Tracked object versions count must be a non-negative integer value!");
        }
        if (ticketsCount < 0) {
            throw new IllegalArgumentException("Tickets count must be a non-negative integer value!");
        }
    }

    // Checks the type before the common fields, so a cloud type passed to the on-premise
    // constructor fails with the type message even if other fields are also invalid.
    private void validateOnPremise() {
        if (!OldLicenseType.onPremiseTypes().contains(licenseType)) {
            throw new IllegalArgumentException("License type " + licenseType + " is not included to the list of supported on-premise types.");
        }
        validateCommon();
        if (pitIntegrationAvailable == null) {
            throw new IllegalArgumentException("PIT Integration Available flag must be not null!");
        }
        // A null or empty list is rejected, which guarantees generateHash has at least one id to
        // append for licenses that passed this check.
        if (testSystemIds == null || testSystemIds.isEmpty()) {
            throw new IllegalArgumentException("Test System ids must be not empty!");
        }
    }

    // Cloud limits may be zero; only negative counts fail.
    private void validateCloud() {
        if (!OldLicenseType.cloudTypes().contains(licenseType)) {
            throw new IllegalArgumentException("License type " + licenseType + " is not included to the list of supported cloud types.");
        }
        validateCommon();
        if (agentsCount < 0) {
            throw new IllegalArgumentException("Agents count must be a non-negative integer value!");
        }
        if (usersCount < 0) {
            throw new IllegalArgumentException("Users count must be a non-negative integer value!");
        }
    }

    // The salt must be Base64 text; it is decoded into the HMAC-SHA256 key. A new Mac is created
    // on each call, and the method locks on this license instance.
    private synchronized byte[] createHmac(final byte[] content, final String salt) throws NoSuchAlgorithmException,
            InvalidKeyException {
        final Mac hmac = Mac.getInstance(HMAC_ALGO);
        final SecretKey key = new SecretKeySpec(DatatypeConverter.parseBase64Binary(salt), HMAC_ALGO);
        hmac.init(key);
        return hmac.doFinal(content);
    }

    // Deployment-specific fields are compared only for the kind given by this object's
    // licenseType, and securityKey is never compared, so two licenses with different signatures
    // can be equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OldLicense license = (OldLicense) o;
        EqualsBuilder equalsBuilder = new EqualsBuilder()
                .append(webApplicationId, license.webApplicationId)
                .append(licenseType, license.licenseType)
                .append(endDate, license.endDate)
                .append(testObjectsCount, license.testObjectsCount)
                .append(inboundMessagesCount, license.inboundMessagesCount)
                .append(supportRulesCount, license.supportRulesCount)
                .append(trackedObjectVersionsCount, license.trackedObjectVersionsCount)
                .append(ticketsCount, license.ticketsCount);
        // Because licenseType is already compared above, both objects share the same kind whenever
        // this result can still be true.
        if (licenseType.isOnPremise()) {
            equalsBuilder.append(pitIntegrationAvailable, license.pitIntegrationAvailable)
                    .append(testSystemIds, license.testSystemIds);
        } else if (licenseType.isCloud()) {
            equalsBuilder.append(agentsCount, license.agentsCount)
                    .append(usersCount, license.usersCount);
        }
        return equalsBuilder.isEquals();
    }

    // Uses the same field selection as equals, so equal licenses produce equal hash codes.
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37)
                .append(webApplicationId)
                .append(licenseType)
                .append(endDate)
                .append(testObjectsCount)
                .append(inboundMessagesCount)
                .append(supportRulesCount)
                .append(trackedObjectVersionsCount)
                .append(ticketsCount);
        if (licenseType.isOnPremise()) {
            hashCodeBuilder.append(pitIntegrationAvailable)
                    .append(testSystemIds);
        } else if (licenseType.isCloud()) {
            hashCodeBuilder.append(agentsCount)
                    .append(usersCount);
        }
        return hashCodeBuilder.toHashCode();
    }

}
