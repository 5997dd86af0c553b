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
public class IntegratedConfiguration750 {

    @XmlElement(name = "MasterLanguage")
    private String masterLanguage;

    @XmlElement(name = "AdministrativeData")
    private ObjectAdministrativeData administrativeData;

    @XmlElement(name = "Description")
    private List<LONGDescription> description = new ArrayList<>();

    @XmlElement(name = "IntegratedConfigurationID")
    private MessageHeaderID integratedConfigurationID;

    @XmlElement(name = "InboundProcessing")
    private InboundProcessing inboundProcessing;

    @XmlElement(name = "Receivers")
    private Receivers750 receivers;

    @XmlElement(name = "ReceiverInterfaces")
    private List<ReceiverInterfaces> receiverInterfaces = new ArrayList<>();

    @XmlElement(name = "OutboundProcessing")
    private List<OutboundProcessing> outboundProcessing = new ArrayList<>();

    @XmlElement(name = "PrefixNamespaceMapping")
    private List<PrefixNamespaceMapping> prefixNamespaceMapping = new ArrayList<>();
}
