package com.sap.engine.services.ejb3.runtime;

import com.sap.engine.services.ejb3.runtime.impl.DefaultContainerRepository;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;

/**
 * The containers of the running beans.
 */
public abstract class ContainerRepository {
  private static final ContainerRepository REPOSITORY = new DefaultContainerRepository();

  public static ContainerRepository getContainerRepository() {
    return REPOSITORY;
  }

  /** The container of the bean the identity names, or null if its application is not running. */
  public abstract EnterpriseBeanReferenceContainer getEnterpriseBeanContainer(MatchedClientViewIdentity identity);
}
