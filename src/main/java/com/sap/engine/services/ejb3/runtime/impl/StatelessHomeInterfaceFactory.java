/*
 * Builds client views of a stateless session bean's home from two delegate factories: one supplies
 * the server home object and the other the server EJB object for the same instance identity.
 * newInstance wraps both, with the two access-flag arrays given at construction, in a proxy
 * handled by StatelessHomeStubInvocationHandler, and destroyInstance later reads both server
 * objects back from that handler to destroy them. Local instances and all metadata queries come
 * straight from the home delegate, and close shuts both delegates.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory;
import com.sap.engine.services.ejb3.runtime.EJBRuntime;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.MethodsTable;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.tc.logging.SimpleLogger;

import java.lang.reflect.Proxy;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

/**
 * This is {@link com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory} for EJB 3.0
 * stateless session beans.
 */
public class StatelessHomeInterfaceFactory implements ComponentInterfaceFactory {
  /**
   * Home delegate; it answers every call here except the EJB object creation in newInstance and
   * the second close.
   */
  private ComponentInterfaceFactory delegate;
  /**
   * Supplies the EJB object paired with each home in newInstance.
   */
  private ComponentInterfaceFactory remoteDelegate;

  /**
   * Stored and handed to every proxy as given, so later changes to the caller's arrays show in
   * proxies created afterwards.
   */
  private boolean[] homeAccess;
  private boolean[] remoteAccess;

  /**
   * Constructor
   */
  protected StatelessHomeInterfaceFactory(ComponentInterfaceFactory delegate,
      ComponentInterfaceFactory remoteDelegate, boolean[] homeAccess, boolean[] remoteAccess) {
    this.delegate = delegate;
    this.remoteDelegate = remoteDelegate;
    this.homeAccess = homeAccess;
    this.remoteAccess = remoteAccess;
  }

  /**
   * @see com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory#newLocalInstance(com.sap.engine.services.ejb3.runtime.InstanceIdentity)
   */
  public ComponentInterface newLocalInstance(InstanceIdentity instanceId) {
    // Local instances skip the proxy and are returned exactly as the home delegate made them.
    ComponentInterface baseObject = delegate.newLocalInstance(instanceId);
    return baseObject;
  }

  /**
   * @see com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory#newInstance(com.sap.engine.services.ejb3.runtime.InstanceIdentity)
   */
  public ComponentInterface newInstance(InstanceIdentity instanceId) {
    Object home = delegate.newInstance(instanceId);
    Object obj = remoteDelegate.newInstance(instanceId);
    Class objIntf = null; // resolved from the EJB object when the proxy is created
    // Both delegates were called with the same identity, so the proxy pairs a home with its
    // matching EJB object.
    Object result = StatelessHomeStubInvocationHandler.createClientEJBHomeProxy((EJBHome) home, homeAccess, objIntf, (EJBObject) obj, remoteAccess);
    return (ComponentInterface) result;
  }

  public void destroyInstance(ComponentInterface instance) {
    // Precondition: the instance must come from newInstance, because only those are Proxy objects
    // with this handler type; anything else fails the cast before either try block runs.
    StatelessHomeStubInvocationHandler ih = (StatelessHomeStubInvocationHandler) Proxy.getInvocationHandler((Proxy) instance);
    // The EJB object is destroyed before the home, each in its own try block, so an exception from
    // the first is traced and the home is still destroyed.
    try {
      ComponentInterface ci = (ComponentInterface) ih.getServerEjbObject();
      ServiceFrame.getService().ejb_destroy_with_exception(ci, EJBRuntime.location);
    } catch (Exception rex) {
      SimpleLogger.traceThrowable(500, EJBRuntime.location, rex, "ASJ.ejb.005035", "destroyInstance", new Object[] {});
    }
    try {
      ComponentInterface ci = (ComponentInterface) ih.getServerHome();
      ServiceFrame.getService().ejb_destroy_with_exception(ci, EJBRuntime.location);
    } catch (Exception rex) {
      SimpleLogger.traceThrowable(500, EJBRuntime.location, rex, "ASJ.ejb.005036", "destroyInstance", new Object[] {});
    }
  }

  /**
   * @see com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory#getAccess()
   */
  public AccessType getAccess() {
    return delegate.getAccess();
  }

  /**
   * @see com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory#getComponentInterfaceClass()
   */
  public Class getComponentInterfaceClass() {
    return delegate.getComponentInterfaceClass();
  }

  /**
   * @see com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory#convertExceptionToClientView(java.lang.Throwable)
   */
  public Throwable convertExceptionToClientView(Throwable t) {
    return delegate.convertExceptionToClientView(t);
  }

  public EnterpriseBeanContainer getContainer() {
    return delegate.getContainer();
  }

  public Class getOldStyleInterfaceClass() {
    return delegate.getOldStyleInterfaceClass();
  }

  public Class<?>[] getProxyClasses() {
    return delegate.getProxyClasses();
  }

  @Override
  public void close() {
    // The home delegate is closed first, then the remote delegate.
    delegate.close();
    remoteDelegate.close();
  }

  public MethodsTable getComponentInterfaceClassMethodsTable() {
    return delegate.getComponentInterfaceClassMethodsTable();
  }
}
