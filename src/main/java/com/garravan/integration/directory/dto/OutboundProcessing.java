package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class OutboundProcessing {

    @XmlElement(name = "Receiver")
    private CommunicationComponentID receiver;

    @XmlElement(name = "ReceiverInterface")
    private DesignObjectID receiverInterface;

    @XmlElement(name = "CommunicationChannel")
    private CommunicationChannelID communicationChannel;

    @XmlElement(name = "HeaderMapping")
    private HeaderMapping headerMapping;
}
