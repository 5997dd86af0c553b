package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One run of a test case on a test object of a test system, alone or in a run of a testing template.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"testCaseId", "status"})
public class TestRun extends AbstractEntity {

    private String organizationId;
    private String testCaseId;
    private String testObjectId;
    private String testSystemAgentId;
    private String testingTemplateRunId;
    private ResultStatus status;
    private Date runDate;
    /** milliseconds */
    private int duration;
}
