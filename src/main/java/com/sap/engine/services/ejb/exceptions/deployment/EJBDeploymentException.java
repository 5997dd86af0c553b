package com.sap.engine.services.ejb.exceptions.deployment;

import com.sap.engine.services.deploy.container.DeploymentException;

/**
 * A deployment of EJBs failed; the message is the error key with its details.
 */
public class EJBDeploymentException extends DeploymentException {
  private static final long serialVersionUID = 1L;

  public EJBDeploymentException(String key, String[] args) {
    super(key + ": " + String.join(", ", args));
  }

  public EJBDeploymentException(String key, String[] args, Throwable cause) {
    super(key + ": " + String.join(", ", args), cause);
  }
}
