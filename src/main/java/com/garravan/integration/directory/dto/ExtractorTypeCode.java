package com.garravan.integration.directory.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ExtractorTypeCode {
    @XmlEnumValue("XPath")
    X_PATH,
    @XmlEnumValue("Constant")
    CONSTANT,
    @XmlEnumValue("ContextObject")
    CONTEXT_OBJECT,
    @XmlEnumValue("MessageHeaderField")
    MESSAGE_HEADER_FIELD,
    @XmlEnumValue("TechnicalContextObject")
    TECHNICAL_CONTEXT_OBJECT
}
