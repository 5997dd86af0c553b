package com.garravan.integration.directory.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang3.StringUtils;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
public class CommunicationComponentID {

    @XmlElement(name = "PartyID")
    private String partyID;

    @XmlElement(name = "ComponentID")
    private String componentID;

    @Override
    public String toString() {
        return StringUtils.joinWith("|", partyID, componentID);
    }
}
