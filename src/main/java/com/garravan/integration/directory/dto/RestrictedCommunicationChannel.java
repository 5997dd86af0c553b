package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
public class RestrictedCommunicationChannel {

    @XmlElement(name = "MasterLanguage")
    private String masterLanguage;

    @XmlElement(name = "AdministrativeData")
    private RestrictedObjectAdministrativeData administrativeData;

    @XmlElement(name = "Description")
    @Builder.Default
    private List<LONGDescription> description = new ArrayList<>();

    @XmlElement(name = "CommunicationChannelID")
    private CommunicationChannelID communicationChannelID;

    @XmlElement(name = "AdapterMetadata")
    private DesignObjectID adapterMetadata;

    @XmlElement(name = "Direction")
    private CommunicationChannelDirection direction;

    @XmlElement(name = "TransportProtocol")
    private String transportProtocol;

    @XmlElement(name = "TransportProtocolVersion")
    private String transportProtocolVersion;

    @XmlElement(name = "MessageProtocol")
    private String messageProtocol;

    @XmlElement(name = "MessageProtocolVersion")
    private String messageProtocolVersion;

    @XmlElement(name = "AdapterEngineName")
    private String adapterEngineName;

    @XmlElement(name = "AdapterSpecificAttribute")
    @Builder.Default
    private List<GenericProperty> adapterSpecificAttribute = new ArrayList<>();

    @XmlElement(name = "AdapterSpecificTableAttribute")
    @Builder.Default
    private List<GenericPropertyTable> adapterSpecificTableAttribute = new ArrayList<>();

    @XmlElement(name = "ModuleProcess")
    private ModuleProcess moduleProcess;

    @XmlElement(name = "SenderIdentifier")
    private ChannelAdditionalIdentifier senderIdentifier;

    @XmlElement(name = "ReceiverIdentifier")
    private ChannelAdditionalIdentifier receiverIdentifier;
}
