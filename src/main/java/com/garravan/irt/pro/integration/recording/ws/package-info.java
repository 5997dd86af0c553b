/**
 * Messages of the web services of the application's component on the PI/PO system (the PROD component): test
 * messages it records and the messages it stores for the application to fetch
 */
@XmlSchema(namespace = "http://garravan.com/irt/recording", elementFormDefault = XmlNsForm.QUALIFIED)
package com.garravan.irt.pro.integration.recording.ws;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
