package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.InterfaceDetermination;
import com.garravan.integration.directory.dto.InterfaceDeterminationRule;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.integration.directory.dto.Receivers750;
import com.garravan.integration.directory.dto.SenderAgreement;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.dto.DualStackData;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Dual-stack scenarios (receiver determination, interface determinations, sender agreement) seen as the integrated
 * configuration they amount to. Their parts are integration objects of the agent that name the receiver
 * determination's object as their primary one; each holds its tracked object, stored as its Directory XML.
 */
@Service
@RequiredArgsConstructor
public class DualStackMigrationService {

    private static final Map<Class<?>, JAXBContext> JAXB_CONTEXTS = new ConcurrentHashMap<>();

    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;
    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;

    public DualStackData collectDualStackData(String integrationObjectId, String organizationId, boolean batchMode) {
        IntegrationObject receiverDeterminationObject = integrationObjectServiceFacade.getIntegrationObjectById(integrationObjectId, organizationId, batchMode);
        DualStackData dualStackData = new DualStackData(readPayload(receiverDeterminationObject, ReceiverDetermination.class, batchMode));
        IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(organizationId);
        criteria.setAgentId(receiverDeterminationObject.getAgentId());
        criteria.setDeleted(false);
        criteria.setInitObjectData(true);
        for (IntegrationObject part : integrationObjectServiceFacade.searchByCriteria(criteria, batchMode)) {
            ProIntegrationObjectData partData = part.getProIntegrationObjectData();
            if (partData == null || !integrationObjectId.equals(partData.getDeserializedAdditionalData().getPrimaryIntegrationObjectId())) {
                continue;
            }
            TrackedObject trackedObject = trackedObjectDao.getById(partData.getDeserializedAdditionalData().getTrackedObjectId(), batchMode);
            switch (trackedObject.getObjectType()) {
                case SENDER_AGREEMENT:
                    dualStackData.setSenderAgreement(part);
                    break;
                case INTERFACE_DETERMINATION:
                    dualStackData.getInterfaceDeterminations().add(unmarshal(trackedObject, InterfaceDetermination.class, batchMode));
                    break;
                default:
                    // receiver agreements don't change the routing
            }
        }
        return dualStackData;
    }

    /**
     * @return the receivers of the receiver determination, the receiver interfaces of the interface determinations and
     * the sender channel of the sender agreement (when there is one) as one integrated configuration
     */
    public IntegratedConfiguration750 prepareIntegratedConfiguration(
        ProIntegrationObjectData proIntegrationObjectData,
        DualStackData dualStackData,
        IntegrationObject senderAgreement,
        String organizationId,
        boolean batchMode
    ) {
        ReceiverDetermination receiverDetermination = dualStackData.getReceiverDetermination();
        IntegratedConfiguration750 integratedConfiguration = new IntegratedConfiguration750();
        integratedConfiguration.setIntegratedConfigurationID(receiverDetermination.getReceiverDeterminationID());
        Receivers750 receivers = new Receivers750();
        receivers.setReceiverRule(receiverDetermination.getRule());
        receivers.setNoReceiverBehaviour(receiverDetermination.getNoReceiverBehaviour());
        receivers.setNoReceiverReceiver(receiverDetermination.getNoReceiverReceiver());
        integratedConfiguration.setReceivers(receivers);
        for (InterfaceDetermination interfaceDetermination : dualStackData.getInterfaceDeterminations()) {
            MessageHeaderID key = interfaceDetermination.getInterfaceDeterminationID();
            ReceiverInterfaces receiverInterfaces = new ReceiverInterfaces();
            receiverInterfaces.setReceiver(new CommunicationComponentID(key.getReceiverPartyID(), key.getReceiverComponentID()));
            for (InterfaceDeterminationRule rule : interfaceDetermination.getRule()) {
                IntegratedConfigurationReceiverInterfaceRule receiverInterfaceRule = new IntegratedConfigurationReceiverInterfaceRule();
                receiverInterfaceRule.setCondition(rule.getCondition());
                receiverInterfaceRule.setMapping(rule.getMapping());
                receiverInterfaceRule.getInterface().addAll(rule.getInterface());
                receiverInterfaces.getReceiverInterfaceRule().add(receiverInterfaceRule);
            }
            integratedConfiguration.getReceiverInterfaces().add(receiverInterfaces);
        }
        if (senderAgreement != null) {
            SenderAgreement senderAgreementData = readPayload(senderAgreement, SenderAgreement.class, batchMode);
            InboundProcessing inboundProcessing = new InboundProcessing();
            inboundProcessing.setCommunicationChannel(senderAgreementData.getCommunicationChannel());
            inboundProcessing.getAdapterSpecificAttribute().addAll(senderAgreementData.getAdapterSpecificAttribute());
            integratedConfiguration.setInboundProcessing(inboundProcessing);
        }
        return integratedConfiguration;
    }

    private <T> T readPayload(IntegrationObject integrationObject, Class<T> type, boolean batchMode) {
        String trackedObjectId = integrationObject.getProIntegrationObjectData().getDeserializedAdditionalData().getTrackedObjectId();
        return unmarshal(trackedObjectDao.getById(trackedObjectId, batchMode), type, batchMode);
    }

    private <T> T unmarshal(TrackedObject trackedObject, Class<T> type, boolean batchMode) {
        byte[] payload = blobStoreEntryDao.getById(trackedObject.getPayloadId(), batchMode).getDecompressedPayload();
        try {
            JAXBContext jaxbContext = JAXB_CONTEXTS.get(type);
            if (jaxbContext == null) {
                jaxbContext = JAXBContext.newInstance(type);
                JAXB_CONTEXTS.put(type, jaxbContext);
            }
            return jaxbContext.createUnmarshaller().unmarshal(new StreamSource(new ByteArrayInputStream(payload)), type).getValue();
        } catch (JAXBException ex) {
            throw new ApplicationException(String.format("Can't read %s", trackedObject), ex);
        }
    }
}
