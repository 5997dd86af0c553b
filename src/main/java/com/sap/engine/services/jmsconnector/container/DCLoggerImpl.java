package com.sap.engine.services.jmsconnector.container;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Writes the log of the Deploy Controller client to the JMS connector's trace location.
 */
public class DCLoggerImpl extends Handler {

  private final Location location;

  public DCLoggerImpl(Location location) {
    this.location = location;
  }

  @Override
  public void publish(LogRecord record) {
    location.logT(record.getLevel().intValue() >= Level.WARNING.intValue() ? Severity.WARNING : Severity.INFO,
        "Deploy Controller: " + record.getMessage());
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }
}
