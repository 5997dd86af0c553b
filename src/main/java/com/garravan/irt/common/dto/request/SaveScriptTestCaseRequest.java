package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.dto.ide.ScriptTestingData;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A script test case to save: a new one without id, else the changed one.
 */
@Getter
@Setter
@ToString
public class SaveScriptTestCaseRequest {
    private String id;
    private String trackedObjectGroupId;
    private String name;
    private String functionName;
    private ScriptTestingData inputData;
    private ScriptTestingData expectedOutputData;
}
