/*
 * Carries a list of TestingTemplateData entries plus a response message and code as a JAXB reply.
 * The entries are written as TestingTemplateData elements inside a TestingTemplateDataList
 * wrapper, in the order propOrder fixes.
 */
package com.garravan.irt.pro.integration.transferring.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestingTemplatesDataResponse", propOrder = {
    "testingTemplateDataList",
    "responseMessage",
    "responseCode"
})
public class TestingTemplatesDataResponse {

    // The list starts empty at construction, so a fresh instance returns a usable list; passing
    // null to the setter replaces it, after which the getter returns null.
    @XmlElement(name = "TestingTemplateData")
    @XmlElementWrapper(name = "TestingTemplateDataList")
    private List<TestingTemplateData> testingTemplateDataList = new ArrayList<>();

    @XmlElement(name = "ResponseMessage")
    private String responseMessage;

    @XmlElement(name = "ResponseCode")
    private String responseCode;


    public List<TestingTemplateData> getTestingTemplateDataList() {
        return testingTemplateDataList;
    }

    public void setTestingTemplateDataList(List<TestingTemplateData> testingTemplateDataList) {
        this.testingTemplateDataList = testingTemplateDataList;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        // Reads the field directly and prints every entry through TestingTemplateData's toString,
        // so a long list gives long output.
        return "TestingTemplatesDataResponse{" +
                "testingTemplateDataList=" + testingTemplateDataList +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
