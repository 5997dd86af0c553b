package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class LogMessageItem {

    @XmlElement(name = "SeverityCode")
    private String severityCode;

    @XmlElement(name = "ClassificationCode")
    private String classificationCode;

    @XmlElement(name = "Message")
    private LONGDescription message;
}
