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

@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestingTemplateWithTestCases", propOrder = {
    "testingTemplateId",
    "testingTemplateTitle",
    "testCases"
})
public class TestingTemplateWithTestCases {

    @XmlElement(name = "TestingTemplateId")
    private String testingTemplateId;

    @XmlElement(name = "TestingTemplateTitle")
    private String testingTemplateTitle;

    @XmlElement(name = "TestCaseWithMessages")
    @XmlElementWrapper(name = "TestCases")
    private List<TestCaseWithMessages> testCases = new ArrayList<>();
}
