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
public class InboundProcessing {

    @XmlElement(name = "CommunicationChannel")
    private CommunicationChannelID communicationChannel;

    @XmlElement(name = "SenderInterfaceSoftwareComponentVersion")
    private String senderInterfaceSoftwareComponentVersion;

    @XmlElement(name = "AdapterSpecificAttribute")
    private List<GenericProperty> adapterSpecificAttribute = new ArrayList<>();

    @XmlElement(name = "AdapterSpecificTableAttribute")
    private List<GenericPropertyTable> adapterSpecificTableAttribute = new ArrayList<>();
}
