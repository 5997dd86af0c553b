package com.garravan.irt.pro.integration.recording.ws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "DeleteStoredMessagesIn")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeleteStoredMessagesIn {

    @XmlElement(name = "MessageId")
    private List<String> messageIds;
}
