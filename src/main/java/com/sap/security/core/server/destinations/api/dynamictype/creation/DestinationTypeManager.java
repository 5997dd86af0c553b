/*
 * Creates a destination type spec from a name, display name and description, stores a spec, and
 * removes a type by name, either plainly or with a force flag.
 */
package com.sap.security.core.server.destinations.api.dynamictype.creation;

import com.sap.security.core.server.destinations.api.DestinationException;

public interface DestinationTypeManager {
    public  DestinationTypeSpec createDestinationType(
            String destinationTypeName,
            String displayName,
            String description)
    throws DestinationTypeCreationException;

    public void storeDestinationType(DestinationTypeSpec destType)
    throws DestinationTypeCreationException;

    public void removeDestinationType(String name)
    throws DestinationException;

    public void removeDestinationType(String name, boolean force)
    throws DestinationException;
}
