package com.garravan.irt.pro.integration.transferring.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A test case of a testing template with the payloads of its messages (Base64 in the XML) and the key of its ICO
 */
@Getter
@Setter
@ToString(exclude = "messages")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestCaseWithMessages", propOrder = {
    "testCaseId",
    "testCaseTitle",
    "icoKey",
    "messages"
})
public class TestCaseWithMessages {

    @XmlElement(name = "TestCaseId")
    private String testCaseId;

    @XmlElement(name = "TestCaseTitle")
    private String testCaseTitle;

    @XmlElement(name = "IcoKey")
    private String icoKey;

    @XmlElement(name = "Message")
    @XmlElementWrapper(name = "Messages")
    private List<byte[]> messages = new ArrayList<>();
}
