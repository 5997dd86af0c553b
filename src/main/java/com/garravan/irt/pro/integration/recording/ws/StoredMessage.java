package com.garravan.irt.pro.integration.recording.ws;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A message stored by the PROD component; the payload only when asked for
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
public class StoredMessage {

    @XmlElement(name = "MessageId")
    private String messageId;

    @XmlElement(name = "StoredAt")
    private Date storedAt;

    @XmlElement(name = "Payload")
    private byte[] payload;
}
