package com.garravan.irt.common.model.groovyide;

import com.garravan.irt.common.dto.ide.ScriptTestingData;

import lombok.ToString;

/**
 * The message a script gave for the input of a script test case.
 */
@ToString(callSuper = true)
public class ScriptTestCaseRunResult extends ScriptTestingData {
}
