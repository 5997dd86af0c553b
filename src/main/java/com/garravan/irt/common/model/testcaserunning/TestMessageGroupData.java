package com.garravan.irt.common.model.testcaserunning;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An inbound message a test run sends again, with the outbound messages expected for it.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class TestMessageGroupData {

    private String testRunId;
    private String testCaseId;
    private String inboundMessageId;
    private List<String> expectedMessageIds;
}
