/*
 * Implements the JCA message endpoint that a resource adapter drives around each message delivery
 * to a message-driven bean. beforeDelivery, afterDelivery and release each look up the local
 * invocation chain for the matching MessageEndpoint method and start it through the handler's
 * proxy, using the container's instance identity. An int state field enforces the call order:
 * setXAResource moves to READY, beforeDelivery accepts READY or BEFORE_DELIVERY_INVOKED_ERR and
 * records OK or ERR, and afterDelivery accepts only those two and returns to READY. Chain failures
 * reach the adapter as ResourceException, while release only traces them.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb.base.ServerException;
import com.sap.engine.services.ejb3.model.BeanIdentity;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.InvocationChain;
import com.sap.engine.services.ejb3.runtime.InvocationChains;
import com.sap.engine.services.ejb3.runtime.InvocationChainsManager;
import com.sap.engine.services.ejb3.util.RuntimeUtils;
import com.sap.tc.logging.Severity;

import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

import javax.ejb.EJBException;
import javax.resource.ResourceException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * 12.5.4 and 12.5.6, deliver beforeDelivery and afterDelivery event to the MDB
 */
public class MessageEndpointImpl implements MessageEndpoint {
    
  /**
   * MDB is out of lifecycle, no endpoint is assigned.
   */
  protected static final int NOT_EXIST = 0;

  /**
   * MDB is in ready state, waiting to start beforeDelivery
   */
  protected static final int READY = 1;

  /**
   * beforeDelivery is invoked before afterDelivery
   */
  protected static final int BEFORE_DELIVERY_INVOKED_OK = 2;

  /**
   * beforeDelivery ended up with error
   */
  protected static final int BEFORE_DELIVERY_INVOKED_ERR = 3;

  /**
   * MDB is released
   */
  protected static final int RELEASED = 4;

  /**
   * Holds the reflection Method for beforeDelivery(Method).
   */
  protected static final Method beforeDeliveryMethod;

  /**
   * Holds the reflection Method for afterDelivery().
   */
  protected static final Method afterDeliveryMethod;

  //holds the reflection Method for release()
  protected static final Method releaseMethod;


  static {
    // The three Method objects are looked up once per class load and are the keys used to pick
    // invocation chains. The catch must throw, because the static finals would otherwise stay
    // unassigned. The effect is that class initialization fails after the error is traced.
    try {
      beforeDeliveryMethod = MessageEndpoint.class.getMethod("beforeDelivery",
          new Class[] {Method.class});

      afterDeliveryMethod = MessageEndpoint.class.getMethod("afterDelivery",
          new Class[] {});

      releaseMethod = MessageEndpoint.class.getMethod("release",
          new Class[]{});
    }
    catch (NoSuchMethodException nsme) {
      EJBException ejbExc = new EJBException("Cannot load MessageEndpoint methods.",nsme);
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.<init>, Error: ", ejbExc);
      throw ejbExc;
    }
  }

  /**
   * Holds the InvocationChainsManager.
   */
  private final InvocationChainsManager invocationManager;

  /**
   * Holds the MDBProxyInvocationHandler this MDB belongs for.
   */
  protected final MDBProxyInvocationHandler handler;

  /**
   * Indicates where this endpoint currently is in its lifecycle.
   * For detailed description see the constants.
   */
  private int currentState = NOT_EXIST;

  /**
   * The method passed to beforeDelivery() by the resource adapter
   * ({@link javax.resource.spi.endpoint.MessageEndpoint#beforeDelivery(Method)}).
   */
  private Method currentMethod = null;

  /**
   * The XAResource associated with this endpoint.
   */
  private XAResource xaResource;



  /**
   * Transaction found for this endpoint; cleared by clearEndpointFullyWithoutState().
   */
  private Transaction foundTransaction = null;


  /**
   * The context classloader associated with this endpoint.
   */
  private ClassLoader contextClassLoader = null;

  /**
   * Exception thrown by the MDB method invoked by the resource adapter.
   * Null if exception has not been thrown.
   */
  private Exception thrownException = null;

  /**
   * Created with one permit, so at most one thread holds it at a time.
   */
  protected final Semaphore semaphore = new Semaphore(1);
  /**
   * Filled by release() only when debug tracing is on. checkReleased attaches it as the cause, so
   * the error shows who released the endpoint.
   */
  Exception releaseStackTrace;

  /**
   * The state stays NOT_EXIST until setXAResource is called. The chains manager is fetched once
   * from the handler's factory container and reused for every call.
   */
  MessageEndpointImpl(MDBProxyInvocationHandler handler) {
    this.handler = handler;



    invocationManager = handler.getFactory().getContainer().getInvocationChainsManager();
  }

  /**
   * This is the step that makes the endpoint usable. From NOT_EXIST, beforeDelivery would fail the
   * state check until this has been called.
   */
  protected void setXAResource(XAResource xaResource) {
    this.xaResource = xaResource;
    this.setCurrentState(READY);
  }

  /* (non-Javadoc)
   * @see javax.resource.spi.endpoint.MessageEndpoint#beforeDelivery(java.lang.reflect.Method)
   */
  public void beforeDelivery(Method method) throws NoSuchMethodException, ResourceException {
    if (Interceptors_MessageListenerType.location.beDebug()) {
      Interceptors_MessageListenerType.location.debugT("MessageEndpointImpl.beforeDelivery()\n, Method: " + method +
          "\n, State: " + this.getCurrentState() +
          "\n, XAResource: " + this.getXAResource() +
          "\n, This: " + this);
    }

    // The released check runs before the sequence check, so a released endpoint reports release
    // rather than a misleading out-of-sequence error.
    checkReleased();

    // ERR is accepted so that a failed beforeDelivery can be retried without an afterDelivery in
    // between. Example: a first call fails and sets state 3; a second beforeDelivery passes this
    // check. A call made while in state 2 (OK) throws.
    if(this.currentState != READY && this.currentState != BEFORE_DELIVERY_INVOKED_ERR) {
      IllegalStateException toThrow =  new IllegalStateException("Method invocation beforeDelivery() for" +
              " message-driven bean is out of sequence. Current state '" + this.currentState + "'." +
              " See JCA 1.5 Specification, Chapter 12.5.6.");
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.beforeDelivery(), Error: ", toThrow);
      throw toThrow;
    }
    // The flag and finally record the outcome even when the failure is a runtime exception or
    // Error. The state becomes ERR, and the exception still propagates to the adapter.
    boolean successfull = false;
    try {
      this.internalBeforeDelivery(method);
      successfull = true;
    }
    finally {
      if(successfull) {
        this.setCurrentState(BEFORE_DELIVERY_INVOKED_OK);
      }
      else {
        this.setCurrentState(BEFORE_DELIVERY_INVOKED_ERR);
      }
    }
  }

  private void internalBeforeDelivery(Method method) throws ResourceException {
    // - store the method for the pending (message delivery) endpoint method call
    // - call the mdb's beforeDelivery with it
    this.setCurrentMethod(method);

    // The chain is keyed by the reflective beforeDelivery method within the old-style interface's
    // LOCAL chains. The delivered method is passed to it as the single argument.
    InvocationChains chains = invocationManager.getInvocationChains(handler.getFactory().getOldStyleInterfaceClass(), AccessType.LOCAL);
    InvocationChain chain = chains.getChain(beforeDeliveryMethod);

    InstanceIdentity identity = null;
    BeanIdentity beanIdentity = null;
    try {
      // The identity is fetched inside the try, so if that fetch fails with a caught exception,
      // the trace shows a null BeanIdentity.
      identity = handler.getFactory().getContainer().getContainerInstanceIdentity();
      beanIdentity = identity.getBeanIdentity();
      invocationManager.startChain(chain, (ComponentInterface) handler.myProxy, identity,
          beforeDeliveryMethod, new Object[] {method});
    }
    catch (ApplicationException appExc) {
      // The trace records the whole ApplicationException, but the thrown ResourceException wraps
      // only its cause. The adapter therefore sees the underlying failure rather than the
      // container wrapper. The next two catches follow the same pattern.
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.internalBeforeDelivery(), BeanIdentity: '" + beanIdentity + "', Error: ", new ResourceException(appExc));
      throw new ResourceException(appExc.getCause());
    }
    catch (EJBException ejbExc) {
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.internalBeforeDelivery(), BeanIdentity: '" + beanIdentity + "', Error: ", new ResourceException(ejbExc));
      throw new ResourceException(ejbExc.getCause());
    }
    catch (ServerException serverExc) {
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.internalBeforeDelivery(), BeanIdentity: '" + beanIdentity + "', Error: ", new ResourceException(serverExc));
      throw new ResourceException(serverExc.getCause());
    }



  }

  /* (non-Javadoc)
   * @see javax.resource.spi.endpoint.MessageEndpoint#afterDelivery()
   */
  public void afterDelivery() throws ResourceException {
    // The exception string is built only when debug is on, because exc2string work would otherwise
    // be wasted.
    if (Interceptors_MessageListenerType.location.beDebug()) {
      String excStr = (this.getThrownException() != null) ?
          RuntimeUtils.exc2string(this.getThrownException()) : null;
      Interceptors_MessageListenerType.location.debugT("MessageEndpointImpl.afterDelivery()\n, State: " + this.getCurrentState() +
          "\n, CurrentMethod: " + this.getCurrentMethod() +
          "\n, XAResource: " + this.getXAResource() +
          "\n, FoundTransaction: " + this.getFoundTransaction() +
          "\n, ContextClassLoader: " + this.getContextClassLoader() +
          "\n, ThrownException: " + excStr +
          "\n, This: " + this);
    }

    checkReleased();

    if(currentState != BEFORE_DELIVERY_INVOKED_ERR && currentState != BEFORE_DELIVERY_INVOKED_OK) {
      IllegalStateException toThrow = new IllegalStateException("Method invocation afterDelivery() for" +
              " message-driven bean is out of sequence. See JCA 1.5 Specification, Chapter 12.5.6.");
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.afterDelivery(), Error: ", toThrow);
      throw toThrow;
    }

    // After a failed beforeDelivery, no afterDelivery chain is run. The endpoint simply goes back
    // to READY, ready for the next beforeDelivery.
    if(currentState == BEFORE_DELIVERY_INVOKED_ERR) {
      //do not continue
      setCurrentState(READY);
      return;
    }

    // The finally returns the state to READY even when the afterDelivery chain fails, so a failure
    // never leaves the endpoint stuck in the OK state.
    try {
      this.internalAfterDelivery();
    }
    finally {
      this.setCurrentState(READY);
    }
  }

  private void internalAfterDelivery() throws ResourceException {
    // This is the same lookup as in internalBeforeDelivery, keyed by afterDeliveryMethod, and it
    // takes no arguments. All three exception types are mapped to a ResourceException carrying
    // their cause.
    InvocationChains chains = invocationManager.getInvocationChains(handler.getFactory().getOldStyleInterfaceClass(), AccessType.LOCAL);
    InvocationChain chain = chains.getChain(afterDeliveryMethod);

    InstanceIdentity identity = null;
    BeanIdentity beanIdentity = null;
    try {
      identity = handler.getFactory().getContainer().getContainerInstanceIdentity();
      beanIdentity = identity.getBeanIdentity();
      invocationManager.startChain(chain, (ComponentInterface) handler.myProxy, identity, afterDeliveryMethod,
          new Object[] {});
    }
    catch (ApplicationException appExc) {
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.internalAfterDelivery(), BeanIdentity: '" + beanIdentity + "', Error: ", new ResourceException(appExc));
      throw new ResourceException(appExc.getCause());
    }
    catch (ServerException serverExc) {
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.internalAfterDelivery(), BeanIdentity: '" + beanIdentity + "', Error: ", new ResourceException(serverExc));
      throw new ResourceException(serverExc.getCause());
    }
    catch (EJBException ejbExc) {
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.internalAfterDelivery(), BeanIdentity: '" + beanIdentity + "', Error: ", new ResourceException(ejbExc));
      throw new ResourceException(ejbExc.getCause());
    }
  }

  /* (non-Javadoc)
   * @see javax.resource.spi.endpoint.MessageEndpoint#release()
   */
  public void release() {
    if (Interceptors_MessageListenerType.location.beDebug()) {
      String excStr = (this.getThrownException() != null) ?
          RuntimeUtils.exc2string(this.getThrownException()) : null;
      Interceptors_MessageListenerType.location.debugT("MessageEndpointImpl.release()\n, State: " + this.getCurrentState() +
          "\n, CurrentMethod: " + this.getCurrentMethod() +
          "\n, XAResource: " + this.getXAResource() +
          "\n, FoundTransaction: " + this.getFoundTransaction() +
          "\n, ContextClassLoader: " + this.getContextClassLoader() +
          "\n, ThrownException: " + excStr +
          "\n, This: " + this);
    }
    
    // runs the release invocation chain; failures are only traced
    try {
      // The identity is fetched first, so the debug stack trace can name the bean being released.
      InstanceIdentity identity = handler.getFactory().getContainer().getContainerInstanceIdentity();
      BeanIdentity beanIdentity = identity.getBeanIdentity();
      if (Interceptors_MessageListenerType.location.beDebug()) {
        // The Exception is created, not thrown, only to capture the current call stack for
        // checkReleased's message.
        releaseStackTrace = new Exception("This is the stack trace of the caller that invoked release. BeanIdentity: " + beanIdentity);
      }
      InvocationChains chains = invocationManager.getInvocationChains(handler.getFactory().getOldStyleInterfaceClass(), AccessType.LOCAL);
      InvocationChain chain = chains.getChain(releaseMethod);
      
      invocationManager.startChain(chain, (ComponentInterface) handler.myProxy, identity,
        releaseMethod, new Object[] {});
    }
    catch (Exception exc) {
      Interceptors_MessageListenerType.location.traceThrowableT(Severity.ERROR, "MessageEndpointImpl.release(), Exception occurred when releasing the MessageEndpoint: ", exc);
    }
  }

  /**
   * All state transitions in this class go through this setter.
   */
  protected synchronized void setCurrentState(int state) {
    this.currentState = state;
  }

  protected int getCurrentState() {
    return currentState;
  }

  protected Method getCurrentMethod() {
    return currentMethod;
  }

  protected void setCurrentMethod(Method currentMethod) {
    this.currentMethod = currentMethod;
  }

  protected XAResource getXAResource() {
    return xaResource;
  }

  protected void setFoundTransaction(Transaction foundTransaction) {
    this.foundTransaction = foundTransaction;
  }

  protected Transaction getFoundTransaction() {
    return foundTransaction;
  }

  protected void setContextClassLoader(ClassLoader contextClassLoader) {
    this.contextClassLoader = contextClassLoader;
  }

  protected ClassLoader getContextClassLoader() {
    return contextClassLoader;
  }

  /**
   * Read here only for the debug output. It is reset by clearEndpointFullyWithoutState.
   */
  public Exception getThrownException() {
    return this.thrownException;
  }

  public void setThrownException(Exception thrownException) {
    this.thrownException = thrownException;
  }

  /**
   * Clears the per-delivery data: the method, the found transaction, the class loader and the
   * thrown exception. It leaves currentState and the XAResource untouched, so the endpoint keeps
   * its place in the lifecycle.
   */
  protected void clearEndpointFullyWithoutState() {
    if (Interceptors_MessageListenerType.location.beDebug()) {
      String excStr = (this.getThrownException() != null) ?
          RuntimeUtils.exc2string(this.getThrownException()) : null;
      Interceptors_MessageListenerType.location.debugT("MessageEndpointImpl.clearEndpointFullyWithoutState()\n, State: " + this.getCurrentState() +
          "\n, CurrentMethod: " + this.getCurrentMethod() +
          "\n, XAResource: " + this.getXAResource() +
          "\n, FoundTransaction: " + this.getFoundTransaction() +
          "\n, ContextClassLoader: " + this.getContextClassLoader() +
          "\n, ThrownException: " + excStr +
          "\n, This: " + this);
    }
    this.setCurrentMethod(null);
    this.setFoundTransaction(null);
    this.setContextClassLoader(null);
    this.setThrownException(null);
  }

  /**
   * When release recorded a call-site trace (debug on), it becomes the exception's cause.
   * Otherwise only the message is given.
   */
  private void checkReleased() {
    if (this.currentState == RELEASED) {
      if (this.releaseStackTrace != null) {
        throw new IllegalStateException("MessageEndpoint is released, no methods can be invoked on it. Release was called at: ",releaseStackTrace);
      }
      else {
        throw new IllegalStateException("MessageEndpoint is released, no methods can be invoked on it.");
      }
    }
  }
}
