package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessStep {

    @XmlElement(name = "ModuleName")
    private String moduleName;

    @XmlElement(name = "ModuleType")
    private String moduleType;

    @XmlElement(name = "ParameterGroupID")
    private String parameterGroupID;
}
