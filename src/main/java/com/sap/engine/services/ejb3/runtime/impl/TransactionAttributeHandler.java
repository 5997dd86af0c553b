package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.TransactionAttribute;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;

import javax.ejb.EJBException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Applies a transaction attribute around a bean method: enter before it, exit after it, error if it failed.
 * The caller's transaction is kept as the context's found transaction. Failures of the transaction manager are
 * EJBExceptions.
 */
public abstract class TransactionAttributeHandler {
  private static final TransactionAttributeHandler REQUIRED = new TransactionAttributeHandler() {
    void doEnter(TransactionManager tm, EJBInvocationContext ctx) throws Exception {
      Transaction caller = tm.getTransaction();
      ctx.setFoundTransaction(caller);
      if (caller == null) {
        tm.begin();
      }
    }

    void doExit(TransactionManager tm, EJBInvocationContext ctx) throws Exception {
      if (ctx.getFoundTransaction() == null) {
        tm.commit();
      }
    }

    void doError(TransactionManager tm, EJBInvocationContext ctx) throws Exception {
      if (ctx.getFoundTransaction() == null) {
        tm.rollback();
      } else {
        tm.setRollbackOnly();
      }
    }
  };

  private static final TransactionAttributeHandler NOT_SUPPORTED = new TransactionAttributeHandler() {
    void doEnter(TransactionManager tm, EJBInvocationContext ctx) throws Exception {
      ctx.setFoundTransaction(tm.suspend());
    }

    void doExit(TransactionManager tm, EJBInvocationContext ctx) throws Exception {
      if (ctx.getFoundTransaction() != null) {
        tm.resume(ctx.getFoundTransaction());
      }
    }

    void doError(TransactionManager tm, EJBInvocationContext ctx) throws Exception {
      doExit(tm, ctx);
    }
  };

  public static TransactionAttributeHandler getHandler(TransactionAttribute attribute) {
    return attribute == TransactionAttribute.Required ? REQUIRED : NOT_SUPPORTED;
  }

  abstract void doEnter(TransactionManager tm, EJBInvocationContext ctx) throws Exception;

  abstract void doExit(TransactionManager tm, EJBInvocationContext ctx) throws Exception;

  abstract void doError(TransactionManager tm, EJBInvocationContext ctx) throws Exception;

  public void enter(TransactionManager tm, EJBInvocationContext ctx) {
    try {
      doEnter(tm, ctx);
    } catch (Exception e) {
      throw new EJBException("Cannot begin the transaction of " + ctx.getMethod(), e);
    }
  }

  public void exit(TransactionManager tm, EJBInvocationContext ctx) {
    try {
      doExit(tm, ctx);
    } catch (Exception e) {
      throw new EJBException("Cannot complete the transaction of " + ctx.getMethod(), e);
    }
  }

  /** The method failed with the exception: the transaction begun for it rolls back, the caller's is marked so. */
  public void error(TransactionManager tm, EJBInvocationContext ctx, Exception exception) {
    try {
      doError(tm, ctx);
    } catch (Exception e) {
      EJBException failure = new EJBException("Cannot roll back the transaction of " + ctx.getMethod(), e);
      if (exception != null) {
        failure.addSuppressed(exception);
      }
      throw failure;
    }
  }
}
