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
public class TemplateBasedCommunicationChannel {

    @XmlElement(name = "MasterLanguage")
    private String masterLanguage;

    @XmlElement(name = "Description")
    private List<LONGDescription> description = new ArrayList<>();

    @XmlElement(name = "CommunicationChannelID")
    private CommunicationChannelID communicationChannelID;

    @XmlElement(name = "ChannelTemplate")
    private DesignObjectID channelTemplate;
}
