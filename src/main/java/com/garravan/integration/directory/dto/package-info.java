@XmlSchema(namespace = "http://sap.com/xi/BASIS")
package com.garravan.integration.directory.dto;

import javax.xml.bind.annotation.XmlSchema;
