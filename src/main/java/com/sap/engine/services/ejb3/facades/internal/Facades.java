package com.sap.engine.services.ejb3.facades.internal;

/**
 * The EJB service's facades to the engine: cross (P4 stubs), framework (registry, class loaders), deploy service
 * and RMI export.
 */
public class Facades {
  private final CrossFacade crossFacade = new CrossFacade();
  private final FRMWFacade frmwFacade;
  private final DeployFacade deployFacade;
  private final RMIFacade rmiFacade = new RMIFacade();

  public Facades(FRMWFacade frmwFacade, DeployFacade deployFacade) {
    this.frmwFacade = frmwFacade;
    this.deployFacade = deployFacade;
  }

  public CrossFacade getCrossFacade() {
    return crossFacade;
  }

  public FRMWFacade getFRMWFacade() {
    return frmwFacade;
  }

  public DeployFacade getDeployFacade() {
    return deployFacade;
  }

  public RMIFacade getRMIFacade() {
    return rmiFacade;
  }
}
