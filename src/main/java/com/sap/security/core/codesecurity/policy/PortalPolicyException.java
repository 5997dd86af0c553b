/*
 * Checked security exception outside the persistence adapter hierarchy, created with or without a
 * message.
 */
package com.sap.security.core.codesecurity.policy;

import java.security.GeneralSecurityException;

public class PortalPolicyException extends GeneralSecurityException {

  public PortalPolicyException () {
  }

  public PortalPolicyException(String msg) {
    super(msg);
  }
}
