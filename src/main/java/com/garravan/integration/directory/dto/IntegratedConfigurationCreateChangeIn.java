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
public class IntegratedConfigurationCreateChangeIn {

    @XmlElement(name = "ChangeListID")
    private String changeListID;

    @XmlElement(name = "IntegratedConfiguration")
    private List<RestrictedIntegratedConfiguration> integratedConfiguration = new ArrayList<>();
}
