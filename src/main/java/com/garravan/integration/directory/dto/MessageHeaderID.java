package com.garravan.integration.directory.dto;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang3.StringUtils;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageHeaderID {

    @XmlElement(name = "SenderPartyID")
    private String senderPartyID;

    @XmlElement(name = "SenderComponentID")
    private String senderComponentID;

    @XmlElement(name = "InterfaceName")
    private String interfaceName;

    @XmlElement(name = "InterfaceNamespace")
    private String interfaceNamespace;

    @XmlElement(name = "ReceiverPartyID")
    private String receiverPartyID;

    @XmlElement(name = "ReceiverComponentID")
    private String receiverComponentID;

    @Override
    public String toString() {
        return StringUtils.joinWith("|", senderPartyID, senderComponentID, interfaceName, interfaceNamespace, receiverPartyID, receiverComponentID);
    }
}
