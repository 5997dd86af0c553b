/*
 * Adapts a component object from this package so it can be used where the ejb3 runtime
 * ComponentInterface is expected. Only ejb_destroy and the bean identity's string form reach the
 * wrapped component. The returned instance identity only answers toString on its bean identity,
 * and every other accessor there throws IllegalStateException. The component interface class and
 * the access type are reported as null.
 */
package com.sap.engine.services.ejb.base;

import com.sap.engine.services.ejb3.model.ApplicationIdentity;
import com.sap.engine.services.ejb3.model.JarIdentity;
import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;

import java.rmi.RemoteException;

public class ComponentInterfaceAdapter implements com.sap.engine.services.ejb3.runtime.ComponentInterface
{

	/**
	 * Wrapped component, read on demand by the identity's toString and by ejb_destroy.
	 */
	private ComponentInterface ci;
	
	public ComponentInterfaceAdapter(ComponentInterface ci)
	{
		this.ci = ci;
	}

	public InstanceIdentity ejb_getInstanceIdentity() throws RemoteException
	{
		// Each call builds new identity objects that cache nothing, so every toString asks the
		// wrapped component again.
		return new InstanceIdentity()
		{
			private static final long	serialVersionUID	= 1L;

			public com.sap.engine.services.ejb3.model.BeanIdentity getBeanIdentity()
			{
			return new com.sap.engine.services.ejb3.model.BeanIdentity()
			{
				private static final long	serialVersionUID	= 1L;

				public String toString()
				{
					try
					{
						return ci.ejb_getBeanIdentity().toString();
					}
					catch(Exception exc)
					{
						// Any exception from the wrapped component, including RemoteException,
						// becomes this fixed text, so toString itself never throws.
						return "Unknown Bean Identity";
					}
				}
			    public boolean equalsIncludingSourceType(Object arg0)
			    {
			      // The bean identity supports only its string form, so every structured accessor
			      // fails.
			      throw new IllegalStateException();
			    }
			    public String getElementUniqueName()
			    {
			      throw new IllegalStateException();
			    }
			    public ApplicationIdentity getApplicationIdentity()
			    {
			      throw new IllegalStateException();
			    }
			    public String getApplicationName()
			    {
			      throw new IllegalStateException();
			    }
			    public String getBeanName()
			    {
			      throw new IllegalStateException();
			    }
			    public JarIdentity getJarIdentity()
			    {
			      throw new IllegalStateException();
			    }
			    public String getModuleName()
			    {
			      throw new IllegalStateException();
			    }
			};
			}
		};
	}

	public Class ejb_getComponentInterfaceClass() throws RemoteException
	{
		return null;
	}

	public AccessType ejb_getAccess() throws RemoteException
	{
		return null;
	}

	public void ejb_destroy() throws RemoteException
	{
		ci.ejb_destroy();
	}

}
