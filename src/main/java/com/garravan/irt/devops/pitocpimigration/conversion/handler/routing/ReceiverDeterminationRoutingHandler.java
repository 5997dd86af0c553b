/*
 * Builds the routing condition and branch id for receiver splits from the input's receiver
 * determination rule. When a rule is present, extractConditionsFromInput may first replace the
 * input's rule with a copy that carries an operation-matching condition, and then returns that
 * rule's condition. The replacement happens only when the rule has a condition with no atomic
 * blocks, names an operation, and the inbound processing has a sender interface software component
 * version. The operation entity is looked up twice, first by an id with the specific operation
 * name and then by one without it. If both lookups miss, a warning is logged and the rule is left
 * unchanged.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.routing;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.mapper.IntegratedConfiguration750ToIntegratedConfigurationMapper;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.SplitType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationEntity;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Supplies the receiver-specific condition, branch id and split type to the
 * ConditionalRoutingHandler base class.
 */
public class ReceiverDeterminationRoutingHandler extends ConditionalRoutingHandler {

    @Override
    public Optional<Condition> extractConditionsFromInput(ConversionInputData inputData) {
        ReceiverDeterminationRule receiverDeterminationRule = inputData.getReceiverDeterminationRule();
        if (receiverDeterminationRule == null) {
            return Optional.empty();
        }
        // This must run before the condition is read, because it may replace the input's rule. The
        // rule is therefore re-read from inputData; the local variable would still hold the
        // unmodified rule.
        addConditionForOperationSpecificReceiverIfNecessary(inputData);
        // A rule without a condition gives an empty Optional here.
        return Optional.ofNullable(inputData.getReceiverDeterminationRule().getCondition());
    }

    @Override
    protected Optional<String> fetchRoutingBranchId(ConversionInputData inputData) {
        if (inputData.getReceiver() == null) {
            return Optional.empty();
        }
        CommunicationComponentID receiverID = inputData.getReceiver();

        // A receiver with a party id uses the ID's toString form as the branch id. One with a null
        // or empty party id uses only its component id.
        if (StringUtils.isNotEmpty(receiverID.getPartyID())) {
            return Optional.ofNullable(receiverID.toString());
        }
        return Optional.ofNullable(receiverID.getComponentID());
    }

    @Override
    protected SplitType getSplitType() {
        return SplitType.RECEIVER_SPLIT;
    }

    private void addConditionForOperationSpecificReceiverIfNecessary(ConversionInputData inputData) {
        if (!isOperationSpecific(inputData)) {
            return;
        }
        ReceiverDeterminationRule receiverDeterminationRule = inputData.getReceiverDeterminationRule();
        IntegratedConfiguration750 integratedConfiguration = inputData.getIntegratedConfiguration();
        DesignObjectID operationIdWithSpecificOperationName = MigrationUtils.buildOperationIdWithSpecificOperationName(
                integratedConfiguration,
                receiverDeterminationRule.getOperation()
        );
        // The first lookup uses the id that includes the specific operation name. A null result
        // falls through to the broader id built without it.
        OperationEntity operationEntity = inputData.getOperationEntityMap().get(operationIdWithSpecificOperationName);

        if (operationEntity == null) {
            DesignObjectID operationIdWithoutSpecificOperationName = MigrationUtils.buildOperationIdWithoutSpecificOperationName(
                    integratedConfiguration,
                    receiverDeterminationRule.getOperation()
            );
            operationEntity = inputData.getOperationEntityMap().get(operationIdWithoutSpecificOperationName);

            if (operationEntity == null) {
                // Only the rule's first receiver is used, and only to label the warning.
                CommunicationComponentID receiverID = IntegratedConfiguration750ToIntegratedConfigurationMapper
                        .communicationPartnerExtractorToCommunicationComponentId(receiverDeterminationRule.getReceiver().get(0));

                MigrationLogger.addMessage(
                        inputData.getMigrationLogData(),
                        MigrationLogType.WARNING,
                        MigrationLogStage.CONDITIONAL_ROUTING_HANDLING,
                        String.format("Can't find operationEntity by %s, %s", operationIdWithSpecificOperationName, operationIdWithoutSpecificOperationName),
                        receiverID.toString()
                );
                // Returning here leaves the input's rule unchanged, so the caller returns the
                // original condition, which has no atomic blocks.
                return;
            }
        }

        Extractor leftExtractor = new Extractor();
        leftExtractor.setTypeID(ExtractorTypeCode.X_PATH);
        leftExtractor.setValue(String.format("/*[local-name()='%s']", operationEntity.getRequestMessageTypeName()));
        leftExtractor.setDatatype("xsd:string");
        leftExtractor.setContextObjectName("");
        leftExtractor.setContextObjectNamespace("");

        Extractor rightExtractor = new Extractor();
        // The right operand is an empty string constant; only the left XPath carries the
        // operation-specific value.
        rightExtractor.setTypeID(ExtractorTypeCode.CONSTANT);
        rightExtractor.setValue("");
        rightExtractor.setDatatype("xsd:string");
        rightExtractor.setContextObjectName("");
        rightExtractor.setContextObjectNamespace("");

        AtomicCondition atomicCondition = new AtomicCondition();
        atomicCondition.setOperator("EX");
        atomicCondition.setLeftExtractor(leftExtractor);
        atomicCondition.setRightExtractor(rightExtractor);

        AtomicConditionBlock atomicConditionBlock = new AtomicConditionBlock();
        atomicConditionBlock.getAtomicCondition().add(atomicCondition);

        // a copy of the rule: the ICO's own rule stays as in PI
        ReceiverDeterminationRule ruleWithOperationCondition = new ReceiverDeterminationRule();
        ruleWithOperationCondition.setOperation(receiverDeterminationRule.getOperation());
        ruleWithOperationCondition.getReceiver().addAll(receiverDeterminationRule.getReceiver());
        // A fresh Condition replaces the original one, whose block list isOperationSpecific
        // required to be empty. The generated block is therefore the only one.
        ruleWithOperationCondition.setCondition(new Condition());
        ruleWithOperationCondition.getCondition().getAtomicConditionBlock().add(atomicConditionBlock);
        // Later reads of inputData see this copy. Its condition now has one block, so
        // isOperationSpecific returns false for it, and a repeated call does not add a second
        // block.
        inputData.setReceiverDeterminationRule(ruleWithOperationCondition);
    }

    private boolean isOperationSpecific(ConversionInputData inputData) {
        ReceiverDeterminationRule receiverDeterminationRule = inputData.getReceiverDeterminationRule();
        // The condition must exist but hold no atomic blocks, so a rule that already has real
        // conditions is never altered.
        return receiverDeterminationRule != null
                && receiverDeterminationRule.getCondition() != null
                && CollectionUtils.isEmpty(receiverDeterminationRule.getCondition().getAtomicConditionBlock())
                && StringUtils.isNotEmpty(receiverDeterminationRule.getOperation())
                && StringUtils.isNotEmpty(inputData.getIntegratedConfiguration().getInboundProcessing().getSenderInterfaceSoftwareComponentVersion());
    }
}
