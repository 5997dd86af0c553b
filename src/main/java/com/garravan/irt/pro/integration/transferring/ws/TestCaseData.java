package com.garravan.irt.pro.integration.transferring.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestCaseData", propOrder = {
    "testCaseId",
    "testCaseTitle"
})
public class TestCaseData {

    @XmlElement(name = "TestCaseId")
    private String testCaseId;

    @XmlElement(name = "TestCaseTitle")
    private String testCaseTitle;
}
