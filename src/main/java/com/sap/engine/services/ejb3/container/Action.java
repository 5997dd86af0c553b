package com.sap.engine.services.ejb3.container;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of an operation of the EJB container on an application: performed, then committed or rolled back;
 * each phase answers its warnings.
 */
public interface Action {
  String getName();

  List<String> perform() throws ActionException;

  default List<String> commit() throws ActionException {
    return new ArrayList<String>();
  }

  default List<String> rollback() throws ActionException {
    return new ArrayList<String>();
  }
}
