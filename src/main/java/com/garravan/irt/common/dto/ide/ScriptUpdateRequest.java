package com.garravan.irt.common.dto.ide;

import lombok.ToString;

/**
 * New content of an existing script file of an iFlow.
 */
@ToString(callSuper = true)
public class ScriptUpdateRequest extends ScriptCreateRequest {
}
