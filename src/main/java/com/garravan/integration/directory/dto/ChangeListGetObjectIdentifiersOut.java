package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeListGetObjectIdentifiersOut {

    @XmlElement(name = "PartyID")
    private List<String> partyID = new ArrayList<>();

    @XmlElement(name = "BusinessSystemID")
    private List<CommunicationComponentID> businessSystemID = new ArrayList<>();

    @XmlElement(name = "BusinessComponentID")
    private List<CommunicationComponentID> businessComponentID = new ArrayList<>();

    @XmlElement(name = "CommunicationChannelID")
    private List<CommunicationChannelID> communicationChannelID = new ArrayList<>();

    @XmlElement(name = "ConfigurationScenarioID")
    private List<String> configurationScenarioID = new ArrayList<>();

    @XmlElement(name = "SenderAgreementID")
    private List<MessageHeaderID> senderAgreementID = new ArrayList<>();

    @XmlElement(name = "ReceiverAgreementID")
    private List<MessageHeaderID> receiverAgreementID = new ArrayList<>();

    @XmlElement(name = "ReceiverDeterminationID")
    private List<MessageHeaderID> receiverDeterminationID = new ArrayList<>();

    @XmlElement(name = "InterfaceDeterminationID")
    private List<MessageHeaderID> interfaceDeterminationID = new ArrayList<>();

    @XmlElement(name = "IntegratedConfigurationID")
    private List<MessageHeaderID> integratedConfigurationID = new ArrayList<>();

    @XmlElement(name = "LogMessageCollection")
    private LogMessageCollection logMessageCollection;
}
