package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Getter
@Setter
@XmlRootElement(name = "IntegrationFlow")
@XmlAccessorType(XmlAccessType.FIELD)
public class IntegrationFlow {

    @XmlElement(name = "Name")
    private String name;

    @XmlElement(name = "Description")
    private List<LONGDescription> description = new ArrayList<>();

    @XmlElement(name = "IntegratedConfigurationID")
    private List<MessageHeaderID> integratedConfigurationID = new ArrayList<>();
}
