package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.RemoveMethod;

/**
 * Helpers of the interceptors.
 */
final class InterceptorUtils {
  private InterceptorUtils() {
  }

  /** Whether the instance stays after the remove method ended with an application exception. */
  static boolean retainIfException(RemoveMethod removeMethod) {
    return removeMethod.isRetainIfException();
  }
}
