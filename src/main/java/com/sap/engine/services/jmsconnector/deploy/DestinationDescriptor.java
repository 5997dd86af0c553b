package com.sap.engine.services.jmsconnector.deploy;

import com.sap.engine.services.jmsconnector.admin.descriptor.IResourceDescriptor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A JMS destination (release 6.40 form, the element destination of jms-destinations XML), reached through
 * a connection factory of the application with the user and password given.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DestinationDescriptor implements IResourceDescriptor, Serializable {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private String name;
  @XmlAttribute(name = "factory")
  private String connectionFactory;
  @XmlAttribute
  private String user;
  @XmlAttribute
  private String password;
  @XmlAttribute
  private String description;

  public DestinationDescriptor() {
  }

  public DestinationDescriptor(String name, String connectionFactory, String user, String password, String description) {
    this.name = name;
    this.connectionFactory = connectionFactory;
    this.user = user;
    this.password = password;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getConnectionFactory() {
    return connectionFactory;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return name;
  }
}
