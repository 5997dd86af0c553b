package com.sap.engine.services.ejb3.runtime.impl;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The pool of instances of a stateless (or message-driven) bean: each call takes a free instance or a new one
 * and gives it back.
 */
public class StatelessInstanceLifecycleManager extends InstanceLifecycleManager {
  private final ConcurrentLinkedQueue<Object> free = new ConcurrentLinkedQueue<Object>();

  StatelessInstanceLifecycleManager(DefaultEnterpriseBeanContainer container) {
    super(container);
  }

  Object take() {
    Object instance = free.poll();
    return instance != null ? instance : newInstance();
  }

  void giveBack(Object instance) {
    free.add(instance);
  }

  /** The bean's container stops: the pooled instances end. */
  void clear() {
    for (Object instance = free.poll(); instance != null; instance = free.poll()) {
      preDestroy(instance);
    }
  }
}
