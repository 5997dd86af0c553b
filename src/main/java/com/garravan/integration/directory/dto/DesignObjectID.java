package com.garravan.integration.directory.dto;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class DesignObjectID {

    @XmlElement(name = "Name")
    private String name;

    @XmlElement(name = "Namespace")
    private String namespace;

    @XmlElement(name = "SoftwareComponentVersionID")
    private String softwareComponentVersionID;
}
