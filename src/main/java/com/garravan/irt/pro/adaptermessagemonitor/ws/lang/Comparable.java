/*
 * Field-accessed JAXB type with no fields, bound under the schema type name Comparable.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.lang;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comparable")
public class Comparable {


}
