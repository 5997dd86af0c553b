package com.garravan.integration.directory.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ReadContextCode {
    @XmlEnumValue("User")
    USER
}
