package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class CommunicationPartnerExtractor {

    @XmlElement(name = "CommunicationParty")
    private Extractor communicationParty;

    @XmlElement(name = "CommunicationPartySchema")
    private String communicationPartySchema;

    @XmlElement(name = "CommunicationPartyAgency")
    private String communicationPartyAgency;

    @XmlElement(name = "CommunicationComponent")
    private Extractor communicationComponent;
}
