package com.garravan.irt.devops.pitocpimigration.model.edge;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import lombok.Getter;
import lombok.Setter;

/**
 * A connection of the conversion graph; source and target are set when it is added to the graph.
 */
@Getter
@Setter
public abstract class CPIIFlowEdge {

    private String name;
    private CPIFlowComponent source;
    private CPIFlowComponent target;

    protected CPIIFlowEdge(String name) {
        this.name = name;
    }
}
