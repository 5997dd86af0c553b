package com.sap.engine.services.jmsconnector.deploy;

import com.sap.engine.services.jmsconnector.admin.descriptor.IResourceDescriptor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A JMS connection factory (release 6.40 form, the element factory of jms-factories XML): the provider's
 * factory is made from its class, or looked up by name in the provider's naming (context factory and URL).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectionFactoryDescriptor implements IResourceDescriptor, Serializable {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private String name;
  @XmlAttribute
  private String type;
  @XmlAttribute(name = "class")
  private String className;
  @XmlAttribute(name = "context-factory")
  private String contextFactory;
  @XmlAttribute(name = "provider-url")
  private String providerUrl;
  @XmlAttribute
  private String lookup;

  public ConnectionFactoryDescriptor() {
  }

  public ConnectionFactoryDescriptor(String name, String type, String className, String contextFactory,
                                     String providerUrl, String lookup) {
    this.name = name;
    this.type = type;
    this.className = className;
    this.contextFactory = contextFactory;
    this.providerUrl = providerUrl;
    this.lookup = lookup;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getClassName() {
    return className;
  }

  public String getContextFactory() {
    return contextFactory;
  }

  public String getProviderUrl() {
    return providerUrl;
  }

  public String getLookup() {
    return lookup;
  }

  /** Whether the provider's factory is looked up in its naming (else made from its class). */
  public boolean hasNaming() {
    return contextFactory != null;
  }

  @Override
  public String toString() {
    return name;
  }
}
