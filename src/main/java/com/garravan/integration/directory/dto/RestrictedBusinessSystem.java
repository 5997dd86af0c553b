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
public class RestrictedBusinessSystem {

    @XmlElement(name = "MasterLanguage")
    private String masterLanguage;

    @XmlElement(name = "AdministrativeData")
    private RestrictedObjectAdministrativeData administrativeData;

    @XmlElement(name = "Description")
    @Builder.Default
    private List<LONGDescription> description = new ArrayList<>();

    @XmlElement(name = "BusinessSystemID")
    private CommunicationComponentID businessSystemID;

    @XmlElement(name = "AdditionalIdentifier")
    private CommunicationComponentAdditionalIdentifier additionalIdentifier;

    @XmlElement(name = "CacheNotification")
    private CacheNotification cacheNotification;

    @XmlElement(name = "AssignedUser")
    @Builder.Default
    private List<String> assignedUser = new ArrayList<>();
}
