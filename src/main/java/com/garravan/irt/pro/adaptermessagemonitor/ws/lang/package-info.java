/**
 * Puts every JAXB type of this package into the given namespace.
 */
@XmlSchema(namespace = "urn:java.lang")
package com.garravan.irt.pro.adaptermessagemonitor.ws.lang;

import javax.xml.bind.annotation.XmlSchema;
