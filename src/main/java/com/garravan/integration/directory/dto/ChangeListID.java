package com.garravan.integration.directory.dto;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeListID {

    @XmlElement(name = "ChangeListID")
    private String changeListID;
}
