package com.garravan.irt.common.dto.ide;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The iFlow and its step (model step id) that runs a script: the recorded messages of that step are related to it.
 */
@Getter
@Setter
@ToString
public class SearchMessagesRelatedToScriptRequest {
    private String iflowTechnicalName;
    private String modelStepId;
}
