package com.sap.engine.system.naming.provider;

import com.sap.tc.logging.Location;

/**
 * Traces of the naming provider.
 */
public class LogHelper {

  private final Location location;

  public LogHelper(Location location) {
    this.location = location;
  }

  public boolean toLogPathInLocation() {
    return location.bePath();
  }

  public void logStringInPath(String message) {
    location.pathT(message);
  }

  public void logCatching(Throwable throwable) {
    location.catching(throwable);
  }
}
