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
public class ComponentReference<T>{

	/** Name of the referenced component */
	private String componentName;
	
	/**
	 * Final, so subclasses read the name but cannot change how it is obtained.
	 */
	protected final String getComponentName() {
		return componentName;
	}
	
	/**
	 * Creates inner object reference to a component with specific name.
	 * After that using the getReference() method you may obtain reference
	 * to the component. 
	 * Note that components are not strongly referenced, i.e, the
	 * component in EJB Engine can be stopped, started and changed implementation provided
	 * WITHOUT stopping, changing component reference. That means it is considered as ERROR
	 * to do getReference() and reference is stored locally and after that to update the App/service
	 * and in this way the reference becomes invalid. When calling getReference() this class
	 * consults core objects registry to obtain reference to the component.
	 * Subsequent calls to getReference() can provide different or equivalent references
	 * depending on what components are registered in registry and their names.
	 * */
	public ComponentReference(String componentName) {
		this.componentName = componentName;
		// A null name is rejected at construction, so getReference never looks up a null name.
		if (componentName == null) {
			throw new NullPointerException("componentName");
		}
	}

	/**
	 * Returns reference to the component to which this component reference references.
	 * The component is not strongly referenced, i.e, the
	 * component in EJB Engine can be stopped, started, changed implementation WITHOUT stopping and changing component reference. 
	 * When calling getReference() this class consults core objects registry to obtain reference to the component.
	 * Subsequent calls to getReference() can provide different or equivalent references
	 * depending on what components are registered in core objects registry and their names. 
	 * Note that it is considered as ERROR to use value returned by this method directly (not through getReference() method)
	 * for managing/accessing components, because updates can make it obsolete. 
	 * @return Reference to the component by its name from core objects registry
	 * @throws UnsatisfiedReferenceException If this component reference cannot be resolved at this moment.
	 * */
	public T getReference() throws UnsatisfiedReferenceException{
		// Looked up again on every call and nothing is cached, so each call reflects what the
		// registry holds at that moment.
		FRMWFacade frmw = ServiceFrame.getService().getProvidedInterface(FRMWFacade.class);
		// The provided-interface lookup wins. The service-interface lookup is only a fallback when
		// it returns null.
		Object res = frmw.getRuntimeComponent_ProvidedInterface(getComponentName());
		if(res == null) {
			res = frmw.getRuntimeComponent_ServiceInterface(componentName);
			if(res == null) {
				throw new UnsatisfiedReferenceException("Unable to obtain a hard reference " +
						"to service/interface "+getComponentName()+". Possible reason is that " +
						"this component is currently not started or it is not registered in " +
						"core object regestry");
			}
		}
		// Unchecked cast: a mismatch with T surfaces as a ClassCastException where the caller uses
		// the value, not here.
		return ((T)res);
	}
	
	/**
	 * Returns string representation of this component reference.
	 * */
	@Override
	public String toString() {
		// Marks the reference as weak, in contrast to HardComponentReference.
		return "Weak reference to engine component "+componentName;
	}
	
}
