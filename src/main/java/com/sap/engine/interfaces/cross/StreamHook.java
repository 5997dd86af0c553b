package com.sap.engine.interfaces.cross;

/**
 * Lets the object behind a remote call resolve the classes of the call's stream (with its application's loader).
 */
public interface StreamHook {
  Class resolveClass(String className) throws ClassNotFoundException;
}
