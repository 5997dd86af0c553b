package com.sap.engine.services.ejb3.model;

import java.util.Map;
import java.util.Set;

/**
 * An EJB module (jar) of an application with its beans.
 */
public interface Module extends ModelElement {
  String getModuleName();

  Set<Bean> getBeans();

  /** A copy of the module without its beans. */
  ModelElement cloneSimpleData();

  /** The application exception classes of the module, each with whether it rolls the transaction back. */
  Map<String, Boolean> getApplicationExceptions();
}
