package com.sap.engine.services.ejb3.model;

/**
 * The client view interface a method is called through (None: not given).
 */
public enum InterfaceType {
  None, Local, Remote
}
