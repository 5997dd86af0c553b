package com.garravan.irt.common.model;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.exception.ApplicationModelException;
import com.garravan.irt.common.model.exception.DataDeserializationException;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * CPI integration object data: when a new version of an iFlow counts as changed, and what an iFlow chain needs.
 */
class CpiIntegrationObjectDataTest {

    private static CpiIntegrationObjectData iflow(String technicalName, long modifiedAt, String status) {
        CpiIntegrationObjectData data = new CpiIntegrationObjectData();
        data.setTechnicalName(technicalName);
        data.setExternalId("ext-" + technicalName);
        data.setModificationDate(new Date(modifiedAt));
        data.setDeploymentDate(new Date(modifiedAt + 1000));
        data.setStatus(status);
        return data;
    }

    private static CpiObjectShortInfo shortInfo(String technicalName) {
        CpiObjectShortInfo shortInfo = new CpiObjectShortInfo();
        shortInfo.setTechnicalName(technicalName);
        return shortInfo;
    }

    @Test
    void aNewVersionIsChangedWhenItsDatesStatusOrIdDiffer() {
        CpiIntegrationObjectData stored = iflow("OrderFlow", 1_700_000_000_000L, "STARTED");
        stored.setIntegrationObject(new IntegrationObject());
        stored.getIntegrationObject().setDeleted(true);

        CpiIntegrationObjectData sameVersion = iflow("OrderFlow", 1_700_000_000_000L, "STARTED");
        sameVersion.setDisplayedName("Order flow, renamed");
        assertFalse(stored.isChanged(sameVersion));

        CpiIntegrationObjectData redeployed = iflow("OrderFlow", 1_700_000_000_000L, "STARTED");
        redeployed.setDeploymentDate(new Date(1_700_000_500_000L));
        CpiIntegrationObjectData failed = iflow("OrderFlow", 1_700_000_000_000L, "ERROR");
        CpiIntegrationObjectData modified = iflow("OrderFlow", 1_700_000_000_001L, "STARTED");
        CpiIntegrationObjectData undeployed = iflow("OrderFlow", 1_700_000_000_000L, "STARTED");
        undeployed.setDeploymentDate(null);
        for (CpiIntegrationObjectData newVersion : Arrays.asList(redeployed, failed, modified, undeployed)) {
            assertTrue(stored.isChanged(newVersion));
        }
        assertThrows(IllegalArgumentException.class, () -> stored.isChanged(iflow("InvoiceFlow", 1_700_000_000_000L, "STARTED")));

        stored.updateContent(failed);
        assertEquals("ERROR", stored.getStatus());
        assertFalse(stored.getIntegrationObject().isDeleted());
        assertFalse(stored.isChanged(failed));
        assertEquals(CpiIntegrationObjectData.buildHash("OrderFlow"), stored.getHash());
    }

    @Test
    void anIFlowChainNeedsASenderAndChainedIFlows() {
        CpiIntegrationObjectData chainData = iflow("OrderChain", 1_700_000_000_000L, "STARTED");
        IntegrationObject chain = new IntegrationObject();
        chain.setObjectType(IntegrationObjectType.CHAIN);
        chain.setObjectData(chainData);

        ApplicationModelException noSender = assertThrows(ApplicationModelException.class, chain::throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain);
        assertEquals("Sender IFlow is required for the IFlow Chain 'OrderChain'", noSender.getMessage());

        chainData.getDeserializedAdditionalData().setSenderIFlow(shortInfo("OrderSender"));
        ApplicationModelException noChained = assertThrows(ApplicationModelException.class, chain::throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain);
        assertEquals("At least one Sender IFlow is required for the IFlow Chain 'OrderChain'", noChained.getMessage());

        chainData.getDeserializedAdditionalData().getChainedIFlows().addAll(Arrays.asList(shortInfo("OrderMapping"), shortInfo("OrderReceiver")));
        assertDoesNotThrow(chain::throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain);
        assertEquals(Arrays.asList("OrderSender", "OrderMapping", "OrderReceiver"), chain.getCpiIntegrationObjectData().getIflowChainTechnicalNames());

        chainData.serializeAdditionalData();
        CpiIntegrationObjectData stored = iflow("OrderChain", 1_700_000_000_000L, "STARTED");
        stored.setAdditionalData(chainData.getAdditionalData());
        assertEquals(Arrays.asList("OrderMapping", "OrderReceiver"), stored.getChainedIFlowTechnicalNames());
        assertEquals(3, stored.getIflowChains().size());

        stored.setAdditionalData("{\"senderIFlow\": [");
        assertThrows(DataDeserializationException.class, stored::getIflowChainTechnicalNames);
    }
}
