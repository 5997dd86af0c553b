/*
 * Serves remote callers of a bean by mapping each call onto the inherited local invoke against
 * myProxy. A call is identified either by a method id resolved through the factory's methods table
 * or by a reflective Method. Results and failures come back inside a RemoteResult tagged with the
 * application name read at construction. ThreadDeath and OutOfMemoryError are rethrown rather than
 * wrapped. The proxy-level invoke intercepts ReplaceableProxy methods, returning a
 * SerializedClientProxy, and ComponentInterface.ejb_destroy, which checks a permission and then
 * destroys the instance. resolveClass lets the stream load classes from the application's business
 * classes holder.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.interfaces.cross.StreamHook;
import com.sap.engine.services.ejb3.permission.AccessPermissionProvider;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.RemoteInvocationHandler;
import com.sap.engine.services.ejb3.runtime.RemoteMethod;
import com.sap.engine.services.ejb3.runtime.RemoteMethodEx;
import com.sap.engine.services.ejb3.runtime.RemoteResult;
import com.sap.engine.services.ejb3.runtime.ReplaceableProxy;
import com.sap.engine.services.ejb3.runtime.SerializedClientProxy;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

public class RemoteEJBProxyInvocationHandler extends DefaultEJBProxyInvocationHandler implements RemoteInvocationHandler, StreamHook {
  private static final long serialVersionUID = -1183580601230555056L;
  
  /**
   * Read once from the bean identity and attached to every RemoteResult this handler returns.
   */
  private String appName;
  
  protected RemoteEJBProxyInvocationHandler(ComponentInterfaceFactory factory, InstanceIdentity id) {
    super(factory, id);
    this.appName = factory.getContainer().getBean().getBeanIdentity().getApplicationName();
  }
    
  @Override
   public RemoteResult invoke(RemoteMethodEx rmethod) throws RemoteException {
      try {
         // The id is resolved through the component interface methods table. Invocation goes
         // through super.invoke, so this class's own proxy-level interception is skipped.
         final Method method = getFactory().getComponentInterfaceClassMethodsTable().getMethod(rmethod.getMethodId());
         final Object value = super.invoke(myProxy, method, rmethod.getArgs());
         return new RemoteResult(value, null, appName);
     } catch (Throwable t) {
      // These two Errors are rethrown as they are. Everything else, including other Errors, is
      // turned into a returned result.
      if ((t instanceof ThreadDeath) || (t instanceof OutOfMemoryError)) {
        throw (Error) t;
      }
      // The failure is returned, not thrown: it is a RemoteException with an empty message and the
      // original throwable as cause, placed inside the result.
      return new RemoteResult(null, new RemoteException("", t), appName);
    }  
  }    
  
  @Override
  public RemoteResult invoke(RemoteMethod rmethod) throws RemoteException {
    try {
      // A RemoteMethod already carries the reflective Method, so no table lookup is needed.
      // Failures are handled exactly as in the RemoteMethodEx variant.
      Method method = rmethod.getReflectMethod();
      Object value = super.invoke(myProxy, method, rmethod.getArgs());
      return new RemoteResult(value, null, appName);
    } catch (Throwable t) {
      if ((t instanceof ThreadDeath) || (t instanceof OutOfMemoryError)) {
        throw (Error) t;
      }
      return new RemoteResult(null, new RemoteException("", t), appName);
    }  
  }  
  
  @Override
  public Object invoke(Object proxy, Method method, Object args[]) throws Throwable {
    Class methodDeclaringClass = method.getDeclaringClass();
    
    // Any method declared by ReplaceableProxy, whatever its name, yields a SerializedClientProxy.
    // It is built from the factory's methods table, proxy classes, access and interface class,
    // together with this handler and its id.
    if (methodDeclaringClass == ReplaceableProxy.class) {
      SerializedClientProxy serializedProxy = new SerializedClientProxy(getFactory().getComponentInterfaceClassMethodsTable(),
            getFactory().getProxyClasses(), this, getId(), getFactory().getAccess(),
            getFactory().getComponentInterfaceClass());
      return serializedProxy;
    } else if ((methodDeclaringClass == ComponentInterface.class) && method.getName().equals("ejb_destroy")) {
      // The permission check comes first. If it throws, the instance is not destroyed.
      AccessPermissionProvider.checkAccessPermission("ejb_destroy_method_action");
         
      getFactory().destroyInstance((ComponentInterface)myProxy);    
      return null;  
    }
    
    // All other methods go to the default handling.
    return super.invoke(proxy, method, args);
  }    
 
  @Override
  public Object invoke(String appName, String methodId, Object[] args) throws RemoteException {
      try {
          Method method = getFactory().getComponentInterfaceClassMethodsTable().getMethod(methodId);
          Object value = super.invoke(myProxy, method, args);
          return value;
      } catch (Throwable t) {
        if ((t instanceof ThreadDeath) || (t instanceof OutOfMemoryError)) {
          throw (Error) t;
        }
        throw new RemoteException("",t);
      }            
  }
    
  /* (non-Javadoc)
   * @see com.sap.engine.interfaces.cross.StreamHook#resolveClass(java.lang.String)
   */
  @Override
  public Class resolveClass(String className) throws ClassNotFoundException {
    // The class is looked up in the container's application business classes holder rather than
    // through a class loader chosen here.
    EnterpriseBeanContainer container = getContainer();
    BusinessClasses classesHolder = container.getApplicationBusinessClassesHolder();
    
    return classesHolder.getClass(className);
  }   
}
