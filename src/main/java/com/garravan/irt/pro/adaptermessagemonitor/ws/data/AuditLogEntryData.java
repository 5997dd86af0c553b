package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Getter;
import lombok.Setter;

/**
 * An entry of a message's audit log
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuditLogEntryData", propOrder = {"timeStamp", "status", "localizedText"})
public class AuditLogEntryData {

    protected XMLGregorianCalendar timeStamp;
    protected String status;
    protected String localizedText;
}
