/*
 * Checked security exception subclassed by PolicyDBException; both constructors defer to
 * GeneralSecurityException.
 */
package com.sap.security.core.codesecurity.policy;

import java.security.GeneralSecurityException;

public class PersistenceAdapterException extends GeneralSecurityException {

  public PersistenceAdapterException () {
  }
  public PersistenceAdapterException (String msg) {
    super(msg);
  }
}
