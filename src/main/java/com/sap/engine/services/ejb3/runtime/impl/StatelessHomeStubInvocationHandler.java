/*
 * Builds client-side dynamic proxies for a stateless session bean's home interface and dispatches
 * their calls. createClientEJBHomeProxy finds the EJBHome subinterface the server home implements
 * and adds ComponentInterface and ReplaceableProxy. It installs this handler, which holds the
 * server home, one server EJBObject and per-method access flags. invoke sends create to a new
 * client EJBObject proxy, writeReplace to a serialized form and equals to a handler comparison.
 * Other calls go either to this handler's own EJBHome methods or to the server home, and checked
 * exceptions from the target are unwrapped.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.interfaces.cross.CrossObjectBroker;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ReplaceableProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/**
 * Dispatches invocations from client proxies for EJB 3.0 stateless EJBHome implementors.
 * 
 */
public class StatelessHomeStubInvocationHandler implements InvocationHandler, EJBHome {

  private EJBHome serverHome;
  private Class ejbObjectProxyClass;
  private EJBObject serverEjbObject;
  private Class homeIntfClass;
  private Class remoteIntfClass;
  /**
   * Per-method flags read by index: 0 getEJBMetaData, 1 getHomeHandle, 2 remove(Handle), 4 create;
   * a false flag makes the call reach the server home first.
   */
  private boolean[] homeAccess;
  private boolean[] remoteAccess;

  /**
   * Lets invoke recognise Object.equals by Method identity rather than by name alone.
   */
  static final Method equalsMethod;
  static {
    try {
      equalsMethod = Object.class.getMethod("equals", new Class[] { Object.class });
    } catch (NoSuchMethodException nsme) {
      throw new ExceptionInInitializerError(nsme);
    }
  }

  public StatelessHomeStubInvocationHandler(Class homeIntfClass, EJBHome serverHome,
      boolean[] home_access, Class remoteIntfClass, EJBObject serverEjbObject,
      boolean[] remoteAccess, ClassLoader loader) {
    this.serverHome = serverHome;
    this.remoteIntfClass = remoteIntfClass;
    this.serverEjbObject = serverEjbObject;
    // The proxy class is built once here, so each create only calls its constructor with a new
    // handler.
    this.ejbObjectProxyClass = Proxy.getProxyClass(loader, remoteIntfClass,
        ComponentInterface.class, ReplaceableProxy.class);
    this.homeIntfClass = homeIntfClass;
    this.homeAccess = home_access;
    this.remoteAccess = remoteAccess;
  }

  public static Proxy createClientEJBHomeProxy(EJBHome serverHome, boolean[] home_access,
      Class remoteIntfClass, EJBObject serverEjbObject, boolean[] remoteAccess, ClassLoader loader) {

    // The first entry becomes homeIntfClass, and the handler for every proxy made here receives
    // it.
    Class[] proxyIntfs = new Class[] {
        extractIntf(serverHome.getClass(), EJBHome.class),
        ComponentInterface.class, ReplaceableProxy.class };
    // With no remote interface given, it is taken from the server EJBObject's class; if both are
    // null it stays null.
    if (remoteIntfClass == null && serverEjbObject != null) {
      remoteIntfClass = extractIntf(serverEjbObject.getClass(), EJBObject.class);
    }
    return (Proxy) Proxy.newProxyInstance(loader, proxyIntfs,
        new StatelessHomeStubInvocationHandler(proxyIntfs[0], serverHome, home_access,
            remoteIntfClass, serverEjbObject, remoteAccess, loader));

  }

  /**
   * Uses the server home class's loader to define the proxy.
   */
  public static Object createClientEJBHomeProxy(EJBHome serverHome, boolean[] home_access,
      Class remoteIntfClass, EJBObject serverEjbObject, boolean[] remoteAccess) {
    return createClientEJBHomeProxy(serverHome, home_access, remoteIntfClass,
        serverEjbObject, remoteAccess, serverHome.getClass().getClassLoader());
  }

  /**
   * Create client proxy that wraps serverEjbObject.
   */
  protected EJBObject createClientEJBObjectProxy(Proxy homeProxy) {
    StatelessRemoteStubInvocationHandler riih = new StatelessRemoteStubInvocationHandler(
        serverEjbObject, remoteAccess, homeProxy);
    try {
      // A class from getProxyClass has a single public constructor taking an InvocationHandler;
      // every such proxy shares serverEjbObject and remoteAccess and points back to the home
      // proxy.
      return (EJBObject) ejbObjectProxyClass.getConstructors()[0].newInstance(riih);
    } catch (Exception e) {
      throw new AssertionError(false);
    }
  }

  protected EJBObject getServerEjbObject() {
    return this.serverEjbObject;
  }
  
  /**
   * Returns the create flag: true when homeAccess[4] is set.
   */
  protected boolean shouldReturnServerEjbObjectToClient() {
    // index 4: access flag of the create method
    if (!this.homeAccess[4]) {
      return false;
    }
    return true;
  }

  protected Class getRemoteServerEJBObjectInterface() {
    return this.remoteIntfClass;
  }

  protected boolean[] getHomeAccess() {
    return this.homeAccess;
  }

  protected EJBHome getServerHome() {
    return this.serverHome;
  }
  
  protected boolean[] getRemoteAccess() {
    return this.remoteAccess;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    String methodName = method.getName();
    try {
      if (methodName.equals("create")) {//create method calls are treated differently.
        if (!homeAccess[4]) {
          // The server create is called without arguments whatever the client passed.
          EJBObject temp_serer_ejbobject = (EJBObject) method.invoke(this.serverHome, (Object[])null);
          // do not replace session bean in the serialized home proxy on the server side
          // with the reference to a new created (on the server side) session bean
          // just in case of stateless session beans
          // in such way the same instance on the server side will be used for all client requests
          if (!SerializedStatelessHomeProxy.isServerSide() && this.serverEjbObject == null) {
            // Only the first created object is kept, so later creates wrap that same instance; on
            // the server side the result is dropped.
            this.serverEjbObject = temp_serer_ejbobject;
          }
        }
        Object result = createClientEJBObjectProxy((Proxy)proxy);
        return result;
      } 
    else if (methodName.equals("writeReplace")) {
        // Serialization of the home proxy is replaced by a SerializedStatelessHomeProxy wrapping
        // it.
        return new SerializedStatelessHomeProxy((Proxy)proxy);
      } 
    else if (method.equals(equalsMethod) && args[0] instanceof Proxy) {
        // Compares this handler with the other proxy's handler using the inherited equals; a
        // non-proxy argument falls through to the server home.
        return new Boolean(equals(Proxy.getInvocationHandler(args[0])));
      } else if (methodName.equals("ejb_destroy")) {// destroys the wrapped EJB object as well as the home
        if (this.serverEjbObject != null) {
          // The wrapped EJBObject is destroyed before the home.
          method.invoke(this.serverEjbObject, args);
        }
        return method.invoke(serverHome, args);
      } else {
        // EJBHome's own methods (remove, getHomeHandle, getEJBMetaData) run on this handler so the
        // access flags apply; methods of the specific home interface go to the server home.
        EJBHome target = (method.getDeclaringClass().equals(EJBHome.class)) ? this : serverHome;
        return method.invoke(target, args);
      }
    } catch (IllegalAccessException iae) {
      throw new AssertionError(false);
    } catch (InvocationTargetException ite) {
      // Example: a RemoteException is rethrown as is, an IllegalStateException is wrapped in a
      // RemoteException, and a checked CreateException is rethrown unchanged.
      Throwable cause = ite.getCause();
      if (cause instanceof RemoteException) {
        throw (RemoteException) cause;
      } else if (cause instanceof RuntimeException || cause instanceof Error) {
        throw new RemoteException(cause.getMessage(), cause);
      }
      throw cause;
    }
  }

  public void remove(Handle handle) throws RemoveException, RemoteException {
    // index 2: access flag of remove(Handle)
    if (!homeAccess[2]) {
      // With the flag false the server home removes first, then the handle's EJBObject is removed
      // as well.
      serverHome.remove(handle);
    }
    EJBObject ejbObject = handle.getEJBObject();
    ejbObject.remove();
  }

  public void remove(Object primaryKey) throws RemoveException, RemoteException {
    // Primary-key removal is always rejected, since session beans have no key.
    throw new RemoveException("Invocation of remove(Object primaryKey) method is not allowed for session beans!");
  }

  /**
   * returns an instance of HomeHandle that represents this Home interface
   */
  public HomeHandle getHomeHandle() throws RemoteException {
    // index 1: access flag of getHomeHandle()
    if (!homeAccess[1]) {
      serverHome.getHomeHandle();
    }
    // The handle keeps the server references and both flag arrays so a home can be rebuilt from
    // it.
    return new StatelessHomeHandleImpl(serverHome, homeAccess, remoteIntfClass, serverEjbObject, remoteAccess);
  }

  /**
   * This method returns an instance of EJBMetaData
   */
  public EJBMetaData getEJBMetaData() throws RemoteException {
    // index 0: access flag of getEJBMetaData()
    if (!homeAccess[0]) {
      serverHome.getEJBMetaData();
    }
    // The metadata gets a fresh home proxy with the same state as this one.
    EJBHome home = (EJBHome) createClientEJBHomeProxy(serverHome, homeAccess, remoteIntfClass,
        serverEjbObject, remoteAccess);
    return new SessionMetaData(home, true, homeIntfClass, remoteIntfClass);
  }

  private static Class extractIntf(Class type, Class baseIntf) {
    // Only interfaces declared directly on the class are scanned, not those of superclasses; the
    // first match wins.
    Class[] interfaces = type.getInterfaces();
    for (int i = 0; i < interfaces.length; i++) {
      if (baseIntf.isAssignableFrom(interfaces[i])) {
        return interfaces[i];
      }
    }
    throw new AssertionError(false);
  }
  
  public Object narrowProxy(ClassLoader cl) throws ClassNotFoundException {
    // Interfaces are reloaded by name in cl and the server references narrowed to them, so the new
    // home proxy works in that loader; a null serverEjbObject stays null.
    Class newHomeIntfClass = cl.loadClass(homeIntfClass.getName());
    Class newRemoteIntfClass = cl.loadClass(remoteIntfClass.getName());
    EJBHome home = (EJBHome)CrossObjectBroker.narrow(serverHome, newHomeIntfClass);
    EJBObject object = serverEjbObject != null ? (EJBObject)CrossObjectBroker.narrow(serverEjbObject, newRemoteIntfClass) : null;  
    return StatelessHomeStubInvocationHandler.createClientEJBHomeProxy(home, homeAccess, newRemoteIntfClass,
        object, remoteAccess, cl);
  }  

}
