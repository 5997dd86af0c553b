package com.sap.engine.services.ejb3.model.utils;

import com.sap.tc.logging.Location;

import java.util.Map;

/**
 * Decides whether an application exception rolls the transaction back: as the module declares it for the
 * exception's class or nearest superclass, else as its @ApplicationException annotation says, else not.
 */
public final class ApplicationExceptionUtils {
  private ApplicationExceptionUtils() {
  }

  public static boolean doesRequireRollback(Map<String, Boolean> applicationExceptions, ClassLoader loader,
      Location location, Exception exception) {
    for (Class<?> type = exception.getClass(); type != null; type = type.getSuperclass()) {
      Boolean rollback = applicationExceptions.get(type.getName());
      if (rollback != null) {
        return rollback;
      }
    }
    javax.ejb.ApplicationException annotation = exception.getClass().getAnnotation(javax.ejb.ApplicationException.class);
    if (location.beDebug()) {
      location.debugT("Application exception " + exception.getClass().getName() + " of loader " + loader
          + (annotation == null ? " is not declared" : " is annotated, rollback " + annotation.rollback()));
    }
    return annotation != null && annotation.rollback();
  }
}
