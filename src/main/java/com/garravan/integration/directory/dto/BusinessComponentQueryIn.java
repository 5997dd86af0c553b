package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class BusinessComponentQueryIn {

    @XmlElement(name = "BusinessComponentID")
    private CommunicationComponentID businessComponentID;
}
