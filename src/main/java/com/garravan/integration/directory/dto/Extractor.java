package com.garravan.integration.directory.dto;

import lombok.Getter;
import lombok.Setter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Extractor {

    @XmlElement(name = "TypeID")
    private ExtractorTypeCode typeID;

    @XmlElement(name = "Value")
    private String value;

    @XmlElement(name = "Datatype")
    private String datatype;

    @XmlElement(name = "ContextObjectName")
    private String contextObjectName;

    @XmlElement(name = "ContextObjectNamespace")
    private String contextObjectNamespace;
}
