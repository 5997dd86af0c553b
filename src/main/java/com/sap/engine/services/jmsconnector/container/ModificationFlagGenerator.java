package com.sap.engine.services.jmsconnector.container;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the flags that mark each change of an application's JMS resources, so that a change based on an older
 * state can be refused.
 */
public final class ModificationFlagGenerator {

  private static final AtomicLong COUNTER = new AtomicLong();

  private ModificationFlagGenerator() {
  }

  /** A flag no other change has: who changed, when, and a running number. */
  public static String createModificationFlag(String changedBy) {
    return changedBy + "/" + System.currentTimeMillis() + "/" + COUNTER.incrementAndGet();
  }
}
