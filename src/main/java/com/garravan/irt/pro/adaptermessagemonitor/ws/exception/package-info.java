/**
 * Puts every JAXB type of this package into the given namespace.
 */
@XmlSchema(namespace = "urn:com.sap.exception")
package com.garravan.irt.pro.adaptermessagemonitor.ws.exception;

import javax.xml.bind.annotation.XmlSchema;
