/*
 * Backs the remote component-interface proxy of an entity bean. invoke sends methods declared
 * outside EJBObject and ComponentInterface to the container's method-invocation table. It runs
 * remove through the container's remove path, keyed by the bean's primary key, and runs the
 * remaining methods reflectively on this handler. The container field is transient and is resolved
 * again from the container identity, so every use of it goes through getContainer.
 */
package com.sap.engine.services.ejb.entity70;

import com.sap.engine.services.ejb.base.BeanIdentity;
import com.sap.engine.services.ejb.base.ComponentInterface;
import com.sap.engine.services.ejb.base.MethodInvocation;
import com.sap.engine.services.ejb.base.RemoteInterfaceImplementationHandler;
import com.sap.engine.services.ejb.handle.HandleImpl;
import com.sap.engine.services.ejb.util.BeanMethods;
import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.permission.AccessPermissionProvider;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.PortableRemoteObject;

public class EntityObjectHandler extends RemoteInterfaceImplementationHandler implements ComponentInterface,
		EJBObject {

	private final static Location LOCATION = Location.getLocation(EntityObjectHandler.class);

	
	private final BeanIdentity beanIdentity;
	/**
	 * May be null after deserialization; getContainer fills it in from the container identity on
	 * first use.
	 */
	private transient EntityContainer container;
	/**
	 * Selects which method-invocation table getMethodInvocations returns for this interface.
	 */
	private int ciInvocationsHandle;

	public EntityObjectHandler(int ciInvocationsHandle, BeanIdentity beanIdentity,
			EntityContainer container) {
		// requireNonNull runs before the superclass constructor, so a null identity fails with a
		// NullPointerException named beanIdentity rather than failing inside getContainerIdentity.
		super(EJBObject.class, java.util.Objects.requireNonNull(beanIdentity, "beanIdentity").getContainerIdentity());
		this.beanIdentity = beanIdentity;
		if (beanIdentity == null) {
			throw new NullPointerException("beanIdentity");
		}
		this.ciInvocationsHandle = ciInvocationsHandle;
		this.container = container;
	}

	public final String getInterfaceIdentification() {
		return "Remote";
	}

	public BeanIdentity ejb_getBeanIdentity() {
		return beanIdentity;
	}

	public void ejb_destroy() {
		// The caller must hold the destroy permission before the proxy is unexported from the
		// application's RMI facade.
		AccessPermissionProvider.checkAccessPermission("ejb_destroy_method_action");

		ComponentInterface ci = (ComponentInterface) getProxy();
		try {
			ServiceFrame.getService().getProvidedInterface(Facades.class).getRMIFacade()
			.unexportObject(getContainerIdentity().getAppName(), ci);
		} catch (NoSuchObjectException nsoex) {
			// An object that is already unexported is only traced, so destroy completes without an
			// exception.
			LOCATION.traceThrowableT(200, "ejb_destroy", nsoex);
		}
	}

	private EntityContainer getContainer() {
		if (container == null) {
			container = EntityContainer.getContainer(getContainerIdentity());
		}
		return container;
	}

	public Object invoke(Method m, Object[] args) throws Throwable {
		//skip ComponentInterface dynamic handling except remove() method
		if ((m.getDeclaringClass() != getIntfClass()) && (m.getDeclaringClass() != ComponentInterface.class)) {
			// Business methods are looked up in the invocation table and executed by the
			// container, with this handler passed as the component interface.
			MethodInvocation mi = getContainer().getMethodInvocations(ciInvocationsHandle)
					.getInvocation(m);
			return getContainer().executeCIMethod(mi, args, this);
		} else {
			// remove is never run reflectively, because the local remove() throws AssertionError.
			// The container removes the entity by primary key, and args are passed as null.
			if (m.getName().equals("remove")) {
				MethodInvocation mi = getContainer().getMethodInvocations(
						ciInvocationsHandle).getInvocation(m);

				ComponentInterface ci = (ComponentInterface) getProxy();

				Object result = getContainer().executeRemoveMethod(mi, null, this, beanIdentity.getPrimaryKey());
				
				return result;
			}
			
			// Other EJBObject and ComponentInterface methods, such as getHandle or isIdentical,
			// run directly on this handler.
			return BeanMethods.executeReflectMethod(this, m, args);
		}
	}

	public Handle getHandle() throws RemoteException {
		try {
			// The remote interface named in the descriptor is loaded through the container's class
			// loader, so the handle wraps a proxy of that type.
			Class riClass = getContainer().getClassLoader()
					.loadClass(getContainer().getEntityDescriptor().getRemoteInterface());
			return new HandleImpl((EJBObject) narrowRemoteProxy(riClass));
		} catch (ClassNotFoundException cnfex) {
			throw new RemoteException("Cannot load remote interface class", cnfex);
		}
	}

	public boolean isIdentical(EJBObject object) throws RemoteException {
		try {
			// A failed PortableRemoteObject narrow falls back to narrowStub. If both narrows fail,
			// the objects count as not identical; otherwise the two BeanIdentity values are
			// compared.
			ComponentInterface rci = (ComponentInterface) PortableRemoteObject.narrow(object,
					ComponentInterface.class);
			return this.ejb_getBeanIdentity().equals(rci.ejb_getBeanIdentity());
		} catch (ClassCastException cce) {
			try {
				ComponentInterface rci = (ComponentInterface) narrowStub(object, ComponentInterface.class);
				return this.ejb_getBeanIdentity().equals(rci.ejb_getBeanIdentity());
			} catch (ClassCastException ce) {
				return false;
			}
		}
	}

	public EJBHome getEJBHome() {
		return getContainer().getEJBHome();
	}

	public Object getPrimaryKey() {
		return beanIdentity.getPrimaryKey();
	}

	public void remove() throws RemoveException {
		throw new AssertionError("Call executeBusinessMethod instead of this one");
	}

	public boolean equals(Object obj) {
		// A proxy equals this handler only when this handler backs it.
		if (obj instanceof Proxy) {
			return this == Proxy.getInvocationHandler(obj);
		}
		return this == obj;
	}

	public int hashCode() {
		return super.hashCode();
	}

}
