package com.sap.engine.services.jmsconnector.admin.descriptor;

import java.util.Properties;

/**
 * The JMS resources of an application: those it deployed (the working lists, once merged) and the resources the
 * administration added, updated and removed since (kept apart, merged on start).
 */
public class ApplicationDescriptor extends LightXMLDescriptor {
  private static final long serialVersionUID = 1L;

  private final String applicationName;
  private final Properties properties = new Properties();
  private LightXMLDescriptor addedResources;
  private LightXMLDescriptor updatedResources;
  private LightXMLDescriptor removedResources;

  public ApplicationDescriptor(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getApplicationName() {
    return applicationName;
  }

  /** The application's properties (its ModificationFlag). */
  public Properties getProperties() {
    return properties;
  }

  public LightXMLDescriptor getAddedResources() {
    return addedResources;
  }

  public void setAddedResources(LightXMLDescriptor addedResources) {
    this.addedResources = addedResources;
  }

  public LightXMLDescriptor getUpdatedResources() {
    return updatedResources;
  }

  public void setUpdatedResources(LightXMLDescriptor updatedResources) {
    this.updatedResources = updatedResources;
  }

  public LightXMLDescriptor getRemovedResources() {
    return removedResources;
  }

  public void setRemovedResources(LightXMLDescriptor removedResources) {
    this.removedResources = removedResources;
  }
}
