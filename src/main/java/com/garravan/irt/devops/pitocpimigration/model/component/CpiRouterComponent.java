package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.irt.devops.pitocpimigration.conversion.RoutingInfo;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.SplitType;
import lombok.Getter;
import lombok.Setter;

/**
 * A router: messages that meet the routing rule take the next branch, the others end in the default end event.
 */
@Getter
public class CpiRouterComponent extends CPIFlowComponent {

    private final RoutingRule routingRule;
    private final SplitType splitType;
    @Setter
    private CpiEndEventComponent defaultEndEvent;

    public CpiRouterComponent(String name, RoutingRule routingRule, RoutingInfo routingInfo, SplitType splitType) {
        super(CPIComponentType.ROUTER, name, routingInfo);
        this.routingRule = routingRule;
        this.splitType = splitType;
    }
}
