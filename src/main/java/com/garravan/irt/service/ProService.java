package com.garravan.irt.service;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.BusinessComponentClient;
import com.garravan.integration.directory.ChangeListClient;
import com.garravan.integration.directory.CommunicationChannelClient;
import com.garravan.integration.directory.IntegratedConfiguration750Client;
import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.ReceiverAgreementClient;
import com.garravan.integration.directory.SenderAgreementClient;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

/**
 * Base of the services working with the Integration Directory of a PI/PO system
 */
public abstract class ProService {

    protected final IntegratedConfigurationClient integratedConfigurationClient;
    protected final IntegratedConfiguration750Client integratedConfiguration750Client;
    protected final SenderAgreementClient senderAgreementClient;
    protected final ReceiverAgreementClient receiverAgreementClient;
    protected final CommunicationChannelClient communicationChannelClient;
    protected final BusinessComponentClient businessComponentClient;
    protected final ChangeListClient changeListClient;

    protected ProService(
        IntegratedConfigurationClient integratedConfigurationClient,
        IntegratedConfiguration750Client integratedConfiguration750Client,
        SenderAgreementClient senderAgreementClient,
        ReceiverAgreementClient receiverAgreementClient,
        CommunicationChannelClient communicationChannelClient,
        BusinessComponentClient businessComponentClient,
        ChangeListClient changeListClient
    ) {
        this.integratedConfigurationClient = integratedConfigurationClient;
        this.integratedConfiguration750Client = integratedConfiguration750Client;
        this.senderAgreementClient = senderAgreementClient;
        this.receiverAgreementClient = receiverAgreementClient;
        this.communicationChannelClient = communicationChannelClient;
        this.businessComponentClient = businessComponentClient;
        this.changeListClient = changeListClient;
    }

    /**
     * @return the keys of all integrated configurations of the system
     */
    protected List<MessageHeaderID> getIntegratedConfigurationList(ConnectionProperties connectionProperties) throws DirectoryOperationException {
        return integratedConfigurationClient.query(connectionProperties, new MessageHeaderID());
    }
}
