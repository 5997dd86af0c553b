package com.garravan.irt.common.dto.ide;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A script (Groovy or XSLT) to run on a message: the given testing data, else the recorded message of messageId.
 * A Groovy script is run by its function functionName (processData when none).
 */
@Getter
@Setter
@ToString(exclude = "script")
public class ScriptTestingRequest {
    private ScriptType scriptType;
    private String script;
    private String functionName;
    private String messageId;
    private ScriptTestingData testingData;
}
