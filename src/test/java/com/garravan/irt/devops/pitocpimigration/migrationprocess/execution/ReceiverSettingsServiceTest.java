package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.common.model.transport.ReceiverProjectionConfig;
import com.garravan.irt.devops.OrderScenario;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The receivers of an ICO as the migration takes them over: their routing conditions turned into XPath, their
 * interfaces, the settings stored by an earlier check merged in, and the projection configs of the iFlows.
 */
class ReceiverSettingsServiceTest {

    private static final String NS = OrderScenario.NAMESPACE;

    private final ReceiverSettingsService receiverSettingsService = new ReceiverSettingsService();

    @Test
    void receiversOfAnIcoWithConditionsAndInterfaces() {
        List<ReceiverSettings> receiverSettingsList = receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), null, true, ProfileType.SINGLE_PROCESS);

        assertEquals(List.of("|BS_RECEIVER_1", "|BS_RECEIVER_2", "|BS_RECEIVER_3"), receiverSettingsList.stream().map(ReceiverSettings::getName).toList());
        ReceiverSettings first = receiverSettingsList.get(0);
        assertEquals("BS_RECEIVER_1", first.getServiceName());
        assertEquals(Set.of("/p1:Order/Type = 'A&B'"), first.getConditions());
        assertEquals(Set.of("(/p1:Order/Country = 'DE' and boolean(/p1:Order/Priority)) or (matches(/p1:Order/Country, '^A.*$'))"),
            receiverSettingsList.get(2).getConditions());
        InterfaceSettings orderIn = first.getInterfaceSettingsList().get(0);
        assertEquals("SI_Order_In|" + NS, orderIn.getName());
        assertEquals("SI_Order_In", orderIn.getShortName());
        assertEquals("OM_Order|" + NS, orderIn.getMapping());
        assertEquals("/p1:Order/Amount != '0'", orderIn.getCondition());
        assertEquals("/p1:Order/Amount NE 0", orderIn.getPiFormOfCondition());
        InterfaceSettings siB = receiverSettingsList.get(1).getInterfaceSettingsList().get(1);
        assertEquals("SI_B|" + NS, siB.getName());
        assertEquals("", siB.getCondition());
        assertEquals(null, siB.getMapping());

        assertTrue(receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), null, false, ProfileType.PIPELINE_INBOUND).isEmpty());
        assertTrue(receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), null, false, ProfileType.PIPELINE_INBOUND_CONVERSION).isEmpty());
        assertEquals(3, receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), List.of(), false, ProfileType.PIPELINE_ALL).size());
    }

    @Test
    void storedSettingsAreMergedIntoTheIcoOnTheInitialCheckAndUsedAsTheyAreLater() {
        List<ReceiverSettings> stored = receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), null, true, ProfileType.SINGLE_PROCESS);
        stored.get(0).setServiceName("Receiver_One");
        IFlowMigrationData orderIflow = new IFlowMigrationData();
        orderIflow.setIflowTechnicalName("Order_Receiver_One");
        stored.get(0).getInterfaceSettingsList().get(0).setIflowMigrationData(orderIflow);
        stored.get(1).setExcluded(true);
        stored.get(1).getInterfaceSettingsList().remove(1);
        stored.remove(2);

        List<ReceiverSettings> merged = receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), stored, true, ProfileType.SINGLE_PROCESS);

        assertEquals("Receiver_One", merged.get(0).getServiceName());
        assertSame(orderIflow, merged.get(0).getInterfaceSettingsList().get(0).getIflowMigrationData());
        assertTrue(merged.get(1).isExcluded());
        assertTrue(merged.get(1).getInterfaceSettingsList().get(1).isExcluded(), "an interface not stored follows its receiver");
        assertFalse(merged.get(2).isExcluded());
        assertEquals("BS_RECEIVER_3", merged.get(2).getServiceName());
        assertSame(stored, receiverSettingsService.getReceiverSettingsList(OrderScenario.ico(), stored, false, ProfileType.SINGLE_PROCESS));

        List<ReceiverProjectionConfig> projectionConfigs = receiverSettingsService.receiverSettingsListToReceiverProjectionConfigs(merged);
        assertEquals("|BS_RECEIVER_2", projectionConfigs.get(1).getName());
        assertTrue(projectionConfigs.get(1).isExcluded());
        assertEquals("/p1:Order/Amount NE 0", projectionConfigs.get(0).getInterfaceProjectionConfigs().get(0).getCondition());
        assertEquals("OM_Order|" + NS, projectionConfigs.get(0).getInterfaceProjectionConfigs().get(0).getMapping());
        assertEquals(2, projectionConfigs.get(1).getInterfaceProjectionConfigs().size());
    }
}
