package com.garravan.irt.common.progress;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The progress of a long-running process as its requester polls it: the messages it logged, when it ended and why it
 * failed.
 */
@Getter
@Setter
@ToString(of = {"requestId", "finished"})
public abstract class AbstractProgressResult {

    private final String requestId;
    private final String organizationId;
    private final Date startDate = new Date();
    private Date finishDate;
    private boolean finished;
    private String errorMessage;
    private final List<String> progressLog = new CopyOnWriteArrayList<>();

    protected AbstractProgressResult(String requestId, String organizationId) {
        this.requestId = requestId;
        this.organizationId = organizationId;
    }

    public void logProgress(String message) {
        progressLog.add(message);
    }

    /**
     * Ends the process, failed when an error message is given
     */
    public void finish(String errorMessage) {
        this.errorMessage = errorMessage;
        this.finishDate = new Date();
        this.finished = true;
    }
}
