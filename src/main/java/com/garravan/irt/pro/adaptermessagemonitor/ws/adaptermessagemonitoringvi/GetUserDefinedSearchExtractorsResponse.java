package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfAttributeMetadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * The attributes the user-defined search extracts from messages of an interface
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"response"})
@XmlRootElement(name = "getUserDefinedSearchExtractorsResponse")
public class GetUserDefinedSearchExtractorsResponse {

    @XmlElement(name = "Response", namespace = "", required = true, nillable = true)
    protected ArrayOfAttributeMetadata response;
}
