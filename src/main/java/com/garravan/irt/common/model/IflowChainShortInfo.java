package com.garravan.irt.common.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * An iFlow chain as the migration overview shows it: the chain and the iFlows it runs, the sender iFlow first.
 */
@Getter
@NoArgsConstructor
@ToString(callSuper = true)
public class IflowChainShortInfo extends CpiObjectShortInfo {

    private final List<String> iflowChainTechnicalNames = new ArrayList<>();

    public IflowChainShortInfo(IntegrationObject iflowChain, CpiObjectShortInfo senderIFlow, List<CpiObjectShortInfo> chainedIFlows) {
        super(iflowChain);
        if (senderIFlow != null) {
            iflowChainTechnicalNames.add(senderIFlow.getTechnicalName());
        }
        for (CpiObjectShortInfo chainedIFlow : chainedIFlows) {
            iflowChainTechnicalNames.add(chainedIFlow.getTechnicalName());
        }
    }
}
