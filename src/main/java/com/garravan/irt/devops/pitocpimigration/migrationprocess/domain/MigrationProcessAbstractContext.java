package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.dto.license.MissingObjectLicenseItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of a running migration process as its result is polled: stage, timing and the progress it logged; when
 * it has finished, its error and the exception that ended it.
 */
@Getter
@Setter
@ToString(of = {"requestId", "stage", "finished"})
public abstract class MigrationProcessAbstractContext {

    public static final String FAILED_STAGE = "FAILED";
    public static final String COMPLETED_STAGE = "COMPLETED";

    private final String requestId;
    private final String organizationId;
    protected String stage;
    private final Date startTime = new Date();
    private Date endTime;
    private long duration;
    private long timePassed;
    private boolean finished;
    private String errorMessage;
    private ExceptionData exceptionData;
    private final List<String> progressLog = new CopyOnWriteArrayList<>();

    protected MigrationProcessAbstractContext(String requestId, String organizationId) {
        this.requestId = requestId;
        this.organizationId = organizationId;
    }

    public abstract String getProcessTitle();

    @JsonIgnore
    public abstract AbstractProcessRequest getProcessRequest();

    public void logProgress(String message) {
        progressLog.add(message);
    }

    /**
     * The process failed when it ended with an error message, else it completed.
     */
    public void setStageByErrorMessage(String errorMessage) {
        this.stage = errorMessage != null ? FAILED_STAGE : COMPLETED_STAGE;
    }

    public boolean isFailed() {
        return FAILED_STAGE.equals(stage);
    }

    @Getter
    @Setter
    @ToString
    public static class ExceptionData {
        private String exceptionMessage;
        private String errorType;
        private TrackedObject iflowTrackedObject;
        private List<MissingObjectLicenseItem> missingObjectLicenseData;
    }
}
