package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;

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
public class ConfigurationScenario {

    @XmlElement(name = "MasterLanguage")
    private String masterLanguage;

    @XmlElement(name = "AdministrativeData")
    private ObjectAdministrativeData administrativeData;

    @XmlElement(name = "Description")
    private List<LONGDescription> description = new ArrayList<>();

    @XmlElement(name = "ConfigurationScenarioID")
    private String configurationScenarioID;
}
