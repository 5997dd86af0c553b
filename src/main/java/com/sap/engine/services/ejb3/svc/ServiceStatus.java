package com.sap.engine.services.ejb3.svc;

/**
 * The states of the EJB service.
 */
public enum ServiceStatus {
  SERVICE_NOT_INITIALIZED, SERVICE_STARTING, SERVICE_RUNNING, SERVICE_STOPPING
}
