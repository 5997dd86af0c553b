package com.garravan.irt.devops.pitocpimigration.model.edge;

/**
 * A sequence flow between two steps of the integration process.
 */
public class SequenceFlowEdge extends CPIIFlowEdge {

    public SequenceFlowEdge() {
        super(null);
    }

    public SequenceFlowEdge(String name) {
        super(name);
    }
}
