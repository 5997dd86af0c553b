/*
 * Builds a group of property specs for a destination type. Factory methods create array, simple or
 * encrypted-string specs, and addPropertySpec places a spec in the group. Each factory has a full
 * form, which takes a description and editable, required and visible flags, and a short form
 * without them. All of them may throw DestinationTypeCreationException.
 */
package com.sap.security.core.server.destinations.api.dynamictype.creation;

import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty;

/*
 * Groups a set of destination property specs.
 */
public interface DestinationPropertyGroupSpec {
	/**
	 * Array specs take an Object[] of default values, where simple specs take a single Object
	 * default.
	 */
	public DestinationPropertySpecArray createPropertySpecArray(
			String name, 
			String type, 
			String description,
			DestinationProperty.DestinationPropertyType valueType, 
			Object[] defaultValues, 
			boolean editable,
			boolean required,
			boolean visible)
	throws DestinationTypeCreationException;

	public DestinationPropertySpecArray createPropertySpecArray(
			String name, 
			String type, 
			DestinationProperty.DestinationPropertyType valueType, 
			Object[] defaultValues)
	throws DestinationTypeCreationException;
	
	public DestinationPropertySpecSimple createPropertySpecSimple(
			String name, 
			String type,
			String description, 
			DestinationProperty.DestinationPropertyType valueType, 
			Object defaultValue, 
			boolean editable,
			boolean required,
			boolean visible)
	throws DestinationTypeCreationException;

	public DestinationPropertySpecSimple createPropertySpecSimple(			
			String name, 
			String type,
			DestinationProperty.DestinationPropertyType valueType, 
			Object defaultValue)
	throws DestinationTypeCreationException;

	/**
	 * Unlike the simple factories this takes no value type, yet it also returns a
	 * DestinationPropertySpecSimple.
	 */
	public DestinationPropertySpecSimple createPropertySpecEncryptedString(
			String name, 
			String type,
			String description,
			Object defaultValue, 
			boolean editable,
			boolean required,
			boolean visible)
	throws DestinationTypeCreationException;

	public DestinationPropertySpecSimple createPropertySpecEncryptedString(
			String name, 
			String type,
			Object defaultValue) throws DestinationTypeCreationException;
	
	/**
	 * Takes any DestinationPropertySpec, so a spec built outside this group's factories can also
	 * be added.
	 */
	public void addPropertySpec(DestinationPropertySpec propertySpec)
	throws DestinationTypeCreationException;
	
	public String getDescription();
}
