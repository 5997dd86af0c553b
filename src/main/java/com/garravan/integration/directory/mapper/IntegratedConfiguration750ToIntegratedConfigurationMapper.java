package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverRule;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.dto.Receivers750;
import com.garravan.integration.directory.dto.Receivers;

import org.springframework.beans.BeanUtils;

/**
 * Conversions between the classic integrated configuration and the 7.5 one: the classic receivers
 * (communication components) become receiver rules with constant communication partner extractors
 */
public final class IntegratedConfiguration750ToIntegratedConfigurationMapper {

    private IntegratedConfiguration750ToIntegratedConfigurationMapper() {
    }

    public static IntegratedConfiguration750 integratedConfigurationToIntegratedConfiguration750(IntegratedConfiguration integratedConfiguration) {
        IntegratedConfiguration750 integratedConfiguration750 = new IntegratedConfiguration750();
        BeanUtils.copyProperties(integratedConfiguration, integratedConfiguration750, "receivers");
        Receivers receivers = integratedConfiguration.getReceivers();
        if (receivers != null) {
            Receivers750 receivers750 = new Receivers750();
            for (IntegratedConfigurationReceiverRule receiverRule : receivers.getReceiverRule()) {
                ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
                rule.setCondition(receiverRule.getCondition());
                for (CommunicationComponentID receiver : receiverRule.getReceiver()) {
                    rule.getReceiver().add(communicationComponentIdToCommunicationPartnerExtractor(receiver));
                }
                receivers750.getReceiverRule().add(rule);
            }
            receivers750.setNoReceiverBehaviour(receivers.getNoReceiverBehaviour());
            if (receivers.getNoReceiverReceiver() != null) {
                receivers750.setNoReceiverReceiver(communicationComponentIdToCommunicationPartnerExtractor(receivers.getNoReceiverReceiver()));
            }
            integratedConfiguration750.setReceivers(receivers750);
        }
        return integratedConfiguration750;
    }

    public static CommunicationComponentID communicationPartnerExtractorToCommunicationComponentId(CommunicationPartnerExtractor extractor) {
        return CommunicationComponentID.builder()
            .partyID(extractor.getCommunicationParty() != null ? extractor.getCommunicationParty().getValue() : null)
            .componentID(extractor.getCommunicationComponent() != null ? extractor.getCommunicationComponent().getValue() : null)
            .build();
    }

    private static CommunicationPartnerExtractor communicationComponentIdToCommunicationPartnerExtractor(CommunicationComponentID componentID) {
        CommunicationPartnerExtractor extractor = new CommunicationPartnerExtractor();
        extractor.setCommunicationParty(constant(componentID.getPartyID()));
        extractor.setCommunicationComponent(constant(componentID.getComponentID()));
        return extractor;
    }

    private static Extractor constant(String value) {
        Extractor extractor = new Extractor();
        extractor.setTypeID(ExtractorTypeCode.CONSTANT);
        extractor.setValue(value);
        return extractor;
    }
}
