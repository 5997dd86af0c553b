package com.garravan.irt.pro.integration.recording.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "GetStoredMessagesOut")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetStoredMessagesOut {

    @XmlElement(name = "StoredMessage")
    private List<StoredMessage> storedMessages = new ArrayList<>();

    @XmlElement(name = "ErrorMessage")
    private String errorMessage;
}
