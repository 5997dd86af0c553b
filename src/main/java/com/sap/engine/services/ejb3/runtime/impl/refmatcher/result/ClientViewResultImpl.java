package com.sap.engine.services.ejb3.runtime.impl.refmatcher.result;

import com.sap.engine.services.ejb3.facades.internal.CrossFacade;
import com.sap.engine.services.ejb3.facades.internal.FRMWFacade;
import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.EJBRuntime;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanReferenceContainer;
import com.sap.engine.services.ejb3.runtime.impl.StatelessHomeStubInvocationHandler;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * The base class for containers with a matched identities
 * along with their business interfaces.
 */
public abstract class ClientViewResultImpl<ResultType> extends BaseResultImpl<ResultType> {
	
	/**
	 * Resolved once when the class is initialized and shared by all instances; checkAndReturn uses
	 * it to narrow references that are not stateless-home proxies.
	 */
	private static CrossFacade crossFacade;
	static {
		crossFacade = ServiceFrame.getService().getProvidedInterface(Facades.class).getCrossFacade();
	}
	
	private String clientAppName;
	
	public ClientViewResultImpl(String _interfaceType, String _clientAppName) {
		super(_interfaceType);
		this.clientAppName = _clientAppName;
	}
	
	public String getClientAppName() {
		return this.clientAppName;
	}

	@Override
	public abstract void add(MatchedClientViewIdentity bi);
	
	/**
	 * Returns the client view of the bean identified by the given 
	 * <i>container</i>.
	 * 
	 * @param isHomeAccessRequest Whether the desired result is home or component interface. 
	 * @param access Whether the desired result is a local or remote client view.
	 * @param clazzName The name of the requested client interface.
	 * @param container The container to take the business references from.
	 * @param clientAppName The name of the client application, may be null.
	 * @return The requested client view.
	 */
	public Object getClientView(boolean isHomeAccessRequest, AccessType access, String 
			clazzName, EnterpriseBeanReferenceContainer container, String clientAppName) {
		// what view is requested?
		if (isHomeAccessRequest) { // this is EB2 home view request
		
			// get the adequate home view
			if (access == AccessType.REMOTE) {
				
				// Only remote home views are narrowed to the client's classloader. Local homes and
				// business views are returned exactly as the container supplies them.
				return narrowToClientView(container.getEJBHome(), clientAppName, container, clazzName);
				
			} else { 
				
				return container.getEJBLocalHome();
			}
		
		} else { // this is business view request
			
			// get the adequate business view
			return container.getBusinessInterface(clazzName, access);
		}
	}

	
	/**
	 * Returns the remote reference unchanged unless the client's classloader loads clazzName and
	 * that class does not accept the reference. A client in the bean's own application always gets
	 * it unchanged.
	 */
	private Object narrowToClientView(Object remote, String clientAppName, 
			EnterpriseBeanReferenceContainer container, String clazzName) {
		Object result = remote;
		Class clazz = null;
		if (clientAppName != null) {
			// check the client classloader so we can narrow the EJB reference to its classpath 
			if(!container.getBean().getBeanIdentity().getApplicationName().equals(clientAppName)
					) {
				FRMWFacade frmw = ServiceFrame.getService().getProvidedInterface(
						Facades.class).getFRMWFacade();
				ClassLoader cl = frmw.getClassLoader(clientAppName);
				//the client is another application than the bean's one
				try {
					// A load failure is only logged. clazz stays null, so checkAndReturn returns
					// the reference unchanged.
					clazz = cl.loadClass(clazzName);
				}catch(ClassNotFoundException cnfex) {
					EJBRuntime.location.logT(400, "The application "+
							clientAppName + " has declared reference to bean "
							+container.getBean()+" but its classloader "+cl+" " +
							"cannot load bean's the client interface "+clazzName+
							". Probably the error is caused due to missing " +
							"application reference from application "+clientAppName+" to " +
							"application "+container.getBean().getBeanIdentity().
							getApplicationName()+". You can add this reference by specifying " +
							"it in the deployment descriptor of the application.");
				}
				return checkAndReturn(clazz, result, clientAppName, container.getBean(),cl);
			}
			//the client is the bean's own application
			return result;
		}else{
			//no client application name is given,
			//so it is determined from the context classloader
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// With no context classloader the client cannot be identified, so no narrowing is
			// tried.
			if(cl == null) {
				EJBRuntime.location.logT(100, "Unknown component with unknown "+
						"classloader is requesting bean reference." +
						"The result could not be narrowed to the requered type." +
						"The EJB Container expects the result to be assignable to the desired type.");
				return result;
			}
			try {
				FRMWFacade frmw = ServiceFrame.getService().getProvidedInterface(
						Facades.class).getFRMWFacade();
				// Overwrites the null parameter, so later log messages name the detected
				// application.
				clientAppName = frmw.getApplicationName(cl);
				if(clientAppName == null) {
					EJBRuntime.location.logT(100, "Unknown component with " +
							"classloader "+cl+" is requesting bean reference." +
							"The result could not be narrowed to the requered type." +
							"The EJB Container expects the result to be assignable to the desired type.");
					return result;
				}
				
				// Only application classloaders are narrowed; any other loader gets the
				// un-narrowed reference.
				if(!frmw.isApplicationLoader(cl)) {
					EJBRuntime.location.logT(100, "Unknown component with " +
							"classloader name "+clientAppName+" is requesting bean reference." +
							"The result could not be narrowed to the requered type." +
							"The EJB Container expects the result to be assignable to the desired type.");
					return result;
				}
			}catch(Exception ex) {
				// Any failure in the facade lookups falls back to the un-narrowed reference
				// instead of failing the lookup.
				EJBRuntime.location.traceThrowableT(100, "Unknown component with " +
						"classloader name "+clientAppName+" is requesting bean reference." +
						"The result could not be narrowed to the requered type." +
						"The EJB Container expects the result to be assignable to the desired type.",ex);
				return result;
			}
			try {
				// The context loader itself is used here, not one fetched by application name as
				// in the branch above.
				clazz = cl.loadClass(clazzName);
			}catch(ClassNotFoundException cnfex) {
				EJBRuntime.location.logT(400, "The application "+
						clientAppName+ " has declared reference to bean "
						+container.getBean()+" but its classloader "+cl+" " +
						"cannot load bean's the client interface "+clazzName+
						". Probably the error is caused due to missing " +
						"application reference from application "+clientAppName+" to " +
						"application "+container.getBean().getBeanIdentity().getApplicationName()+
						". You can add this reference by specifying " +
						"it in the deployment descriptor of the application.");
			}
			return checkAndReturn(clazz, result, clientAppName, container.getBean(),cl);
		}
	}
	
	/**
	 * A null clazz means the client could not load the interface, so the reference is returned as
	 * is. Narrowing happens only when the loaded class rejects the reference.
	 */
	private Object checkAndReturn(Class clazz, Object result, String clientAppName, Bean bean, ClassLoader cl) {
		if (clazz == null || clazz.isAssignableFrom(result.getClass())) {
			return result;
		}else {
			EJBRuntime.location.logT(400, "The application "+
					clientAppName+ " has declared reference to bean "
					+bean+" but its classloader "+cl+" " +
					"has no reference to the classloader of " +
					"application "+bean.getBeanIdentity().getApplicationName()+
					". You can add this reference by specifying " +
					"it in the deployment descriptor of the application.");
			// A stateless home proxy rebuilds itself for cl. Other proxies go through the cross
			// facade. ClassNotFoundException from either falls back to the original reference.
			if (Proxy.isProxyClass(result.getClass())) {
				InvocationHandler ih = Proxy.getInvocationHandler((Proxy)result);
				try {
					return ((ih instanceof StatelessHomeStubInvocationHandler) ? ((StatelessHomeStubInvocationHandler)ih).narrowProxy(cl) : crossFacade.narrowToStub(result, clazz));
				}catch(ClassNotFoundException cnfex) {
					EJBRuntime.location.logT(400, "The application "+
							clientAppName+ " has declared reference to bean "
							+bean+" but its classloader "+cl+" " +
							"has no reference to the classloader of " +
							"application "+bean.getBeanIdentity().getApplicationName()+
							". You can add this reference by specifying " +
							"it in the deployment descriptor of the application.");
					return result;
				}
			} else {
				// Non-proxy references are always handed to the cross facade.
				return crossFacade.narrowToStub(result, clazz);
			}
		}
	}
}
