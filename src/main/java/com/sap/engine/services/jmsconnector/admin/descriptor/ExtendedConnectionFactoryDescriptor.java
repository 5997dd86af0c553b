package com.sap.engine.services.jmsconnector.admin.descriptor;

import com.sap.engine.services.jmsconnector.deploy.ConnectionFactoryDescriptor;

import java.util.Properties;

import javax.xml.bind.annotation.XmlTransient;

/**
 * A connection factory as jms-resources XML describes it: the 6.40 form with the provider's properties.
 */
public class ExtendedConnectionFactoryDescriptor extends ConnectionFactoryDescriptor {
  private static final long serialVersionUID = 1L;

  @XmlTransient
  private final Properties properties = new Properties();

  public ExtendedConnectionFactoryDescriptor(String name, String type, String className, String contextFactory,
                                             String providerUrl, String lookup) {
    super(name, type, className, contextFactory, providerUrl, lookup);
  }

  public Properties getProperties() {
    return properties;
  }
}
