package com.sap.engine.services.ejb3.svc;

import com.sap.engine.services.ejb3.facades.internal.FRMWFacade;

/**
 * This class is used to get reference (through getReference()method)
 * to a specific component. The component is not strongly referenced, i.e, the
 * component in EJB Engine can be stopped, started, changed implementation provided
 * WITHOUT stopping, changing component references. That means it is considered as ERROR
 * to do getReference() and reference is stored locally and after that to update the App/service
 * and in this way the reference to become invalid. When calling getReference() this class
 * consults core objects registry to obtain reference to the component.
 * Subsequent calls to getReference() can provide different or equivalent references
 * depending on what components are registered in registry and their names.
 * */
public class HardComponentReference<T> extends ComponentReference<T>{

	
	public HardComponentReference(String componentName) {
		super(componentName);
	}
	
	/**
	 * Returns reference to the component to which this component reference references.
	 * When calling getReference() this class consults core objects registry to obtain reference to the component.
	 * Subsequent calls to getReference() can provide different or equivalent references
	 * depending on what components are registered in core objects registry and their names. 
	 * @return Reference to the component by its name from core objects registry
	 * @throws UnsatisfiedHardReferenceException If this component reference cannot be resolved at this moment.
	 * */
	@Override
	public T getReference() throws UnsatisfiedHardReferenceException{
		// Same lookup order as the base class: provided interface first, then service interface.
		// Only the exception type on failure differs.
		FRMWFacade frmw = ServiceFrame.getService().getProvidedInterface(FRMWFacade.class);
		Object res = frmw.getRuntimeComponent_ProvidedInterface(this.getComponentName());
		if(res == null) {
			res = frmw.getRuntimeComponent_ServiceInterface(getComponentName());
			if(res == null) {
				throw new UnsatisfiedHardReferenceException("Unable to obtain a hard reference " +
						"to service/interface "+getComponentName()+". Possible reason is that " +
						"this component is currently not started or it is not registered in " +
						"core object regestry");
			}
		}
		// Unchecked cast, as in the base class. A wrong T fails at the caller.
		return ((T)res);
	}
	
	/**
	 * Returns string representation of this component reference.
	 * */
	@Override
	public String toString() {
		// Says "Hard" so log output tells this apart from the base class's weak reference.
		return "Hard reference to engine component "+getComponentName();
	}
}
