/*
 * Holds the metadata of one property of a destination type: a name and display name, a value type,
 * a description, and editable, required and visible flags. The description and flags have setters
 * that may throw DestinationTypeCreationException. The value type and the encryption flag can only
 * be read.
 */
package com.sap.security.core.server.destinations.api.dynamictype.creation;

import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty;

/*
 * 
 * Defines a property name/displayName and metadata for
 * a destination type.
 */

public interface DestinationPropertySpec 
{
	public String getName();
	
	public String getDisplayName();

	public String getDescription();
	
	public void setDescription(String description) 
	throws DestinationTypeCreationException;
	
	public DestinationProperty.DestinationPropertyType getType();

	public boolean isEditable();
	
	public void setEditable(boolean e) 
	throws DestinationTypeCreationException;
	
	public boolean isRequired();
	
	public void setRequired(boolean r) 
	throws DestinationTypeCreationException;
	
	public boolean isVisible();
	
	public void setVisible(boolean v) 
	throws DestinationTypeCreationException;
	
	public boolean isEncrypted();
}
