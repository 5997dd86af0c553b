package com.garravan.irt.pro.integration.transferring.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The logging and staging settings of an ICO (as in xiadapter.logger.conf / xiadapter.stage.conf, e.g. "BI=1,AM=1")
 */
@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ICOConfiguration", propOrder = {
    "icoKey",
    "loggingConfiguration",
    "stagingConfiguration"
})
public class ICOConfiguration {

    @XmlElement(name = "IcoKey")
    private String icoKey;

    @XmlElement(name = "LoggingConfiguration")
    private String loggingConfiguration;

    @XmlElement(name = "StagingConfiguration")
    private String stagingConfiguration;
}
