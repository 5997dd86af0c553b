/*
 * Bundles one TestingTemplateWithTestCases object, a list of ICOConfiguration entries, and a
 * response message and code into a JAXB-bound reply. Fields are bound directly through FIELD
 * access and no propOrder is declared, so element order is left to JAXB's default.
 */
package com.garravan.irt.pro.integration.transferring.ws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class TestingTemplateWithTestCasesResponse {

    @XmlElement(name = "TestingTemplateWithTestCases")
    private TestingTemplateWithTestCases testingTemplateWithTestCases;

    /**
     * Without an XmlElementWrapper, each list entry is written as its own repeated
     * IcoConfigurationList element directly under the parent, not nested inside a container
     * element.
     */
    @XmlElement(name = "IcoConfigurationList")
    private List<ICOConfiguration> icoConfigurationList;

    @XmlElement(name = "ResponseMessage")
    private String responseMessage;

    @XmlElement(name = "ResponseCode")
    private String responseCode;

    public TestingTemplateWithTestCases getTestingTemplateWithTestCases() {
        return testingTemplateWithTestCases;
    }

    public void setTestingTemplateWithTestCases(TestingTemplateWithTestCases testingTemplateWithTestCases) {
        this.testingTemplateWithTestCases = testingTemplateWithTestCases;
    }

    /**
     * Unlike the lazily created list in TestCasesDataResponse, this getter returns null when
     * nothing was set or unmarshalled.
     */
    public List<ICOConfiguration> getIcoConfigurationList() {
        return icoConfigurationList;
    }

    public void setIcoConfigurationList(List<ICOConfiguration> icoConfigurationList) {
        this.icoConfigurationList = icoConfigurationList;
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
        // The list prints through its own toString, with each entry's toString inside brackets.
        return "TestingTemplateWithTestCasesResponse{" +
                "testingTemplateWithTestCases=" + testingTemplateWithTestCases +
                ", icoConfigurationList=" + icoConfigurationList +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
