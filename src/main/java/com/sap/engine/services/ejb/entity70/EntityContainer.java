package com.sap.engine.services.ejb.entity70;

import com.sap.engine.services.ejb.base.BeanIdentity;
import com.sap.engine.services.ejb.base.ComponentInterface;
import com.sap.engine.services.ejb.base.ContainerIdentity;
import com.sap.engine.services.ejb.base.MethodInvocation;
import com.sap.engine.services.ejb.util.BeanMethods;
import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.NoSuchEntityException;

/**
 * The container of an EJB 2.x entity bean: its entity instances by primary key, the client views (EJB objects)
 * it exports for them, and the tables that map a client view's methods to the bean class.
 */
public class EntityContainer {
  private static final Map<ContainerIdentity, EntityContainer> CONTAINERS = new ConcurrentHashMap<ContainerIdentity, EntityContainer>();

  private final ContainerIdentity identity;
  private final Class beanClass;
  private final Class remoteInterface;
  private final EJBHome home;
  private final EntityDescriptor descriptor;
  private final Map<Object, Object> entities = new ConcurrentHashMap<Object, Object>();
  private final MethodInvocations remoteInvocations = new MethodInvocations();

  public EntityContainer(ContainerIdentity identity, Class beanClass, Class remoteInterface, EJBHome home) {
    this.identity = identity;
    this.beanClass = beanClass;
    this.remoteInterface = remoteInterface;
    this.home = home;
    this.descriptor = new EntityDescriptor(remoteInterface.getName());
    CONTAINERS.put(identity, this);
  }

  static EntityContainer getContainer(ContainerIdentity identity) {
    return CONTAINERS.get(identity);
  }

  /** The entity is there: its remote client view is exported for the bean's application. */
  public EJBObject create(Object primaryKey, Object bean) throws RemoteException {
    entities.put(primaryKey, bean);
    EntityObjectHandler handler = new EntityObjectHandler(0, new BeanIdentity(identity, primaryKey), this);
    EJBObject object = (EJBObject) handler.narrowRemoteProxy(remoteInterface);
    ServiceFrame.getService().getProvidedInterface(Facades.class).getRMIFacade().exportObject(identity.getAppName(), object);
    return object;
  }

  /** The method table of a client view: the container has the remote view only (handle 0). */
  MethodInvocations getMethodInvocations(int handle) {
    return remoteInvocations;
  }

  Object executeCIMethod(MethodInvocation mi, Object[] args, ComponentInterface ci) throws Throwable {
    return BeanMethods.executeReflectMethod(entity(ci.ejb_getBeanIdentity().getPrimaryKey()), mi.getBeanMethod(), args);
  }

  /** Removes the entity: the bean's ejbRemove runs (if it has one), then the entity is gone. */
  Object executeRemoveMethod(MethodInvocation mi, Object[] args, ComponentInterface ci, Object primaryKey) throws Throwable {
    Object result = BeanMethods.executeReflectMethod(entity(primaryKey), mi.getBeanMethod(), args);
    entities.remove(primaryKey);
    return result;
  }

  private Object entity(Object primaryKey) {
    Object bean = entities.get(primaryKey);
    if (bean == null) {
      throw new NoSuchEntityException("No entity " + primaryKey + " of " + identity);
    }
    return bean;
  }

  ClassLoader getClassLoader() {
    return beanClass.getClassLoader();
  }

  EntityDescriptor getEntityDescriptor() {
    return descriptor;
  }

  EJBHome getEJBHome() {
    return home;
  }

  /** The methods of a client view interface, each run by the bean class method of its name (remove by ejbRemove). */
  class MethodInvocations {
    private final Map<Method, MethodInvocation> byMethod = new ConcurrentHashMap<Method, MethodInvocation>();

    MethodInvocation getInvocation(Method method) throws NoSuchMethodException {
      MethodInvocation invocation = byMethod.get(method);
      if (invocation == null) {
        String name = method.getName().equals("remove") ? "ejbRemove" : method.getName();
        invocation = new MethodInvocation(beanClass.getMethod(name, method.getParameterTypes()));
        byMethod.put(method, invocation);
      }
      return invocation;
    }
  }

  static class EntityDescriptor {
    private final String remoteInterface;

    EntityDescriptor(String remoteInterface) {
      this.remoteInterface = remoteInterface;
    }

    String getRemoteInterface() {
      return remoteInterface;
    }
  }
}
