package com.garravan.irt.devops.pitocpimigration.model.component;

import lombok.Getter;
import lombok.Setter;

/**
 * An end event; its index numbers the end events of one iFlow.
 */
@Getter
@Setter
public class CpiEndEventComponent extends CPIFlowComponent {

    private int elementIndex;

    public CpiEndEventComponent(CPIComponentType type, String name) {
        super(type, name);
    }
}
