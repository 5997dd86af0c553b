/*
 * Pairs a testing template id with its title as a JAXB-bound bean, written as TestingTemplateId
 * then TestingTemplateTitle in that fixed order.
 */
package com.garravan.irt.pro.integration.transferring.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The trailing comma inside propOrder is legal in a Java array initializer and adds no extra
 * property.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestingTemplateData", propOrder = {
    "testingTemplateId",
    "testingTemplateTitle",
})
public class TestingTemplateData {

    @XmlElement(name = "TestingTemplateId")
    private String testingTemplateId;

    @XmlElement(name = "TestingTemplateTitle")
    private String testingTemplateTitle;

    public String getTestingTemplateId() {
        return testingTemplateId;
    }

    public void setTestingTemplateId(String testingTemplateId) {
        this.testingTemplateId = testingTemplateId;
    }

    public String getTestingTemplateTitle() {
        return testingTemplateTitle;
    }

    public void setTestingTemplateTitle(String testingTemplateTitle) {
        this.testingTemplateTitle = testingTemplateTitle;
    }

    @Override
    public String toString() {
        // Both values are wrapped in quotes, so a null field prints as 'null' with the quotes.
        return "TestingTemplateData{" +
                "testingTemplateId='" + testingTemplateId + '\'' +
                ", testingTemplateTitle='" + testingTemplateTitle + '\'' +
                '}';
    }
}
