package com.garravan.irt.devops.transport.creationprocess.dto;

import com.garravan.irt.common.progress.AbstractProgressResult;
import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;

/**
 * Progress result of one transport creation request. It carries the chosen mode, the current stage
 * and the data handed from one stage to the next.
 */
public class CreateTransportResult extends AbstractProgressResult {

    private Mode mode;

    private Stage stage;

    private CreateTransportRequest initialRequest;

    private String currentUserName;

    private String currentUserEmail;

    private String existentTransportId;

    private boolean alreadyTriedToPerformSynchronization;

    private String createdTransportId;

    /**
     * Only the ids are set here. Every other field stays null, or false for the flag, until its
     * setter is called.
     */
    public CreateTransportResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    public Mode getMode() {
        return mode;
    }

    public Stage getStage() {
        return stage;
    }

    public CreateTransportRequest getInitialRequest() {
        return initialRequest;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public String getCurrentUserEmail() {
        return currentUserEmail;
    }

    public String getExistentTransportId() {
        return existentTransportId;
    }

    public boolean isAlreadyTriedToPerformSynchronization() {
        return alreadyTriedToPerformSynchronization;
    }

    public String getCreatedTransportId() {
        return createdTransportId;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setInitialRequest(CreateTransportRequest initialRequest) {
        this.initialRequest = initialRequest;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public void setCurrentUserEmail(String currentUserEmail) {
        this.currentUserEmail = currentUserEmail;
    }

    public void setExistentTransportId(String existentTransportId) {
        this.existentTransportId = existentTransportId;
    }

    public void setAlreadyTriedToPerformSynchronization(boolean alreadyTriedToPerformSynchronization) {
        this.alreadyTriedToPerformSynchronization = alreadyTriedToPerformSynchronization;
    }

    public void setCreatedTransportId(String createdTransportId) {
        this.createdTransportId = createdTransportId;
    }

    /**
     * Current step of the request. The PREPARE_DATA, IN_PROGRESS and SUCCESSFULLY values come in
     * pairs, one for creation and one for update.
     */
    public enum Stage {

        /**
         * Preparing of data (AliasPath, comparisons, etc.) for further
         * generating of diff objects (BinaryFilesDiff, PayloadDiff, etc.)
         */
        PREPARE_DATA_FOR_CREATION,

        /**
         * Preparing of data (AliasPath, comparisons, etc.) for further
         * generating of diff objects (BinaryFilesDiff, PayloadDiff, etc.)
         */
        PREPARE_DATA_FOR_UPDATE,

        /**
         * Transport items processing and creating a transport in gerrit
         */
        CREATION_IN_PROGRESS,

        /**
         * Transport items processing and appending to the existent transport in gerrit
         */
        UPDATE_IN_PROGRESS,

        /**
         * Creating new tracked object versions in sap system where the failed transport was uploaded
         */
        SOURCE_SYSTEM_SYNCHRONIZATION,

        /**
         * Transport creation completed successfully - there are some transport items, and they were added into the transport
         */
        CREATED_SUCCESSFULLY,

        /**
         * Transport update completed successfully - there are some transport items, and they were added to the transport
         */
        UPDATED_SUCCESSFULLY,

        /**
         * Transport was not created, because there are no changes between the current items and the appropriate items in target landscape
         */
        NO_CHANGES_FOUND,

        /**
         * This is the only outcome with no description; nothing in this class records the cause.
         */
        FAILED
    }

    public enum Mode {

        NEW_TRANSPORT,

        /**
         * The constant is deprecated but kept, because removing an enum constant breaks every
         * reference to it and any stored name that still holds it.
         */
        @Deprecated
        APPEND_TO_EXISTENT_TRANSPORT,
    }
}
