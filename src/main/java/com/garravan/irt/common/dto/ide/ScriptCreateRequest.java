package com.garravan.irt.common.dto.ide;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A script file (name with its extension, e.g. "Enrich.groovy") of an iFlow on a CPI agent.
 */
@Getter
@Setter
@ToString(exclude = "script")
public class ScriptCreateRequest {
    private String agentId;
    private String iflowTechnicalName;
    private String scriptName;
    private String script;
}
