package com.sap.engine.services.jmsconnector.deploy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

/**
 * An application of the JMS connector as the administration of release 6.40 shows it. Type -1 marks an
 * application that the 6.40 form cannot show completely (it must not be edited through it).
 */
public class ApplicationInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  public String applicationName;
  public int type;
  public String status;
  /** Holds the application's ModificationFlag: a change is refused when the server's flag differs. */
  public Properties properties = new Properties();
  public ArrayList<ConnectionFactoryDescriptor> factoryDescriptors = new ArrayList<>();
  public ArrayList<DestinationDescriptor> destinationsDescriptors = new ArrayList<>();

  @Override
  public String toString() {
    return applicationName;
  }
}
