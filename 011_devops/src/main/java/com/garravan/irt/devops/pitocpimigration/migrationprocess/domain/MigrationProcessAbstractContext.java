package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of a running migration process as its result is polled: stage, timing and the progress it logged.
 */
@Getter
@Setter
@ToString(of = {"requestId", "stage", "finished"})
public abstract class MigrationProcessAbstractContext {

    private final String requestId;
    private final String organizationId;
    protected String stage;
    private final Date startTime = new Date();
    private long timePassed;
    private boolean finished;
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
}
