/*
 * Field-accessed JAXB type with no fields of its own; @XmlSeeAlso makes JAXB load
 * OperationFailedException along with it, so that subtype can be bound too.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.exception;

import com.garravan.irt.pro.adaptermessagemonitor.ws.OperationFailedException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseException")
@XmlSeeAlso({
    OperationFailedException.class
})
public class BaseException {


}
