/*
 * Supplies the interface split variant of conditional routing, taking the condition and branch id
 * from the receiver interface rule.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.routing;

import com.garravan.integration.directory.dto.Condition;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.SplitType;

import java.util.Optional;

public class InterfaceSplitRoutingHandler extends ConditionalRoutingHandler {

    @Override
    public Optional<Condition> extractConditionsFromInput(ConversionInputData inputData) {
        // A missing receiver interface rule, or a rule without a condition, gives empty and so no
        // router.
        if (inputData.getReceiverInterfaceRule() == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(inputData.getReceiverInterfaceRule().getCondition());
    }

    @Override
    protected Optional<String> fetchRoutingBranchId(ConversionInputData inputData) {
        // The branch id is the mapping name, present only when both the rule and its mapping
        // exist.
        if (inputData.getReceiverInterfaceRule() == null || inputData.getReceiverInterfaceRule().getMapping() == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(inputData.getReceiverInterfaceRule().getMapping().getName());
    }

    @Override
    protected SplitType getSplitType() {
        return SplitType.INTERFACE_SPLIT;
    }
}
