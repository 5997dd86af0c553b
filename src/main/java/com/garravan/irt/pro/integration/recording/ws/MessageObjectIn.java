package com.garravan.irt.pro.integration.recording.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A message for the PROD component to record for a web application
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "MessageObjectIn")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageObjectIn {

    @XmlElement(name = "Payload")
    private String payload;

    @XmlElement(name = "WebApplicationId")
    private String webApplicationId;

    @XmlElement(name = "IntegrationType")
    private IntegrationType integrationType;
}
