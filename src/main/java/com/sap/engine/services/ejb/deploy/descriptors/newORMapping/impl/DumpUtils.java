package com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl;

import java.util.Arrays;

/**
 * Helpers for the text dumps of the OR-mapping descriptors.
 */
public final class DumpUtils {
  public static final String lSeparator = System.lineSeparator();

  private DumpUtils() {
  }

  public static String arrayOfObjectsToString(Object[] objects) {
    return Arrays.toString(objects) + lSeparator;
  }
}
