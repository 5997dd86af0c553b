package com.sap.engine.services.jmsconnector.admin.descriptor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The connection factories and destinations of one jms-resources XML.
 */
public class LightXMLDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;

  private final ArrayList<ExtendedConnectionFactoryDescriptor> connectionFactories = new ArrayList<>();
  private final ArrayList<ExtendedDestinationDescriptor> destinations = new ArrayList<>();

  public ArrayList<ExtendedConnectionFactoryDescriptor> getConnectionFactories() {
    return connectionFactories;
  }

  public ArrayList<ExtendedDestinationDescriptor> getDestinations() {
    return destinations;
  }
}
