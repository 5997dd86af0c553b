/*
 * Tracks polling progress for one recording request, either through the inherited overall counters
 * or through two concurrent maps keyed by the combined message and partner key. The maps are used
 * when the request's recording configuration turns on the per message and partner strategy.
 * initCountOfRequiredForPollingMessagesOrGroups fills the required map from counts already
 * received, and incCountOfPolledMessagesOrGroups grows the polled map one group at a time. The
 * overridden totals sum whichever map applies, so a caller comparing polled against required sees
 * the same strategy on both sides. The strategy flag is read from the recording request on every
 * call rather than stored here.
 */
package com.garravan.irt.common.dto.wspolling;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.EntityType;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingRequestPollingRequest extends AbstractEntityPollingRequest implements Serializable {

    private final static Logger log = LoggerFactory.getLogger(RecordingRequestPollingRequest.class);

    private final RecordingRequest recordingRequest;

    /**
     * Polled group counts per message and partner key; a key appears only after its first
     * increment.
     */
    protected final Map<String, Integer> countOfPolledMessageGroupsPerMessageAndPartner = new ConcurrentHashMap<>();

    /**
     * Still required group counts per message and partner key, replaced wholesale by the init
     * method or seeded one key at a time by the three argument getter.
     */
    protected final Map<String, Integer> countOfRequiredForPollingMessageGroupsPerMessageAndPartner = new ConcurrentHashMap<>();

    public RecordingRequestPollingRequest(String ownerGlobalPoolingRequestId, Date entityCreationDate, RecordingRequest recordingRequest) {
        super(ownerGlobalPoolingRequestId, EntityType.RECORDING_REQUEST, entityCreationDate);
        this.recordingRequest = recordingRequest;
    }

    public String getEntityId() {
        return recordingRequest.getId();
    }

    @Override
    public AbstractEntity getOwnerEntity() {
        return recordingRequest;
    }

    @Override
    public int getCountOfRequiredForPollingMessagesOrGroups() {
        // With the per combination strategy the total is the sum over every key, so an empty map
        // gives zero; for example, entries of 2 and 3 give 5.
        if (recordingRequest.getDeserializedAdditionalData().getUsedRecordingConfiguration().isEnablePerMessageAndPartnerCombinationStrategy()) {
            int result = 0;
            for (int countOfMessageGroupsRequiredForPolling : countOfRequiredForPollingMessageGroupsPerMessageAndPartner.values()) {
                result += countOfMessageGroupsRequiredForPolling;
            }
            return result;
        } else {
            return super.getCountOfRequiredForPollingMessagesOrGroups();
        }
    }

    @Override
    public int getCountOfPolledMessagesOrGroups() {
        // Mirrors the required total, so both sides of a comparison use the same strategy; an
        // empty map gives zero.
        if (recordingRequest.getDeserializedAdditionalData().getUsedRecordingConfiguration().isEnablePerMessageAndPartnerCombinationStrategy()) {
            int result = 0;
            for (int countOfPolledMessageGroups : countOfPolledMessageGroupsPerMessageAndPartner.values()) {
                result += countOfPolledMessageGroups;
            }
            return result;
        } else {
            return super.getCountOfPolledMessagesOrGroups();
        }
    }

    public int getCountOfPolledMessagesOrGroups(String message, String partner) {
        // A combination that was never incremented reads as zero rather than null.
        return countOfPolledMessageGroupsPerMessageAndPartner.getOrDefault(RecordingRequest.createMessageAndPartnerKey(message, partner), 0);
    }

    public int getCountOfRequiredForPollingMessagesOrGroups(
        String message,
        String partner,
        int requiredMaxCountOfMessageGroupsPerMessageAndPartner
    ) {
        String key = RecordingRequest.createMessageAndPartnerKey(message, partner);
        // Only the first call for a key stores the given maximum; later calls return the stored
        // value and ignore their argument, so after passing 4 and then 7 the result stays 4.
        countOfRequiredForPollingMessageGroupsPerMessageAndPartner.putIfAbsent(key, requiredMaxCountOfMessageGroupsPerMessageAndPartner);
        return countOfRequiredForPollingMessageGroupsPerMessageAndPartner.get(RecordingRequest.createMessageAndPartnerKey(message, partner));
    }

    public void initCountOfRequiredForPollingMessagesOrGroups(
        Map<String, Integer> countOfReceivedMessageGroupsPerMessageAndPartner,
        int requiredCountOfMessageGroupsPerMessageAndPartner
    ) {
        // Clearing first means an empty or null input leaves no required counts at all, so the
        // summed total becomes zero.
        countOfRequiredForPollingMessageGroupsPerMessageAndPartner.clear();

        if (MapUtils.isEmpty(countOfReceivedMessageGroupsPerMessageAndPartner)) {
            return;
        }

        for (Map.Entry<String, Integer> messageAndPartnerToCountOfReceivedGroupsMapEntry : countOfReceivedMessageGroupsPerMessageAndPartner.entrySet()) {
            // Each key needs the required count less what it already received: required 5 with 3
            // received stores 2; the difference is stored as is, with no floor at zero.
            countOfRequiredForPollingMessageGroupsPerMessageAndPartner.put(
                messageAndPartnerToCountOfReceivedGroupsMapEntry.getKey(),
                requiredCountOfMessageGroupsPerMessageAndPartner - messageAndPartnerToCountOfReceivedGroupsMapEntry.getValue()
            );
        }
    }

    public void incCountOfPolledMessagesOrGroups(String message, String partner) {
        String key = RecordingRequest.createMessageAndPartnerKey(message, partner);
        // Seeding zero lets the following read add one, so the first increment for a key stores 1.
        countOfPolledMessageGroupsPerMessageAndPartner.putIfAbsent(key, 0);
        countOfPolledMessageGroupsPerMessageAndPartner.put(key, countOfPolledMessageGroupsPerMessageAndPartner.get(key) + 1);

        log.debug(
            "countOfPolledMessagesOrGroups for entity {} with id {} and message/partner combination {} became {}",
            getOwnerEntity().getClass().getName(), getOwnerEntity().getId(),
            key, countOfPolledMessagesOrGroups
        );
    }

    @Override
    public String toString() {
        // Both totals are computed through the overridden getters, so the text reflects the active
        // strategy.
        return "RecordingRequestPollingRequest{" +
            "recordingRequest.id=" + recordingRequest.getId() +
            ", ownerGlobalPoolingRequestId='" + ownerGlobalPoolingRequestId + '\'' +
            ", entityType=" + entityType +
            ", entityCreationDate=" + entityCreationDate +
            ", messageEntryPollingRequestMap=" + messageEntryPollingRequestMap +
            ", countOfPolledMessageGroupsPerMessageAndPartner=" + countOfPolledMessageGroupsPerMessageAndPartner +
            ", countOfRequiredForPollingMessageGroupsPerMessageAndPartner=" + countOfRequiredForPollingMessageGroupsPerMessageAndPartner +
            ", countOfRequiredForPollingMessagesOrGroups=" + getCountOfRequiredForPollingMessagesOrGroups() +
            ", countOfPolledMessagesOrGroups=" + getCountOfPolledMessagesOrGroups() +
            ", pollingStatistics=" + pollingStatistics +
            ", notFoundRunStepIds=" + notFoundRunStepIds +
            ", ignoreMessagesCache=" + ignoreMessagesCache +
            ", status=" + status +
            ", reason='" + reason + '\'' +
            ", finished=" + finished +
            ", errorMessage='" + errorMessage + '\'' +
            '}';
    }

    public RecordingRequest getRecordingRequest() {
        return recordingRequest;
    }

    public Map<String, Integer> getCountOfPolledMessageGroupsPerMessageAndPartner() {
        return countOfPolledMessageGroupsPerMessageAndPartner;
    }

    public Map<String, Integer> getCountOfRequiredForPollingMessageGroupsPerMessageAndPartner() {
        return countOfRequiredForPollingMessageGroupsPerMessageAndPartner;
    }
}
