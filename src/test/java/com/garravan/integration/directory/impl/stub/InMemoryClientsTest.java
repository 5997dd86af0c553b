package com.garravan.integration.directory.impl.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class InMemoryClientsTest {

    private static CommunicationChannelID channelId(String party, String component, String channel) {
        CommunicationChannelID id = new CommunicationChannelID();
        id.setPartyID(party);
        id.setComponentID(component);
        id.setChannelID(channel);
        return id;
    }

    private static MessageHeaderID header(String senderComponent, String interfaceName) {
        MessageHeaderID id = new MessageHeaderID();
        id.setSenderComponentID(senderComponent);
        id.setInterfaceName(interfaceName);
        id.setInterfaceNamespace("urn:shop");
        return id;
    }

    @Test
    void channelsAreStoredAndFoundByPartialKey() throws DirectoryOperationException {
        InMemoryCommunicationChannelClient client = new InMemoryCommunicationChannelClient();
        CommunicationChannel fileSender = CommunicationChannel.builder().communicationChannelID(channelId("", "Shop", "CC_File"))
            .administrativeData(new ObjectAdministrativeData()).build();
        CommunicationChannel idocReceiver = CommunicationChannel.builder().communicationChannelID(channelId("", "ERP", "CC_Idoc")).build();
        client.saveOrUpdate(null, Arrays.asList(fileSender, idocReceiver), null, true);

        assertNull(fileSender.getAdministrativeData());
        assertEquals(Collections.singletonList(channelId("", "Shop", "CC_File")), client.query(null, channelId(null, "Shop", "")));
        assertEquals(2, client.query(null, null).size());
        assertEquals(Collections.singletonList(idocReceiver), client.read(null, Collections.singletonList(channelId("", "ERP", "CC_Idoc"))));
        assertThrows(DirectoryOperationException.class, () -> client.saveOrUpdate(null, Collections.singletonList(fileSender), null, true));
        assertThrows(DirectoryOperationException.class, () -> client.saveOrUpdate(null,
            Collections.singletonList(CommunicationChannel.builder().communicationChannelID(channelId("", "ERP", "CC_New")).build()), null, false));

        client.delete(null, Collections.singletonList(channelId("", "Shop", "CC_File")), null);
        assertEquals(Collections.singletonList(channelId("", "ERP", "CC_Idoc")), client.query(null, null));
        assertThrows(DirectoryOperationException.class, () -> client.read(null, Collections.emptyList()));
    }

    @Test
    void integratedConfigurationsAreStoredReplacedAndFoundByPartialKey() throws DirectoryOperationException {
        InMemoryIntegratedConfigurationClient client = new InMemoryIntegratedConfigurationClient();
        IntegratedConfiguration order = new IntegratedConfiguration();
        order.setIntegratedConfigurationID(header("Shop", "Order_Out"));
        IntegratedConfiguration invoice = new IntegratedConfiguration();
        invoice.setIntegratedConfigurationID(header("Shop", "Invoice_Out"));
        client.saveOrUpdate(null, Arrays.asList(order, invoice), null, true);

        MessageHeaderID byInterface = new MessageHeaderID();
        byInterface.setInterfaceName("Invoice_Out");
        assertEquals(Collections.singletonList(header("Shop", "Invoice_Out")), client.query(null, byInterface));

        IntegratedConfiguration changedOrder = new IntegratedConfiguration();
        changedOrder.setIntegratedConfigurationID(header("Shop", "Order_Out"));
        changedOrder.setMasterLanguage("DE");
        client.saveOrUpdate(null, Collections.singletonList(changedOrder), null, false);
        List<IntegratedConfiguration> read = client.read(null, Collections.singletonList(header("Shop", "Order_Out")));
        assertEquals("DE", read.get(0).getMasterLanguage());
        assertTrue(client.query(null, header("ERP", null)).isEmpty());
    }
}
