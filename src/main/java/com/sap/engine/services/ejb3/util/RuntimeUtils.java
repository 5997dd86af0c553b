package com.sap.engine.services.ejb3.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers of the EJB container's runtime.
 */
public final class RuntimeUtils {
  private RuntimeUtils() {
  }

  /** The exception with its stack trace and causes, as text for warnings and traces. */
  public static String exc2string(Throwable t) {
    StringWriter text = new StringWriter();
    t.printStackTrace(new PrintWriter(text));
    return text.toString();
  }
}
