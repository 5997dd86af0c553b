package com.garravan.irt.pro.integration.recording.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Answer of the PROD component: ResponseCode SUCCESS with e.g. the stored message's id as ResponseMessage, else the error
 */
@Data
@XmlRootElement(name = "MessageObjectOut")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageObjectOut {

    @XmlElement(name = "ResponseCode")
    private String responseCode;

    @XmlElement(name = "ResponseMessage")
    private String responseMessage;
}
