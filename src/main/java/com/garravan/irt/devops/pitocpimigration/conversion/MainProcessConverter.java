package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.integration.directory.mapper.IntegratedConfiguration750ToIntegratedConfigurationMapper;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.receivercommunication.ReceiverCommunicationHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.routing.InterfaceSplitRoutingHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.routing.ReceiverDeterminationRoutingHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication.SenderCommunicationHandler;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Converts a PI integrated configuration into the graph of its iFlow's main process: the sender stage, then per
 * receiver of each receiver rule the receiver routing, per receiver interface the interface split, and the receiver
 * stage. Branches leaving one step without a router run in parallel (a multicast to check by hand).
 */
public class MainProcessConverter {

    private final SenderCommunicationHandler senderHandler = new SenderCommunicationHandler();
    private final ReceiverDeterminationRoutingHandler receiverRoutingHandler = new ReceiverDeterminationRoutingHandler();
    private final InterfaceSplitRoutingHandler interfaceSplitHandler = new InterfaceSplitRoutingHandler();
    private final ReceiverCommunicationHandler receiverHandler = new ReceiverCommunicationHandler();

    public MainProcessConversionResult convert(ConversionInputData input) {
        IntegratedConfiguration750 ico = input.getIntegratedConfiguration();
        MainProcessConversionResult result = new MainProcessConversionResult();
        result.getPrefixNamespaceMappings().addAll(ico.getPrefixNamespaceMapping());
        List<ReceiverDeterminationRule> rules = ico.getReceivers() != null ? ico.getReceivers().getReceiverRule() : Collections.emptyList();
        for (ConversionInputData afterSender : senderHandler.handle(result, input)) {
            for (ReceiverDeterminationRule rule : rules) {
                for (CommunicationPartnerExtractor receiverExtractor : rule.getReceiver()) {
                    CommunicationComponentID receiver = IntegratedConfiguration750ToIntegratedConfigurationMapper
                        .communicationPartnerExtractorToCommunicationComponentId(receiverExtractor);
                    ConversionInputData receiverInput = new ConversionInputData(afterSender).withReceiverRule(rule)
                        .withReceiver(receiver).withFlowLabel(receiver.toString());
                    for (ConversionInputData routed : receiverRoutingHandler.handle(result, receiverInput)) {
                        convertReceiverInterfaces(result, routed, ico);
                    }
                }
            }
        }
        result.setHasParallelMulticastAndNotUpdatedManuallyYet(result.getVertices().stream()
            .anyMatch(vertex -> !(vertex instanceof CpiRouterComponent) && result.getOutgoingEdges(vertex).size() > 1));
        return result;
    }

    private void convertReceiverInterfaces(MainProcessConversionResult result, ConversionInputData routed, IntegratedConfiguration750 ico) {
        List<IntegratedConfigurationReceiverInterfaceRule> interfaceRules = ico.getReceiverInterfaces().stream()
            .filter(receiverInterfaces -> Objects.equals(receiverInterfaces.getReceiver(), routed.getReceiver()))
            .map(ReceiverInterfaces::getReceiverInterfaceRule)
            .findFirst().orElse(Collections.emptyList());
        if (interfaceRules.isEmpty()) {
            receiverHandler.handle(result, routed);
            return;
        }
        for (IntegratedConfigurationReceiverInterfaceRule interfaceRule : interfaceRules) {
            ConversionInputData interfaceInput = new ConversionInputData(routed).withReceiverInterfaceRule(interfaceRule);
            for (ConversionInputData split : interfaceSplitHandler.handle(result, interfaceInput)) {
                receiverHandler.handle(result, split);
            }
        }
    }
}
