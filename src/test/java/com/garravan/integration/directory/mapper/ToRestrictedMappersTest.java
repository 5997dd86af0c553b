package com.garravan.integration.directory.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.directory.dto.BusinessComponent;
import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentAdditionalIdentifier;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverRule;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.ObjectFactory;
import com.garravan.integration.directory.dto.ReceiverAgreement;
import com.garravan.integration.directory.dto.Receivers;
import com.garravan.integration.directory.dto.RestrictedBusinessComponent;
import com.garravan.integration.directory.dto.RestrictedBusinessSystem;
import com.garravan.integration.directory.dto.RestrictedCommunicationChannel;
import com.garravan.integration.directory.dto.RestrictedReceiverAgreement;
import com.garravan.integration.directory.dto.RestrictedSenderAgreement;
import com.garravan.integration.directory.dto.SenderAgreement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ToRestrictedMappersTest {

    private static final AdministrativeDataCommonToRestrictedMapper ADMINISTRATIVE_DATA_MAPPER = new AdministrativeDataCommonToRestrictedMapper();

    private static ObjectAdministrativeData administrativeData() {
        ObjectAdministrativeData administrativeData = new ObjectAdministrativeData();
        administrativeData.setResponsibleUserAccountID("anna");
        administrativeData.setFolderPathID("/orders");
        administrativeData.setLastChangeUserAccountID("bob");
        return administrativeData;
    }

    private static CommunicationComponentID component(String party, String component) {
        return CommunicationComponentID.builder().partyID(party).componentID(component).build();
    }

    @Test
    void componentsAndChannelsKeepTheirDataButOnlyTheEditableAdministrativeData() {
        ComponentCommonToRestrictedMapper componentMapper = new ComponentCommonToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER);
        BusinessComponent shop = BusinessComponent.builder().businessComponentID(component("", "Shop")).administrativeData(administrativeData())
            .isThirdParty(true).assignedUser(Collections.singletonList("anna")).build();

        RestrictedBusinessComponent restricted = componentMapper.mapForward(shop, null);
        assertEquals("/orders", restricted.getAdministrativeData().getFolderPathID());
        assertTrue(restricted.isIsThirdParty());
        BusinessComponent back = componentMapper.mapBackward(restricted, null);
        assertEquals(component("", "Shop"), back.getBusinessComponentID());
        assertEquals("anna", back.getAdministrativeData().getResponsibleUserAccountID());
        assertNull(back.getAdministrativeData().getLastChangeUserAccountID());
        assertEquals(Collections.singletonList("anna"), back.getAssignedUser());

        ChannelCommonToRestrictedMapper channelMapper = new ChannelCommonToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER);
        CommunicationChannel channel = CommunicationChannel.builder().direction(CommunicationChannelDirection.RECEIVER).messageProtocol("IDoc").build();
        RestrictedCommunicationChannel restrictedChannel = channelMapper.mapForward(channel, null);
        assertNull(restrictedChannel.getAdministrativeData());
        assertEquals(CommunicationChannelDirection.RECEIVER, channelMapper.mapBackward(restrictedChannel, null).getDirection());
        assertEquals("IDoc", channelMapper.mapBackward(restrictedChannel, null).getMessageProtocol());
    }

    @Test
    void businessSystemsHaveOneRestrictedAdditionalIdentifier() {
        BusinessSystemToRestrictedMapper mapper = new BusinessSystemToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER);
        CommunicationComponentAdditionalIdentifier first = new CommunicationComponentAdditionalIdentifier();
        CommunicationComponentAdditionalIdentifier second = new CommunicationComponentAdditionalIdentifier();
        BusinessSystem erp = BusinessSystem.builder().businessSystemID(component("", "ERP")).additionalIdentifier(Arrays.asList(first, second)).build();

        RestrictedBusinessSystem restricted = mapper.mapForward(erp, null);
        assertSame(first, restricted.getAdditionalIdentifier());
        assertEquals(Collections.singletonList(first), mapper.mapBackward(restricted, null).getAdditionalIdentifier());

        RestrictedBusinessSystem withoutIdentifier = mapper.mapForward(BusinessSystem.builder().businessSystemID(component("", "CRM")).build(), null);
        assertNull(withoutIdentifier.getAdditionalIdentifier());
        assertTrue(mapper.mapBackward(withoutIdentifier, null).getAdditionalIdentifier().isEmpty());
    }

    @Test
    void agreementsAreCopiedWithTheirAdministrativeDataAndCollectionsElementWise() {
        SenderAgreement senderAgreement = new ObjectFactory().createSenderAgreement();
        senderAgreement.setSenderAgreementID(new MessageHeaderID());
        senderAgreement.setCommunicationChannel(new CommunicationChannelID());
        senderAgreement.setAdministrativeData(administrativeData());
        ReceiverAgreement receiverAgreement = new ReceiverAgreement();
        receiverAgreement.setMasterLanguage("DE");

        RestrictedSenderAgreement restricted = new SenderAgreementToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER).mapForward(senderAgreement, null);
        assertSame(senderAgreement.getSenderAgreementID(), restricted.getSenderAgreementID());
        assertSame(senderAgreement.getCommunicationChannel(), restricted.getCommunicationChannel());
        assertEquals("anna", restricted.getAdministrativeData().getResponsibleUserAccountID());
        assertEquals("/orders", new SenderAgreementToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER)
            .mapBackward(restricted, null).getAdministrativeData().getFolderPathID());

        List<List<RestrictedReceiverAgreement>> callbackResults = new ArrayList<>();
        CollectionMapper<ReceiverAgreement, RestrictedReceiverAgreement> collectionMapper =
            new CollectionMapper<>(new ReceiverAgreementToRestrictedMapper(ADMINISTRATIVE_DATA_MAPPER));
        List<RestrictedReceiverAgreement> restrictedAgreements = collectionMapper.mapForward(Arrays.asList(receiverAgreement, receiverAgreement), callbackResults::add);
        assertEquals(2, restrictedAgreements.size());
        assertEquals("DE", restrictedAgreements.get(1).getMasterLanguage());
        assertEquals(Collections.singletonList(restrictedAgreements), callbackResults);
        assertEquals("DE", collectionMapper.mapBackward(restrictedAgreements, null).get(0).getMasterLanguage());
    }

    @Test
    void classicIntegratedConfigurationBecomesSevenFiveWithReceiverExtractors() {
        IntegratedConfiguration classic = new IntegratedConfiguration();
        classic.setIntegratedConfigurationID(new MessageHeaderID());
        classic.setReceivers(new Receivers());
        IntegratedConfigurationReceiverRule rule = new IntegratedConfigurationReceiverRule();
        rule.setCondition(new Condition());
        rule.getReceiver().add(component("Partner", "ERP"));
        classic.getReceivers().getReceiverRule().add(rule);
        classic.getReceivers().setNoReceiverReceiver(component("", "Fallback"));

        IntegratedConfiguration750 sevenFive = IntegratedConfiguration750ToIntegratedConfigurationMapper.integratedConfigurationToIntegratedConfiguration750(classic);
        assertSame(classic.getIntegratedConfigurationID(), sevenFive.getIntegratedConfigurationID());
        assertSame(rule.getCondition(), sevenFive.getReceivers().getReceiverRule().get(0).getCondition());
        CommunicationPartnerExtractor receiver = sevenFive.getReceivers().getReceiverRule().get(0).getReceiver().get(0);
        assertEquals(ExtractorTypeCode.CONSTANT, receiver.getCommunicationComponent().getTypeID());
        assertEquals(component("Partner", "ERP"), IntegratedConfiguration750ToIntegratedConfigurationMapper.communicationPartnerExtractorToCommunicationComponentId(receiver));
        assertEquals("|Fallback", IntegratedConfiguration750ToIntegratedConfigurationMapper
            .communicationPartnerExtractorToCommunicationComponentId(sevenFive.getReceivers().getNoReceiverReceiver()).toString());
        assertNull(IntegratedConfiguration750ToIntegratedConfigurationMapper
            .integratedConfigurationToIntegratedConfiguration750(new IntegratedConfiguration()).getReceivers());
    }
}
