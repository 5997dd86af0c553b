package com.garravan.integration.directory.dto;

import lombok.AccessLevel;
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
public class IntegratedConfigurationReceiverInterfaceRule {

    @XmlElement(name = "Operation")
    private String operation;

    @XmlElement(name = "Condition")
    private Condition condition;

    @XmlElement(name = "Mapping")
    private DesignObjectID mapping;

    @XmlElement(name = "MappingParameters")
    private MappingParameters mappingParameters;

    @XmlElement(name = "Interface")
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private List<DesignObjectID> _interface = new ArrayList<>();

    public List<DesignObjectID> getInterface() {
        return _interface;
    }
}
