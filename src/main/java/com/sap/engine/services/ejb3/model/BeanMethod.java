package com.sap.engine.services.ejb3.model;

import java.util.List;

/**
 * A method of a bean as a descriptor names it: by name ("*" for all) and, optionally, its parameter types.
 */
public interface BeanMethod {
  String getMethodName();

  /** The parameter type names, or null if the descriptor gives none (all methods of the name). */
  List<String> getMethodParams();
}
