/*
 * Carries a list of TestCaseData entries plus a response message and code as a JAXB bean. The list
 * is written as TestCaseData elements nested inside a TestCaseDataList wrapper, followed by
 * ResponseMessage and ResponseCode in the order propOrder fixes.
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
@XmlType(name = "TestCasesDataResponse", propOrder = {
    "testCaseDataList",
    "responseMessage",
    "responseCode"
})
public class TestCasesDataResponse {

    @XmlElement(name = "TestCaseData")
    @XmlElementWrapper(name = "TestCaseDataList")
    private List<TestCaseData> testCaseDataList;

    @XmlElement(name = "ResponseMessage")
    private String responseMessage;

    @XmlElement(name = "ResponseCode")
    private String responseCode;


    // Creates and stores an empty list on the first call while the field is null, as after
    // unmarshalling a reply without the wrapper. Callers can therefore add to the returned list
    // and never receive null.
    public List<TestCaseData> getTestCaseDataList() {
        if (testCaseDataList == null) {
            testCaseDataList = new ArrayList<>();
        }
        return this.testCaseDataList;
    }

    public void setTestCaseDataList(List<TestCaseData> testCaseDataList) {
        this.testCaseDataList = testCaseDataList;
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
        // Goes through the getter, so printing can itself create the empty list, and it shows only
        // the entry count rather than the entries.
        return "TestCasesDataResponse{" +
                "testCaseDataList size=" + getTestCaseDataList().size() +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseCode='" + responseCode + '\'' +
                '}';
    }
}
