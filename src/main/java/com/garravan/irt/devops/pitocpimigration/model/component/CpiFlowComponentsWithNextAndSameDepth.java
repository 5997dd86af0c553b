package com.garravan.irt.devops.pitocpimigration.model.component;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.List;

/**
 * The components that follow a component in the graph and the components on the same depth (for the diagram layout).
 */
@Getter
@AllArgsConstructor
public class CpiFlowComponentsWithNextAndSameDepth {

    private final List<CPIFlowComponent> next;
    private final List<CPIFlowComponent> sameDepth;
}
