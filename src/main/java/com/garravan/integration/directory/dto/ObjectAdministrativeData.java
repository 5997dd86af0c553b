package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectAdministrativeData {

    @XmlElement(name = "ResponsibleUserAccountID")
    private String responsibleUserAccountID;

    @XmlElement(name = "LastChangeUserAccountID")
    private String lastChangeUserAccountID;

    @XmlElement(name = "LastChangeDateTime")
    private String lastChangeDateTime;

    @XmlElement(name = "FolderPathID")
    private String folderPathID;
}
