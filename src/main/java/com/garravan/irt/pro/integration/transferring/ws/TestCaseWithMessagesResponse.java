/*
 * Holds one reply carrying a TestCaseWithMessages object, an ICOConfiguration, and a text message
 * and code, as a JAXB-bound bean that callers fill through the setters and that JAXB writes or
 * reads through the fields.
 */
package com.garravan.irt.pro.integration.transferring.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * FIELD access makes JAXB bind the private fields directly, so the getters and setters are not
 * consulted during marshalling; no propOrder is declared, so element order is left to JAXB's
 * default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCaseWithMessagesResponse {

    @XmlElement(name = "TestCaseWithMessages")
    private TestCaseWithMessages testCaseWithMessages;

    @XmlElement(name = "ICOConfiguration")
    private ICOConfiguration icoConfiguration;

    @XmlElement(name = "ResponseMessage")
    private String responseMessage;

    @XmlElement(name = "ResponseCode")
    private String responseCode;

    public TestCaseWithMessages getTestCaseWithMessages() {
        return testCaseWithMessages;
    }

    public void setTestCaseWithMessages(TestCaseWithMessages testCaseWithMessages) {
        this.testCaseWithMessages = testCaseWithMessages;
    }

    public ICOConfiguration getIcoConfiguration() {
        return icoConfiguration;
    }

    public void setIcoConfiguration(ICOConfiguration icoConfiguration) {
        this.icoConfiguration = icoConfiguration;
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
        // Null fields print as null, and the two nested objects appear through their own toString.
        return "TestCaseWithMessagesResponse{" +
                "testCaseWithMessages=" + testCaseWithMessages +
                ", icoConfiguration=" + icoConfiguration +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
