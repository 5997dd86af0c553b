package com.sap.engine.services.connector;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for the connector service's traces.
 */
public final class Log {
  private Log() {
  }

  public static String getStackTrace(Throwable t) {
    StringWriter trace = new StringWriter();
    t.printStackTrace(new PrintWriter(trace));
    return trace.toString();
  }
}
