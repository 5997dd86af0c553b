/*
 * Holds the paging, sorting and filter fields for a monitored-message search, scoped to an
 * organization. Callers fill the fields with raw text, then call wrapParams to turn the
 * post-processing status text into a status list and pass each text filter through the inherited
 * like-statement helper. eraseRedundantSortsAndAddDefaultSortsIfNecessary keeps only sorts on
 * columns allowed for the PRO or CPI platform and appends a descending REGISTRATION_DATE sort when
 * none was requested. The two static column-name lists are read both by that sort filtering and by
 * getPossibleColumnNames.
 */
package com.garravan.irt.monitoring.dto;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.filter.AbstractFilter;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.monitoring.PostProcessingStatus;
import com.garravan.irt.dao.exception.ApplicationDaoException;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString(callSuper = true)
public class MonitoredMessageFilter extends AbstractFilter {

    private static final Logger log = LoggerFactory.getLogger(MonitoredMessageFilter.class);

    /**
     * Columns a sort may use when the platform is PRO; filterSortEntities drops a sort on any
     * other column.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES_FOR_PRO_SYSTEM = Arrays.asList(
        "REGISTRATION_DATE",
        "POST_PROCESSING_STATUS",
        "START_TIME",
        "END_TIME",
        "INTEGRATION_OBJECT_TITLE",
        "SCENARIO_ID",
        "STATUS",
        "SENDER_PARTY",
        "SENDER_COMPONENT",
        "INTERFACE_NAME",
        "INTERFACE_NAMESPACE",
        "RECEIVER_PARTY",
        "RECEIVER_COMPONENT",
        "MESSAGE_ID"
    );

    /**
     * Columns allowed for sorting on CPI; five of them (REGISTRATION_DATE, POST_PROCESSING_STATUS,
     * INTEGRATION_OBJECT_TITLE, STATUS, MESSAGE_ID) are also in the PRO list.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES_FOR_CPI_SYSTEM = Arrays.asList(
        "REGISTRATION_DATE",
        "POST_PROCESSING_STATUS",
        "INTEGRATION_OBJECT_TITLE",
        "STATUS",
        "CUSTOM_STATUS",
        "MESSAGE_ID",
        "LOG_LEVEL",
        "LOG_START",
        "LOG_END",
        "APPLICATION_MESSAGE_ID",
        "APPLICATION_MESSAGE_TYPE",
        "SENDER",
        "RECEIVER",
        "CUSTOM_HEADERS"
    );
    /**
     * Raw status text; wrapParams derives postProcessingStatuses from it and leaves this string as
     * given.
     */
    private String postProcessingStatusStr;
    private String integrationObjectTitle;
    private String scenarioId;
    private String status;
    private String customStatus;
    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;
    private String messageId;
    private String logLevel;
    private String applicationMessageId;
    private String applicationMessageType;
    private String sender;
    private String receiver;
    private String customHeaders;
    private String agentId;
    /**
     * The date bounds, like agentId, are not changed by wrapParams.
     */
    private Date fromDate;
    private Date toDate;

    /**
     * Null until wrapParams runs; neither constructor sets it.
     */
    private List<PostProcessingStatus> postProcessingStatuses;

    public MonitoredMessageFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * Paging and sort arguments go to the parent, and every filter field is stored exactly as
     * passed, so the values stay raw until wrapParams is called.
     */
    public MonitoredMessageFilter(String organizationId,
                                  List<SortEntity> sortEntities,
                                  int countOfObjectsOnPage,
                                  int countOfSkippedObjects,
                                  String postProcessingStatusStr,
                                  String integrationObjectTitle,
                                  String scenarioId,
                                  String status,
                                  String customStatus,
                                  String senderParty,
                                  String senderComponent,
                                  String interfaceName,
                                  String interfaceNamespace,
                                  String receiverParty,
                                  String receiverComponent,
                                  String messageId,
                                  String logLevel,
                                  String applicationMessageId,
                                  String applicationMessageType,
                                  String sender,
                                  String receiver,
                                  String customHeaders,
                                  String agentId,
                                  Date fromDate,
                                  Date toDate) {
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.postProcessingStatusStr = postProcessingStatusStr;
        this.integrationObjectTitle = integrationObjectTitle;
        this.scenarioId = scenarioId;
        this.status = status;
        this.customStatus = customStatus;
        this.senderParty = senderParty;
        this.senderComponent = senderComponent;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.receiverParty = receiverParty;
        this.receiverComponent = receiverComponent;
        this.messageId = messageId;
        this.logLevel = logLevel;
        this.applicationMessageId = applicationMessageId;
        this.applicationMessageType = applicationMessageType;
        this.sender = sender;
        this.receiver = receiver;
        this.customHeaders = customHeaders;
        this.agentId = agentId;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Overwrites the text filters in place, so afterwards the fields no longer hold the raw input,
     * and each call runs the helper on whatever the fields hold at that moment.
     */
    public void wrapParams() {
        this.postProcessingStatuses = PostProcessingStatus.convertFromPartOfName(postProcessingStatusStr);
        this.integrationObjectTitle = wrapParamForLikeStatementWithIgnoringNull(integrationObjectTitle);
        this.scenarioId = wrapParamForLikeStatementWithIgnoringNull(scenarioId);
        this.status = wrapParamForLikeStatementWithIgnoringNull(status);
        this.customStatus = wrapParamForLikeStatementWithIgnoringNull(customStatus);
        this.senderParty = wrapParamForLikeStatementWithIgnoringNull(senderParty);
        this.senderComponent = wrapParamForLikeStatementWithIgnoringNull(senderComponent);
        this.interfaceName = wrapParamForLikeStatementWithIgnoringNull(interfaceName);
        this.interfaceNamespace = wrapParamForLikeStatementWithIgnoringNull(interfaceNamespace);
        this.receiverParty = wrapParamForLikeStatementWithIgnoringNull(receiverParty);
        this.receiverComponent = wrapParamForLikeStatementWithIgnoringNull(receiverComponent);
        this.messageId = wrapParamForLikeStatementWithIgnoringNull(messageId);
        this.logLevel = wrapParamForLikeStatementWithIgnoringNull(logLevel);
        this.applicationMessageId = wrapParamForLikeStatementWithIgnoringNull(applicationMessageId);
        this.applicationMessageType = wrapParamForLikeStatementWithIgnoringNull(applicationMessageType);
        this.sender = wrapParamForLikeStatementWithIgnoringNull(sender);
        this.receiver = wrapParamForLikeStatementWithIgnoringNull(receiver);
        this.customHeaders = wrapParamForLikeStatementWithIgnoringNull(customHeaders);
    }

    /**
     * collate merges the two lists by natural String order and keeps duplicates, so the result has
     * 28 entries, with each of the five names found in both lists appearing twice.
     */
    public List<String> getPossibleColumnNames() {
        return CollectionUtils.collate(POSSIBLE_COLUMN_NAMES_FOR_PRO_SYSTEM, POSSIBLE_COLUMN_NAMES_FOR_CPI_SYSTEM);
    }

    /**
     * Rebuilds sortEntities for the given platform. For example, on PRO the sorts [STATUS ASC,
     * LOG_LEVEL DESC] become [STATUS ASC, REGISTRATION_DATE DESC]: LOG_LEVEL appears only in the
     * CPI list, and no REGISTRATION_DATE sort was requested.
     */
    public void eraseRedundantSortsAndAddDefaultSortsIfNecessary(Platform platform) {
        // Keyed by column name from the original, unfiltered sorts; it is used below only to test
        // whether REGISTRATION_DATE was requested.
        Map<String, SortEntity> filteredSortEntitiesMap = Utils.buildIdToObjectMap(sortEntities, SortEntity::getColumnName);
        List<SortEntity> filteredSortEntities;
        if (Platform.PRO.equals(platform)) {
            filteredSortEntities = filterSortEntities(POSSIBLE_COLUMN_NAMES_FOR_PRO_SYSTEM);
        } else if (Platform.CPI.equals(platform)) {
            filteredSortEntities = filterSortEntities(POSSIBLE_COLUMN_NAMES_FOR_CPI_SYSTEM);
        } else {
            // Any other platform, including null, ends here, because equals is called on the
            // constants.
            throw new ApplicationDaoException("Unexpected Agent Platform type: " + platform);
        }
        // Checking the unfiltered map is enough because REGISTRATION_DATE is allowed on both
        // platforms, so a requested sort on it always survives filtering. The default sort is
        // appended last, so it only orders rows the caller's sorts leave tied.
        if (!filteredSortEntitiesMap.containsKey("REGISTRATION_DATE")) {
            filteredSortEntities.add(new SortEntity("REGISTRATION_DATE", SortEntity.SortDirection.DESC));
        }
        // Points the inherited field at the new list; the old list object itself is not modified.
        sortEntities = filteredSortEntities;
    }

    /**
     * Receives whichever platform's list was chosen above, despite the parameter name. It keeps
     * the caller's sort order and returns a new ArrayList, which is why the default sort can be
     * added to the result afterwards.
     */
    private List<SortEntity> filterSortEntities(List<String> possibleColumnNamesForProSystem) {
        List<SortEntity> filteredSortEntities = new ArrayList<>();
        for (SortEntity sortEntity : sortEntities) {
            if (possibleColumnNamesForProSystem.contains(sortEntity.getColumnName())) {
                filteredSortEntities.add(sortEntity);
            }
        }
        return filteredSortEntities;
    }

}
