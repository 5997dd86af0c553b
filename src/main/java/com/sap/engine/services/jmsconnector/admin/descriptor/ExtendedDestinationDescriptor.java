package com.sap.engine.services.jmsconnector.admin.descriptor;

import com.sap.engine.services.jmsconnector.deploy.DestinationDescriptor;

/**
 * A destination as jms-resources XML describes it.
 */
public class ExtendedDestinationDescriptor extends DestinationDescriptor {
  private static final long serialVersionUID = 1L;

  public ExtendedDestinationDescriptor(String name, String connectionFactory, String user, String password,
                                       String description) {
    super(name, connectionFactory, user, password, description);
  }
}
