package com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace;

import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfAdminActionResult;
import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Results of an administrative action (resend, cancel): the n-th result belongs to the n-th message key
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdminActionResultMap", propOrder = {"keys", "values"})
public class AdminActionResultMap {

    protected ArrayOfString keys;
    protected ArrayOfAdminActionResult values;
}
