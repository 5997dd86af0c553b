/*
 * Holds polling state for one test run, reusing the inherited polling fields and adding a lazily
 * created set of message ids whose results have already been received. The set's field and setter
 * carry Jackson's ignore annotation, so it is not meant to travel with the serialized request.
 */
package com.garravan.irt.common.dto.wspolling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.EntityType;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TestRunPollingRequest extends AbstractEntityPollingRequest implements Serializable {

    private final TestRun testRun;

    /**
     * Left null until first read. The setter may replace it with another set, or with null, in
     * which case the next getter call creates a fresh empty set.
     */
    @JsonIgnore
    private Set<String> xiMessageIdOfAlreadyReceivedResults;

    public TestRunPollingRequest(String ownerGlobalPoolingRequestId, Date entityCreationDate, TestRun testRun) {
        super(ownerGlobalPoolingRequestId, EntityType.TEST_RUN, entityCreationDate);
        this.testRun = testRun;
    }

    public String getEntityId() {
        return testRun.getId();
    }


    public Set<String> getXiMessageIdOfAlreadyReceivedResults() {
        // Creates a concurrent key set on first use, so callers get a non-null set they can add to
        // from several threads.
        if (xiMessageIdOfAlreadyReceivedResults == null) {
            xiMessageIdOfAlreadyReceivedResults = ConcurrentHashMap.newKeySet();
        }

        return xiMessageIdOfAlreadyReceivedResults;
    }

    @Override
    public AbstractEntity getOwnerEntity() {
        return testRun;
    }

    @Override
    public String toString() {
        // Unlike the recording variant, this prints the inherited count fields directly instead of
        // calling the count getters.
        return "TestRunPollingRequest{" +
            "testRun.id=" + testRun.getId() +
            ", ownerGlobalPoolingRequestId='" + ownerGlobalPoolingRequestId + '\'' +
            ", entityType=" + entityType +
            ", entityCreationDate=" + entityCreationDate +
            ", messageEntryPollingRequestMap=" + messageEntryPollingRequestMap +
            ", countOfRequiredForPollingMessagesOrGroups=" + countOfRequiredForPollingMessagesOrGroups +
            ", countOfPolledMessagesOrGroups=" + countOfPolledMessagesOrGroups +
            ", pollingStatistics=" + pollingStatistics +
            ", notFoundRunStepIds=" + notFoundRunStepIds +
            ", ignoreMessagesCache=" + ignoreMessagesCache +
            ", status=" + status +
            ", reason='" + reason + '\'' +
            ", finished=" + finished +
            ", errorMessage='" + errorMessage + '\'' +
            '}';
    }

    public TestRun getTestRun() {
        return testRun;
    }

    @JsonIgnore
    public void setXiMessageIdOfAlreadyReceivedResults(final Set<String> xiMessageIdOfAlreadyReceivedResults) {
        this.xiMessageIdOfAlreadyReceivedResults = xiMessageIdOfAlreadyReceivedResults;
    }
}
