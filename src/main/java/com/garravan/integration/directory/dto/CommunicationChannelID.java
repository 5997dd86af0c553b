package com.garravan.integration.directory.dto;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang3.StringUtils;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class CommunicationChannelID {

    @XmlElement(name = "PartyID")
    private String partyID;

    @XmlElement(name = "ComponentID")
    private String componentID;

    @XmlElement(name = "ChannelID")
    private String channelID;

    @Override
    public String toString() {
        return StringUtils.joinWith("|", partyID, componentID, channelID);
    }
}
