/*
 * Read-only view of one destination property's metadata: names, description, four flags, and a
 * value type drawn from seven kinds.
 */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

/*
 * 
 * Represents a property of a destination type.
 */

public interface DestinationProperty {
	
	public String getName();

	public String getDisplayName();

	public String getDescription();

	public DestinationPropertyType getType();

	public boolean isEditable();

	public boolean isRequired();

	public boolean isVisible();

	public boolean isEncrypted();

	public static enum DestinationPropertyType {
		BOOLEAN,
		DATE,
		DOUBLE,
		FLOAT,
		INTEGER,
		LONG,
		STRING
	}
}
