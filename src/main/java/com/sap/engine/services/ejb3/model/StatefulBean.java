package com.sap.engine.services.ejb3.model;

import java.util.Collection;

/**
 * A stateful session bean and its remove methods.
 */
public interface StatefulBean extends Bean {
  Collection<RemoveMethod> getRemoveMethods();
}
