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
public class Receivers750 {

    @XmlElement(name = "ReceiverRule")
    private List<ReceiverDeterminationRule> receiverRule = new ArrayList<>();

    @XmlElement(name = "NoReceiverBehaviour")
    private String noReceiverBehaviour;

    @XmlElement(name = "NoReceiverReceiver")
    private CommunicationPartnerExtractor noReceiverReceiver;
}
