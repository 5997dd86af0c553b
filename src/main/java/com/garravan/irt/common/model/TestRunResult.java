package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The outcome of one message of a test run: the inbound message sent, the outbound message expected and the received
 * payload compared with it.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"testRunId", "runStatus", "status"})
public class TestRunResult extends AbstractEntity {

    private String organizationId;
    private String testRunId;
    private String testCaseId;
    private String inboundMessageId;
    private String expectedMessageId;
    private String payloadId;
    private RunStatus runStatus;
    private ResultStatus status;
    private boolean storedRemotely;
    private boolean coveredByReport;
    private Date creationDate;
    private Date receivingDate;
}
