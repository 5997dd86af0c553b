package com.sap.engine.services.ejb3.runtime.impl;

import java.io.Serializable;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;

/**
 * The EJB 2.x metadata of a session bean's home.
 */
public class SessionMetaData implements EJBMetaData, Serializable {
  private static final long serialVersionUID = 1L;
  private final EJBHome home;
  private final boolean stateless;
  private final Class homeInterface;
  private final Class remoteInterface;

  public SessionMetaData(EJBHome home, boolean stateless, Class homeInterface, Class remoteInterface) {
    this.home = home;
    this.stateless = stateless;
    this.homeInterface = homeInterface;
    this.remoteInterface = remoteInterface;
  }

  public EJBHome getEJBHome() {
    return home;
  }

  public Class getHomeInterfaceClass() {
    return homeInterface;
  }

  public Class getRemoteInterfaceClass() {
    return remoteInterface;
  }

  public Class getPrimaryKeyClass() {
    throw new EJBException("A session bean has no primary key");
  }

  public boolean isSession() {
    return true;
  }

  public boolean isStatelessSession() {
    return stateless;
  }
}
