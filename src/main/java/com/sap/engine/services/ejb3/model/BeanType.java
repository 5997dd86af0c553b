package com.sap.engine.services.ejb3.model;

/**
 * The kinds of enterprise beans.
 */
public enum BeanType {
  stateless, stateful, msg, entity
}
