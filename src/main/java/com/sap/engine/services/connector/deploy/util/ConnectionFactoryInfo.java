package com.sap.engine.services.connector.deploy.util;

import com.sap.engine.interfaces.transaction.RMProps;
import com.sap.engine.services.connector.jca.deploy.MCFWrapper;

/**
 * What the connector service knows of a deployed connection factory: where it is deployed, how connections
 * are authorized, its managed connection factory and, for XA connectors, its resource manager for recovery.
 */
public class ConnectionFactoryInfo {
  private final String applicationName;
  private final String connectionFactoryName;
  private final String connectionFactoryInterface;
  private final String policyConfig;
  private final String authenticationMechanismType;
  private final String raSecurityDestinationName;
  private final boolean supportContainerAuth;
  private final boolean standAlone;
  private final boolean globalResource;
  private final RMProps rmPropertiesForRecovery;
  private final MCFWrapper mcfWrapper;

  public ConnectionFactoryInfo(String applicationName, String connectionFactoryName, String connectionFactoryInterface,
      String policyConfig, String authenticationMechanismType, String raSecurityDestinationName,
      boolean supportContainerAuth, boolean standAlone, boolean globalResource, RMProps rmPropertiesForRecovery,
      MCFWrapper mcfWrapper) {
    this.applicationName = applicationName;
    this.connectionFactoryName = connectionFactoryName;
    this.connectionFactoryInterface = connectionFactoryInterface;
    this.policyConfig = policyConfig;
    this.authenticationMechanismType = authenticationMechanismType;
    this.raSecurityDestinationName = raSecurityDestinationName;
    this.supportContainerAuth = supportContainerAuth;
    this.standAlone = standAlone;
    this.globalResource = globalResource;
    this.rmPropertiesForRecovery = rmPropertiesForRecovery;
    this.mcfWrapper = mcfWrapper;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public String getConnectionFactoryName() {
    return connectionFactoryName;
  }

  public String getConnectionFactoryInterface() {
    return connectionFactoryInterface;
  }

  public String getPolicyConfig() {
    return policyConfig;
  }

  public String getAuthenticationMechanismType() {
    return authenticationMechanismType;
  }

  public String getRaSecurityDestinationName() {
    return raSecurityDestinationName;
  }

  public boolean isSupportContainerAuth() {
    return supportContainerAuth;
  }

  public boolean isStandAlone() {
    return standAlone;
  }

  public boolean isGlobalResource() {
    return globalResource;
  }

  public RMProps getRmPropertiesForRecovery() {
    return rmPropertiesForRecovery;
  }

  /** The managed connection factory, or null if the cache is to look it up in the naming (mcf/...). */
  public MCFWrapper getMCFWrapper() {
    return mcfWrapper;
  }
}
