package com.garravan.integration.directory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.BusinessComponent;
import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.ChangeListGetObjectIdentifiersOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentAdditionalIdentifier;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.CommunicationParty;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ConfigurationScenario;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.IntegrationFlow;
import com.garravan.integration.directory.dto.InterfaceDetermination;
import com.garravan.integration.directory.dto.InterfaceDeterminationRule;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ModuleProcess;
import com.garravan.integration.directory.dto.ProcessStep;
import com.garravan.integration.directory.dto.ReceiverAgreement;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.dto.Receivers750;
import com.garravan.integration.directory.dto.SenderAgreement;
import com.garravan.integration.directory.dto.TemplateBasedCommunicationChannel;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.impl.AbstractClient;
import com.garravan.integration.directory.impl.CommunicationChannelClientImpl;
import com.garravan.irt.pro.config.IntegrationDirectoryConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.ws.client.WebServiceTransportException;

import standin.pi.directory.PiDirectoryStandIn;

/**
 * The directory clients as the application creates them, against the stand-in PI Integration Directory
 */
class DirectoryClientsTest {

    private static PiDirectoryStandIn directory;
    private static AnnotationConfigApplicationContext context;
    private static ConnectionProperties pi;

    @BeforeAll
    static void startDirectory() throws Exception {
        directory = PiDirectoryStandIn.start("pi-user", "secret");
        context = new AnnotationConfigApplicationContext(IntegrationDirectoryConfig.class);
        pi = new ConnectionProperties("pi-user", "secret", "localhost", String.valueOf(directory.getPort()), "http");
    }

    @AfterAll
    static void stopDirectory() {
        context.close();
        directory.close();
    }

    private static <T> T client(Class<T> type) {
        return context.getBean(type);
    }

    private static ChangeListID changeList() throws DirectoryOperationException {
        return client(ChangeListClient.class).create(pi, "test");
    }

    private static CommunicationComponentID component(String party, String component) {
        return CommunicationComponentID.builder().partyID(party).componentID(component).build();
    }

    private static MessageHeaderID header(String senderComponent, String interfaceName, String receiverComponent) {
        MessageHeaderID id = new MessageHeaderID();
        id.setSenderPartyID("");
        id.setSenderComponentID(senderComponent);
        id.setInterfaceName(interfaceName);
        id.setInterfaceNamespace("urn:shop");
        id.setReceiverPartyID("");
        id.setReceiverComponentID(receiverComponent);
        return id;
    }

    private static CommunicationChannelID channelId(String component, String channel) {
        CommunicationChannelID id = new CommunicationChannelID();
        id.setPartyID("");
        id.setComponentID(component);
        id.setChannelID(channel);
        return id;
    }

    private static List<LONGDescription> description(String text) {
        return Collections.singletonList(new LONGDescription(text, "EN"));
    }

    @Test
    void businessComponentsAreCreatedChangedAndDeletedThroughChangeLists() throws Exception {
        BusinessComponentClient components = client(BusinessComponentClient.class);
        ChangeListClient changeLists = client(ChangeListClient.class);
        ChangeListID changeList = changeList();
        components.saveOrUpdate(pi, Arrays.asList(
            BusinessComponent.builder().businessComponentID(component("", "BC_Shop")).description(description("Shop")).isThirdParty(true).build(),
            BusinessComponent.builder().businessComponentID(component("Partner", "BC_Shop")).build()
        ), changeList, true);

        List<CommunicationComponentID> found = components.query(pi, component(null, "BC_Shop"));
        assertEquals(Arrays.asList(component("", "BC_Shop"), component("Partner", "BC_Shop")), found);
        assertEquals(Collections.singletonList(component("Partner", "BC_Shop")), components.query(pi, component("Partner", null)));
        assertEquals(found, client(ChangeListClient.class).getObjectIdentifiers(pi, changeList.getChangeListID()).getBusinessComponentID());

        BusinessComponent shop = components.read(pi, Collections.singletonList(component("", "BC_Shop"))).get(0);
        assertEquals("Shop", shop.getDescription().get(0).getValue());
        assertTrue(shop.isIsThirdParty());
        assertEquals("pi-user", shop.getAdministrativeData().getLastChangeUserAccountID());
        changeLists.activate(pi, changeList);

        ChangeListID secondChangeList = changeList();
        shop.setDescription(description("Web shop"));
        components.saveOrUpdate(pi, Collections.singletonList(shop), secondChangeList, false);
        components.delete(pi, Collections.singletonList(component("Partner", "BC_Shop")), secondChangeList);
        changeLists.activate(pi, secondChangeList);

        assertEquals(Collections.singletonList(component("", "BC_Shop")), components.query(pi, component(null, "BC_Shop")));
        assertEquals("Web shop", components.read(pi, found).get(0).getDescription().get(0).getValue());
    }

    @Test
    void businessSystemsKeepTheirAdditionalIdentifier() throws Exception {
        BusinessSystemClient systems = client(BusinessSystemClient.class);
        CommunicationComponentAdditionalIdentifier sld = new CommunicationComponentAdditionalIdentifier();
        sld.setSchemeID("SLD");
        sld.setValue("ERP_100");
        ChangeListID changeList = changeList();
        systems.saveOrUpdate(pi, Collections.singletonList(BusinessSystem.builder().businessSystemID(component("", "ERP"))
            .additionalIdentifier(Collections.singletonList(sld)).build()), changeList, true);

        BusinessSystem erp = systems.read(pi, systems.query(pi, null)).get(0);
        assertEquals("ERP_100", erp.getAdditionalIdentifier().get(0).getValue());

        erp.setAssignedUser(Collections.singletonList("anna"));
        systems.saveOrUpdate(pi, Collections.singletonList(erp), changeList, false);
        assertEquals(Collections.singletonList("anna"), systems.read(pi, Collections.singletonList(component("", "ERP"))).get(0).getAssignedUser());
        systems.delete(pi, Collections.singletonList(component("", "ERP")), changeList);
        assertTrue(systems.query(pi, null).isEmpty());
    }

    @Test
    void partiesAndConfigurationScenariosAreSavedReadAndDeleted() throws Exception {
        CommunicationPartyClient parties = client(CommunicationPartyClient.class);
        ConfigurationScenarioClient scenarios = client(ConfigurationScenarioClient.class);
        ChangeListID changeList = changeList();
        CommunicationParty party = new CommunicationParty();
        party.setPartyID("Supplier");
        party.setDescription(description("Supplier"));
        parties.saveOrUpdate(pi, Collections.singletonList(party), changeList, true);
        ConfigurationScenario scenario = new ConfigurationScenario();
        scenario.setConfigurationScenarioID("Orders");
        scenarios.saveOrUpdate(pi, Collections.singletonList(scenario), changeList, true);

        assertEquals(Collections.singletonList("Supplier"), parties.query(pi, "Supplier"));
        assertEquals("Supplier", parties.read(pi, Collections.singletonList("Supplier")).get(0).getDescription().get(0).getValue());
        assertEquals(Collections.singletonList("Orders"), scenarios.query(pi, null));
        assertEquals("pi-user", scenarios.read(pi, Collections.singletonList("Orders")).get(0).getAdministrativeData().getResponsibleUserAccountID());

        parties.delete(pi, Collections.singletonList("Supplier"), changeList);
        scenarios.delete(pi, Collections.singletonList("Orders"), changeList);
        assertTrue(parties.query(pi, "Supplier").isEmpty());
        assertTrue(scenarios.query(pi, "Orders").isEmpty());
    }

    @Test
    void agreementsAreSavedReadAndDeleted() throws Exception {
        SenderAgreementClient senderAgreements = client(SenderAgreementClient.class);
        ReceiverAgreementClient receiverAgreements = client(ReceiverAgreementClient.class);
        ChangeListID changeList = changeList();
        SenderAgreement senderAgreement = new SenderAgreement();
        senderAgreement.setSenderAgreementID(header("Shop", "Order_Out", null));
        senderAgreement.setCommunicationChannel(channelId("Shop", "CC_Order_Sender"));
        senderAgreements.saveOrUpdate(pi, Collections.singletonList(senderAgreement), changeList, true);
        ReceiverAgreement receiverAgreement = new ReceiverAgreement();
        receiverAgreement.setReceiverAgreementID(header("Shop", "Order_Out", "ERP"));
        receiverAgreement.setCommunicationChannel(channelId("ERP", "CC_Order_Receiver"));
        receiverAgreements.saveOrUpdate(pi, Collections.singletonList(receiverAgreement), changeList, true);

        MessageHeaderID byInterface = new MessageHeaderID();
        byInterface.setInterfaceName("Order_Out");
        List<MessageHeaderID> senderIds = senderAgreements.query(pi, byInterface);
        assertEquals("CC_Order_Sender", senderAgreements.read(pi, senderIds).get(0).getCommunicationChannel().getChannelID());
        List<MessageHeaderID> receiverIds = receiverAgreements.query(pi, byInterface);
        assertEquals("CC_Order_Receiver", receiverAgreements.read(pi, receiverIds).get(0).getCommunicationChannel().getChannelID());

        receiverAgreement.setCommunicationChannel(channelId("ERP", "CC_Order_Receiver_New"));
        receiverAgreements.saveOrUpdate(pi, Collections.singletonList(receiverAgreement), changeList, false);
        assertEquals("CC_Order_Receiver_New", receiverAgreements.read(pi, receiverIds).get(0).getCommunicationChannel().getChannelID());
        senderAgreements.delete(pi, senderIds, changeList);
        receiverAgreements.delete(pi, receiverIds, changeList);
        assertTrue(senderAgreements.query(pi, byInterface).isEmpty());
        assertTrue(receiverAgreements.query(pi, byInterface).isEmpty());
    }

    @Test
    void receiverAndInterfaceDeterminationsAreRead() throws Exception {
        MessageHeaderID id = header("Shop", "Invoice_Out", "ERP");
        ReceiverDetermination receiverDetermination = new ReceiverDetermination();
        receiverDetermination.setReceiverDeterminationID(id);
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setOperation("post");
        receiverDetermination.getRule().add(rule);
        directory.putActive(receiverDetermination);
        InterfaceDetermination interfaceDetermination = new InterfaceDetermination();
        interfaceDetermination.setInterfaceDeterminationID(id);
        InterfaceDeterminationRule interfaceRule = new InterfaceDeterminationRule();
        DesignObjectID invoiceIn = new DesignObjectID();
        invoiceIn.setName("Invoice_In");
        interfaceRule.getInterface().add(invoiceIn);
        interfaceDetermination.getRule().add(interfaceRule);
        directory.putActive(interfaceDetermination);

        assertEquals("post", client(ReceiverDeterminationClient.class).read(pi, Collections.singletonList(id)).get(0).getRule().get(0).getOperation());
        assertEquals(invoiceIn, client(InterfaceDeterminationClient.class).read(pi, Collections.singletonList(id)).get(0).getRule().get(0).getInterface().get(0));
        assertTrue(client(ReceiverDeterminationClient.class).read(pi, Collections.singletonList(header("Shop", "Other", "ERP"))).isEmpty());
    }

    @Test
    void integratedConfigurationsClassicAndSevenFive() throws Exception {
        IntegratedConfigurationClient classic = client(IntegratedConfigurationClient.class);
        IntegratedConfiguration750Client sevenFive = client(IntegratedConfiguration750Client.class);
        ChangeListID changeList = changeList();
        IntegratedConfiguration ico = new IntegratedConfiguration();
        ico.setIntegratedConfigurationID(header("Shop", "Order_Out", null));
        ico.setPrefixNamespaceMapping(Collections.emptyList());
        classic.saveOrUpdate(pi, Collections.singletonList(ico), changeList, true);
        IntegratedConfiguration750 ico750 = new IntegratedConfiguration750();
        ico750.setIntegratedConfigurationID(header("Shop", "Delivery_Out", null));
        ico750.setReceivers(new Receivers750());
        ico750.getReceivers().setNoReceiverBehaviour("Error");
        sevenFive.saveOrUpdate(pi, Collections.singletonList(ico750), changeList, true);

        MessageHeaderID bySender = new MessageHeaderID();
        bySender.setSenderComponentID("Shop");
        assertEquals(Collections.singletonList(header("Shop", "Order_Out", null)), classic.query(pi, bySender));
        assertEquals("Order_Out", classic.read(pi, classic.query(pi, bySender)).get(0).getIntegratedConfigurationID().getInterfaceName());
        assertEquals("Error", sevenFive.read(pi, sevenFive.query(pi, bySender)).get(0).getReceivers().getNoReceiverBehaviour());

        classic.delete(pi, classic.query(pi, bySender), changeList);
        assertTrue(classic.query(pi, bySender).isEmpty());
        assertTrue(sevenFive.isServiceAvailable(pi));
        directory.setIntegratedConfiguration750Available(false);
        try {
            assertFalse(sevenFive.isServiceAvailable(pi));
        } finally {
            directory.setIntegratedConfiguration750Available(true);
        }
    }

    @Test
    void channelsAreSavedCreatedFromTemplatesReadByHmiAndTheirModuleChainsUpdated() throws Exception {
        CommunicationChannelClient channels = client(CommunicationChannelClient.class);
        DesignObjectID fileTemplate = new DesignObjectID();
        fileTemplate.setName("FileSenderTemplate");
        GenericProperty sourceDirectory = new GenericProperty();
        sourceDirectory.setName("file.sourceDir");
        sourceDirectory.setValue("/in");
        directory.putChannelTemplate(fileTemplate, CommunicationChannel.builder().direction(CommunicationChannelDirection.SENDER)
            .transportProtocol("File").adapterSpecificAttribute(Collections.singletonList(sourceDirectory)).build());
        ChangeListID changeList = changeList();
        channels.saveOrUpdate(pi, Collections.singletonList(CommunicationChannel.builder().communicationChannelID(channelId("ERP", "CC_Idoc"))
            .direction(CommunicationChannelDirection.RECEIVER).messageProtocol("IDoc").build()), changeList, true);
        TemplateBasedCommunicationChannel fromTemplate = new TemplateBasedCommunicationChannel();
        fromTemplate.setCommunicationChannelID(channelId("Shop", "CC_File"));
        fromTemplate.setChannelTemplate(fileTemplate);
        ((CommunicationChannelClientImpl) channels).createFromTemplate(pi, Collections.singletonList(fromTemplate), changeList);
        client(ChangeListClient.class).activate(pi, changeList);

        CommunicationChannelID byComponent = channelId("Shop", null);
        CommunicationChannel file = channels.read(pi, channels.query(pi, byComponent)).get(0);
        assertEquals(CommunicationChannelDirection.SENDER, file.getDirection());
        assertEquals("/in", file.getAdapterSpecificAttribute().get(0).getValue());
        assertTrue(channels.readByHmi(pi, channelId("ERP", "CC_Idoc")).contains("<MessageProtocol>IDoc</MessageProtocol>"));

        ProcessStep step = new ProcessStep();
        step.setModuleName("AF_Modules/MessageLoggerBean");
        file.setModuleProcess(new ModuleProcess());
        file.getModuleProcess().getProcessStep().add(step);
        channels.updateChannelsModuleChainThroughHmi(pi, Collections.singletonList(file));
        assertEquals("AF_Modules/MessageLoggerBean",
            channels.read(pi, Collections.singletonList(channelId("Shop", "CC_File"))).get(0).getModuleProcess().getProcessStep().get(0).getModuleName());

        fromTemplate.setChannelTemplate(new DesignObjectID());
        DirectoryOperationException unknownTemplate = assertThrows(DirectoryOperationException.class,
            () -> ((CommunicationChannelClientImpl) channels).createFromTemplate(pi, Collections.singletonList(fromTemplate), changeList()));
        assertTrue(unknownTemplate.getMessage().contains("Unknown channel template"));
        ChangeListID deletion = changeList();
        channels.delete(pi, Collections.singletonList(channelId("ERP", "CC_Idoc")), deletion);
        client(ChangeListClient.class).activate(pi, deletion);
        assertEquals(Collections.singletonList(channelId("Shop", "CC_File")), channels.query(pi, null));
    }

    @Test
    void integrationFlowsAreListedAndRead() throws Exception {
        IntegrationFlow flow = new IntegrationFlow();
        flow.setName("OrderToErp");
        flow.setDescription(description("Orders to the ERP"));
        flow.getIntegratedConfigurationID().add(header("Shop", "Order_Out", null));
        directory.putIntegrationFlow(flow);
        IntegrationFlowClient flows = client(IntegrationFlowClient.class);

        assertEquals(Collections.singletonList("OrderToErp"), flows.query(pi));
        IntegrationFlow read = flows.read(pi, flows.query(pi)).get(0);
        assertEquals("Orders to the ERP", read.getDescription().get(0).getValue());
        assertEquals(header("Shop", "Order_Out", null), read.getIntegratedConfigurationID().get(0));
    }

    @Test
    void changeListsAreValidatedRevertedAndBelongToTheirUser() throws Exception {
        ChangeListClient changeLists = client(ChangeListClient.class);
        BusinessComponentClient components = client(BusinessComponentClient.class);
        ChangeListID changeList = changeList();
        changeLists.validateChangelist(pi, changeList.getChangeListID());
        components.saveOrUpdate(pi, Collections.singletonList(BusinessComponent.builder().businessComponentID(component("", "BC_Temp")).build()), changeList, true);
        ChangeListGetObjectIdentifiersOut objects = changeLists.getObjectIdentifiers(pi, changeList.getChangeListID());
        assertEquals(Collections.singletonList(component("", "BC_Temp")), objects.getBusinessComponentID());

        changeLists.revert(pi, changeList);
        assertTrue(components.query(pi, component(null, "BC_Temp")).isEmpty());
        assertThrows(DirectoryOperationException.class, () -> changeLists.validateChangelist(pi, changeList.getChangeListID()));
        assertThrows(DirectoryOperationException.class, () -> changeLists.activate(pi, changeList));
        assertThrows(DirectoryOperationException.class, () -> changeLists.validateChangelist(pi, "unknown"));

        ChangeListID othersChangeList = changeLists.create(pi, "for another user", "someone");
        assertNotNull(othersChangeList.getChangeListID());
        assertThrows(DirectoryOperationException.class, () -> components.saveOrUpdate(pi,
            Collections.singletonList(BusinessComponent.builder().businessComponentID(component("", "BC_Other")).build()), othersChangeList, true));
    }

    @Test
    void directoryErrorsOfSeverityThreeFailTheOperationUnlessSuppressed() throws Exception {
        BusinessComponentClient components = client(BusinessComponentClient.class);
        List<BusinessComponent> locked = Collections.singletonList(BusinessComponent.builder().businessComponentID(component("", "BC_Locked")).build());
        components.saveOrUpdate(pi, locked, changeList(), true);

        DirectoryOperationException error = assertThrows(DirectoryOperationException.class, () -> components.saveOrUpdate(pi, locked, changeList(), false));
        assertEquals(1, error.getMessageLog().size());
        assertTrue(error.getMessageLog().get(0).startsWith("Business component error (SEVERITY: 3): (, BC_Locked)"), error.getMessageLog().get(0));
        assertTrue(error.getMessage().contains("locked in change list"));
        assertThrows(DirectoryOperationException.class, () -> components.delete(pi, Collections.singletonList(component("", "BC_Missing")), changeList()));

        ((AbstractClient) components).setSuppressErrorHandling(true);
        try {
            ConfigurationObjectModifyOut out = components.saveOrUpdate(pi, locked, changeList(), true);
            assertEquals("3", out.getLogMessageCollection().getLogMessageBusinessComponent().get(0).getLogMessageItem().getSeverityCode());
        } finally {
            ((AbstractClient) components).setSuppressErrorHandling(false);
        }

        ConnectionProperties wrongPassword = new ConnectionProperties("pi-user", "wrong", "localhost", pi.getPort(), "http");
        assertThrows(WebServiceTransportException.class, () -> components.query(wrongPassword, null));
    }
}
