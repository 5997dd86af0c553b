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
public class MappingParameters {

    @XmlElement(name = "String")
    private List<GenericProperty> string = new ArrayList<>();

    @XmlElement(name = "Integer")
    private List<IntegerProperty> integer = new ArrayList<>();

    @XmlElement(name = "Channel")
    private List<ChannelProperty> channel = new ArrayList<>();
}
