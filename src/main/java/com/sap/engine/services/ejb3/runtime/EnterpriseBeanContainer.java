package com.sap.engine.services.ejb3.runtime;

import com.sap.engine.services.ejb3.runtime.impl.BusinessClasses;

/**
 * The container of one bean at runtime.
 */
public interface EnterpriseBeanContainer extends EnterpriseBeanReferenceContainer {
  /** The application's classes, by name, for the streams of remote calls. */
  BusinessClasses getApplicationBusinessClassesHolder();

  InvocationChainsManager getInvocationChainsManager();

  /** The identity of the bean itself (not of an instance). */
  InstanceIdentity getContainerInstanceIdentity();
}
