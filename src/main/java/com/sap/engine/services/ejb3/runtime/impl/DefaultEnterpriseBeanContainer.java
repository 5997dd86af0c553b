package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.BeanType;
import com.sap.engine.services.ejb3.model.RemoveMethod;
import com.sap.engine.services.ejb3.model.StatefulBean;
import com.sap.engine.services.ejb3.model.utils.ApplicationExceptionUtils;
import com.sap.engine.services.ejb3.model.utils.MethodMappingUtils;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory;
import com.sap.engine.services.ejb3.runtime.EJBRuntime;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.InvocationChain;
import com.sap.engine.services.ejb3.runtime.InvocationChains;
import com.sap.engine.services.ejb3.runtime.InvocationChainsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The container of a session bean at runtime: it gives client views of the bean's business interfaces, runs
 * their calls through invocation chains (remove methods of stateful beans through the instance destroyer) and
 * then on an instance: a pooled one for stateless beans, the view's own (activated, passivated after the call or
 * at the end of its transaction) for stateful beans. A checked exception of the bean (or one annotated as an
 * application exception) reaches the caller as an application exception; any other failure is a system
 * exception, after which a stateful instance is discarded.
 */
public class DefaultEnterpriseBeanContainer implements EnterpriseBeanContainer, InvocationChainsManager {
  private final Bean bean;
  private final ClassLoader loader;
  private final TransactionManager transactionManager;
  private final InstanceLifecycleManager lifecycle;
  private final BusinessClasses businessClasses;
  private final InstanceIdentity containerIdentity;
  private final Map<String, InvocationChains> chains = new ConcurrentHashMap<String, InvocationChains>();
  private final Map<String, ComponentInterfaceFactory> factories = new ConcurrentHashMap<String, ComponentInterfaceFactory>();

  public DefaultEnterpriseBeanContainer(Bean bean, ClassLoader loader, TransactionManager transactionManager) {
    this.bean = bean;
    this.loader = loader;
    this.transactionManager = transactionManager;
    this.businessClasses = new BusinessClasses(loader);
    this.containerIdentity = new InstanceIdentityImpl(bean.getBeanIdentity(), null);
    this.lifecycle = bean.getBeanType() == BeanType.stateful ? new StatefulInstanceLifecycleManager(this)
        : new StatelessInstanceLifecycleManager(this);
  }

  public Bean getBean() {
    return bean;
  }

  public ClassLoader getApplicationClassLoader() {
    return loader;
  }

  public Class getApplicationClass(String className) {
    try {
      return businessClasses.getClass(className);
    } catch (ClassNotFoundException e) {
      throw new EJBException("Class " + className + " of bean " + bean.getBeanName() + " not found", e);
    }
  }

  public TransactionManager getTransactionManager() {
    return transactionManager;
  }

  public InstanceLifecycleManager getInstanceLifecycleManager() {
    return lifecycle;
  }

  public BusinessClasses getApplicationBusinessClassesHolder() {
    return businessClasses;
  }

  public InvocationChainsManager getInvocationChainsManager() {
    return this;
  }

  public InstanceIdentity getContainerInstanceIdentity() {
    return containerIdentity;
  }

  /** Session beans here have no EJB 2.x home view. */
  public Object getEJBHome() {
    return null;
  }

  public Object getEJBLocalHome() {
    return null;
  }

  /** A new client view: of the bean (stateless) or of a new instance (stateful). */
  public Object getBusinessInterface(String interfaceName, AccessType access) {
    ComponentInterfaceFactory factory = factories.computeIfAbsent(interfaceName + "/" + access,
        key -> new DefaultComponentInterfaceFactory(this, getApplicationClass(interfaceName), access));
    InstanceIdentity identity = containerIdentity;
    if (lifecycle instanceof StatefulInstanceLifecycleManager) {
      identity = new InstanceIdentityImpl(bean.getBeanIdentity(), UUID.randomUUID().toString());
      ((StatefulInstanceLifecycleManager) lifecycle).create(identity);
    }
    return access == AccessType.REMOTE ? factory.newInstance(identity) : factory.newLocalInstance(identity);
  }

  public InvocationChains getInvocationChains(Class viewInterface, AccessType access) {
    return chains.computeIfAbsent(viewInterface.getName() + "/" + access, key -> new InvocationChains(this::buildChain));
  }

  /** The interceptors of the method: the instance destroyer for remove methods of a stateful bean. */
  protected InvocationChain buildChain(Method method) {
    if (bean instanceof StatefulBean && MethodMappingUtils.getModelMethod(((StatefulBean) bean).getRemoveMethods(), method) != null) {
      return new InvocationChain(new Interceptors_StatefulSessionInstanceDestroyer());
    }
    return new InvocationChain();
  }

  public Object startChain(InvocationChain chain, ComponentInterface invokingInterface, InstanceIdentity identity, Method method,
      Object[] args) throws ApplicationException {
    return new EJBInvocationContextImpl(this, chain, invokingInterface, identity, method, args).proceed();
  }

  /** The end of every chain: the bean method runs on an instance. */
  Object invokeBean(EJBInvocationContextImpl ctx) throws ApplicationException {
    if (lifecycle instanceof StatelessInstanceLifecycleManager) {
      StatelessInstanceLifecycleManager pool = (StatelessInstanceLifecycleManager) lifecycle;
      Object instance = pool.take();
      Object result;
      try {
        result = invoke(instance, ctx);
      } catch (ApplicationException e) {
        pool.giveBack(instance);
        throw e;
      }
      pool.giveBack(instance);
      return result;
    }
    StatefulInstanceLifecycleManager silm = (StatefulInstanceLifecycleManager) lifecycle;
    boolean destroyerRuns = ctx.getBeanContext() instanceof StatefulBeanContext;
    StatefulBeanContext context = destroyerRuns ? (StatefulBeanContext) ctx.getBeanContext()
        : silm.getActiveInTransaction(ctx.getInstanceIdentity());
    if (context == null) {
      context = silm.activate(ctx.getInstanceIdentity());
    }
    Transaction transaction = null;
    try {
      transaction = associate(context);
      if (transaction != null) {
        context.setCurrentInvocationContext(ctx);
      }
      return invoke(context.getInstance(), ctx);
    } catch (EJBException e) {
      context.setMarkedForDiscard(true);
      throw e;
    } finally {
      if (!destroyerRuns && transaction == null) {
        if (context.isMarkedForDiscard()) {
          silm.discard(context);
        } else {
          silm.passivate(context);
        }
      } else if (!destroyerRuns) {
        context.setMarkedForPassivationAtCommit(true);
      }
    }
  }

  /** A stateful instance called in a transaction takes part in it until it completes. */
  private Transaction associate(StatefulBeanContext context) {
    try {
      Transaction transaction = transactionManager.getTransaction();
      if (transaction != null && context.getAssociatedTransaction() == null) {
        context.setAssociatedTransaction(transaction);
        transaction.registerSynchronization(context.getAssociationSynchronization());
      }
      return transaction;
    } catch (Exception e) {
      throw new EJBException("Cannot associate " + context + " with the transaction", e);
    }
  }

  private Object invoke(Object instance, EJBInvocationContextImpl ctx) throws ApplicationException {
    Method method = ctx.getMethod();
    try {
      return instance.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(instance, ctx.getArgs());
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Exception && (!(cause instanceof RuntimeException)
          || cause.getClass().isAnnotationPresent(javax.ejb.ApplicationException.class))) {
        boolean rollback = ApplicationExceptionUtils.doesRequireRollback(bean.getModule().getApplicationExceptions(), loader,
            EJBRuntime.location, (Exception) cause);
        throw new ApplicationException("Bean " + bean.getBeanName() + " threw an application exception", cause, rollback);
      }
      throw cause instanceof EJBException ? (EJBException) cause : new EJBException("Bean " + bean.getBeanName() + " failed", wrap(cause));
    } catch (ReflectiveOperationException e) {
      throw new EJBException("Cannot call " + method + " on bean " + bean.getBeanName(), e);
    }
  }

  private static Exception wrap(Throwable t) {
    if (t instanceof Error) {
      throw (Error) t;
    }
    return (Exception) t;
  }

  /** The container stops: its client views are closed, its pooled instances end. */
  public void stop() {
    for (ComponentInterfaceFactory factory : factories.values()) {
      factory.close();
    }
    if (lifecycle instanceof StatelessInstanceLifecycleManager) {
      ((StatelessInstanceLifecycleManager) lifecycle).clear();
    }
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + bean.getBeanIdentity() + "]";
  }
}
