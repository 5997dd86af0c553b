package com.garravan.irt.devops.pitocpimigration.model.edge;

import lombok.Getter;
import lombok.Setter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message flow between a participant and the process: the channel of CPI, with the properties its channel mapping
 * template made from the PI channel (none when no template was found).
 */
@Getter
@Setter
public class MessageFlowEdge extends CPIIFlowEdge {

    private boolean xsltFound;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public MessageFlowEdge() {
        super(null);
    }
}
