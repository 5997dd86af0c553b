/*
 * Holds transport search criteria for one organization, filled through setters and then normalized
 * in place before a query reads it through the getters. Free-text fields are rewritten by an
 * inherited wrapping helper, the status, platform and type text is resolved into enum lists by
 * partial name, and the three *Str flags become Booleans. wrapTransportParams first replaces
 * importedBy with a user technical id found by partial match, then normalizes everything else.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.enumeration.TransportType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportFilter extends AbstractFilter {

    private static final Logger log = LoggerFactory.getLogger(TransportFilter.class);

    private String technicalTransportId;
    /**
     * Raw status text as typed; wrapParams derives transportStatuses from it and leaves this field
     * unchanged.
     */
    private String status;
    private List<TransportStatus> transportStatuses;
    private List<Platform> platforms;
    private String technicalTicketIdOrName;
    /**
     * wrapParams never touches ticketIds, so it keeps whatever the setter stored.
     */
    private List<String> ticketIds;
    private String landscapeName;
    private String importedBy;
    private String platform;
    private String name;
    private String externalId;
    private String batchId;
    private String transportType;
    private List<TransportType> transportTypes;
    /**
     * Raw flag inputs. wrapParams overwrites active, valid and scheduled from activeStr, validStr
     * and scheduledStr, so values set directly through setActive, setValid or setScheduled are
     * lost after normalization.
     */
    private String activeStr;
    private String validStr;
    private Boolean valid;
    private Boolean active;
    private String scheduledStr;
    private Boolean scheduled;
    private String scheduledBy;

    /**
     * Fixed-size list shared by every instance, so add or remove throws
     * UnsupportedOperationException. SCHEDULED_AT and CREATION_DATE appear here although no filter
     * field in this class matches them.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "TECHNICAL_TRANSPORT_ID",
        "STATUS",
        "NAME",
        "LANDSCAPE_NAME",
        "IMPORTED_BY",
        "PLATFORM",
        "EXTERNAL_ID",
        "BATCH_ID",
        "TRANSPORT_TYPE",
        "ACTIVE",
        "VALID",
        "SCHEDULED",
        "SCHEDULED_BY",
        "SCHEDULED_AT",
        "CREATION_DATE"
    );

    public TransportFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * Mutates fields in place, so it must run once, after all setters: a second call feeds each
     * already wrapped value back into the helper. Derived lists and Booleans are reassigned on
     * every call, which replaces anything set through their own setters.
     */
    public void wrapParams() {
        technicalTransportId = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(technicalTransportId);
        // isBlank means whitespace-only text such as "  " gives a null list, meaning no status
        // restriction, instead of a partial-name lookup.
        transportStatuses = StringUtils.isBlank(status) ? null : TransportStatus.filterTransportStatusesByPartialName(status);
        technicalTicketIdOrName = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(technicalTicketIdOrName);
        landscapeName = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(landscapeName);
        importedBy = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(importedBy);
        platforms = StringUtils.isBlank(platform) ? null : Platform.filterPlatformsByPartialName(platform);
        name = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(name);
        externalId = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(externalId);
        batchId = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(batchId);

        transportTypes = StringUtils.isBlank(transportType) ? null : TransportType.filterTransportTypesByPartialName(transportType);
        active = convertStringToBoolean(activeStr);
        valid = convertStringToBoolean(validStr);
        scheduled = convertStringToBoolean(scheduledStr);
        scheduledBy = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(scheduledBy);
    }

    /**
     * Order matters: the user lookup must see importedBy as typed, before wrapParams rewrites it.
     */
    public void wrapTransportParams(Map<String, String> userTechnicalIdToUserName) {
        setImportedByUsingPartialName(userTechnicalIdToUserName);
        wrapParams();
    }

    /**
     * Resolves importedBy to a user technical id. The first map entry whose name or id contains
     * the text (case-sensitive) wins, and its key is stored after passing through the wrapping
     * helper. Example: importedBy "deploy" with {"u17" -> "svc-deploy"} becomes the wrapped "u17".
     * With no match, importedBy stays unchanged. With several matches, the map's iteration order
     * picks the winner. A null map, or a null name in a checked entry, throws
     * NullPointerException.
     */
    public void setImportedByUsingPartialName(Map<String, String> userTechnicalIdToUserName) {
        Optional<String> importedByOpt = Optional.ofNullable(this.importedBy);
        // This uses isEmpty, not isBlank, so whitespace-only text still goes through the lookup
        // and matches any name or id containing it.
        if (!importedByOpt.isPresent() || StringUtils.isEmpty(importedByOpt.get())) {
            return;
        }
        userTechnicalIdToUserName
            .entrySet()
            .stream()
            .filter(userTechnicalIdToUserNameEntry -> userTechnicalIdToUserNameEntry.getValue().contains(importedByOpt.get()) || userTechnicalIdToUserNameEntry.getKey().contains(importedByOpt.get()))
            .findFirst()
            .ifPresent(entry -> this.importedBy = wrapParamForLikeStatementWithIgnoringNullAndEmptyString(entry.getKey()));
    }

    /**
     * Returns the shared constant itself, not a copy.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }

    public String getTechnicalTransportId() {
        return technicalTransportId;
    }

    /**
     * Raw text; getTransportStatuses holds the resolved list.
     */
    public String getStatus() {
        return status;
    }

    public List<TransportStatus> getTransportStatuses() {
        return transportStatuses;
    }

    public List<Platform> getPlatforms() {
        return platforms;
    }

    public String getTechnicalTicketIdOrName() {
        return technicalTicketIdOrName;
    }

    public List<String> getTicketIds() {
        return ticketIds;
    }

    public String getLandscapeName() {
        return landscapeName;
    }

    /**
     * After wrapTransportParams finds a match, this holds a wrapped technical id rather than the
     * text the caller typed.
     */
    public String getImportedBy() {
        return importedBy;
    }

    public String getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getTransportType() {
        return transportType;
    }

    public List<TransportType> getTransportTypes() {
        return transportTypes;
    }

    public String getActiveStr() {
        return activeStr;
    }

    public String getValidStr() {
        return validStr;
    }

    public Boolean getValid() {
        return valid;
    }

    public Boolean getActive() {
        return active;
    }

    public String getScheduledStr() {
        return scheduledStr;
    }

    public Boolean getScheduled() {
        return scheduled;
    }

    public String getScheduledBy() {
        return scheduledBy;
    }

    public void setTechnicalTransportId(final String technicalTransportId) {
        this.technicalTransportId = technicalTransportId;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setTransportStatuses(final List<TransportStatus> transportStatuses) {
        this.transportStatuses = transportStatuses;
    }

    public void setPlatforms(final List<Platform> platforms) {
        this.platforms = platforms;
    }

    public void setTechnicalTicketIdOrName(final String technicalTicketIdOrName) {
        this.technicalTicketIdOrName = technicalTicketIdOrName;
    }

    public void setTicketIds(final List<String> ticketIds) {
        this.ticketIds = ticketIds;
    }

    public void setLandscapeName(final String landscapeName) {
        this.landscapeName = landscapeName;
    }

    public void setImportedBy(final String importedBy) {
        this.importedBy = importedBy;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public void setBatchId(final String batchId) {
        this.batchId = batchId;
    }

    public void setTransportType(final String transportType) {
        this.transportType = transportType;
    }

    public void setTransportTypes(final List<TransportType> transportTypes) {
        this.transportTypes = transportTypes;
    }

    public void setActiveStr(final String activeStr) {
        this.activeStr = activeStr;
    }

    public void setValidStr(final String validStr) {
        this.validStr = validStr;
    }

    public void setValid(final Boolean valid) {
        this.valid = valid;
    }

    public void setActive(final Boolean active) {
        this.active = active;
    }

    public void setScheduledStr(final String scheduledStr) {
        this.scheduledStr = scheduledStr;
    }

    public void setScheduled(final Boolean scheduled) {
        this.scheduled = scheduled;
    }

    public void setScheduledBy(final String scheduledBy) {
        this.scheduledBy = scheduledBy;
    }
}
