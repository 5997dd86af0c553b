package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.InstanceIdentity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBException;
import javax.ejb.NoSuchEJBException;
import javax.transaction.Transaction;

/**
 * The instances of a stateful bean: created with their client view, passivated between calls (the instance is
 * serialized away), activated for a call, destroyed (with @PreDestroy) or discarded (without) at their end.
 */
public class StatefulInstanceLifecycleManager extends InstanceLifecycleManager {
  private final Map<InstanceIdentity, StatefulBeanContext> contexts = new ConcurrentHashMap<InstanceIdentity, StatefulBeanContext>();

  StatefulInstanceLifecycleManager(DefaultEnterpriseBeanContainer container) {
    super(container);
  }

  void create(InstanceIdentity identity) {
    contexts.put(identity, new StatefulBeanContext(container, identity, newInstance()));
  }

  /** The instance's context if it takes part in a transaction, else null. */
  public StatefulBeanContext getActiveInTransaction(InstanceIdentity identity) {
    return getActiveInTransaction(identity, null);
  }

  /** The instance's context if it takes part in the transaction (any, for null), else null. */
  public StatefulBeanContext getActiveInTransaction(InstanceIdentity identity, Transaction transaction) {
    StatefulBeanContext context = contexts.get(identity);
    Transaction associated = context == null ? null : context.getAssociatedTransaction();
    return associated != null && (transaction == null || transaction.equals(associated)) ? context : null;
  }

  /** The instance's context, its instance read back (its classes from the application) if it was passivated. */
  public StatefulBeanContext activate(InstanceIdentity identity) {
    StatefulBeanContext context = contexts.get(identity);
    if (context == null) {
      throw new NoSuchEJBException("The stateful instance " + identity + " does not exist (any more)");
    }
    if (context.getInstance() == null) {
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(context.getPassivated())) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass type) throws IOException, ClassNotFoundException {
          return Class.forName(type.getName(), false, container.getApplicationClassLoader());
        }
      }) {
        context.setInstance(in.readObject());
        context.setPassivated(null);
      } catch (IOException | ClassNotFoundException e) {
        throw new EJBException("Cannot activate " + identity, e);
      }
    }
    return context;
  }

  /** Writes a serializable instance away until its next call; others stay in memory. */
  public void passivate(StatefulBeanContext context) {
    Object instance = context.getInstance();
    if (instance instanceof Serializable) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(instance);
      } catch (IOException e) {
        throw new EJBException("Cannot passivate " + context.getInstanceIdentity(), e);
      }
      context.setPassivated(bytes.toByteArray());
      context.setInstance(null);
    }
  }

  /** The instance ends: its @PreDestroy runs. */
  public void destroy(StatefulBeanContext context) {
    contexts.remove(context.getInstanceIdentity());
    if (context.getInstance() != null) {
      preDestroy(context.getInstance());
    }
  }

  /** The instance is dropped after a failure, without callbacks. */
  public void discard(StatefulBeanContext context) {
    contexts.remove(context.getInstanceIdentity());
  }
}
