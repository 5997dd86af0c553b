/*
 * Persistence adapter exception variant that offers only the message-taking constructor.
 */
package com.sap.security.core.codesecurity.policy;

public class PolicyDBException extends PersistenceAdapterException {
  public PolicyDBException (String msg) {
    super(msg);
  }
}
