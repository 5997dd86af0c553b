package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;

import javax.ejb.SessionSynchronization;
import javax.transaction.Transaction;

/**
 * A stateful bean instance with its state in the container: active or passivated, the transaction it takes part
 * in and what is to happen to it when that transaction ends.
 */
public class StatefulBeanContext {
  private final DefaultEnterpriseBeanContainer container;
  private final InstanceIdentity identity;
  private final StatefulTransactionAssociation association;
  private Object instance;
  private byte[] passivated;
  private boolean markedForDiscard;
  private boolean markedForPassivationAtCommit;
  private boolean markedForRemovalAtCommit;
  private Transaction associatedTransaction;
  private EJBInvocationContext currentInvocationContext;

  StatefulBeanContext(DefaultEnterpriseBeanContainer container, InstanceIdentity identity, Object instance) {
    this.container = container;
    this.identity = identity;
    this.instance = instance;
    this.association = instance instanceof SessionSynchronization ? new SessionSynchronizationTransactionAssociation(this)
        : new StatefulTransactionAssociation(this);
  }

  public DefaultEnterpriseBeanContainer getContainer() {
    return container;
  }

  public InstanceIdentity getInstanceIdentity() {
    return identity;
  }

  Object getInstance() {
    return instance;
  }

  void setInstance(Object instance) {
    this.instance = instance;
  }

  byte[] getPassivated() {
    return passivated;
  }

  void setPassivated(byte[] passivated) {
    this.passivated = passivated;
  }

  public boolean isMarkedForDiscard() {
    return markedForDiscard;
  }

  public void setMarkedForDiscard(boolean markedForDiscard) {
    this.markedForDiscard = markedForDiscard;
  }

  public boolean isMarkedForPassivationAtCommit() {
    return markedForPassivationAtCommit;
  }

  public void setMarkedForPassivationAtCommit(boolean marked) {
    markedForPassivationAtCommit = marked;
  }

  public boolean isMarkedForRemovalAtCommit() {
    return markedForRemovalAtCommit;
  }

  public void setMarkedForRemovalAtCommit(boolean marked) {
    markedForRemovalAtCommit = marked;
  }

  public Transaction getAssociatedTransaction() {
    return associatedTransaction;
  }

  public void setAssociatedTransaction(Transaction transaction) {
    associatedTransaction = transaction;
  }

  /** The synchronization that completes the instance with its transaction. */
  public StatefulTransactionAssociation getAssociationSynchronization() {
    return association;
  }

  public EJBInvocationContext getCurrentInvocationContext() {
    return currentInvocationContext;
  }

  public void setCurrentInvocationContext(EJBInvocationContext ctx) {
    currentInvocationContext = ctx;
  }

  @Override
  public String toString() {
    return "StatefulBeanContext[" + identity + (instance == null ? ", passivated" : "")
        + (associatedTransaction == null ? "" : ", in " + associatedTransaction) + "]";
  }
}
