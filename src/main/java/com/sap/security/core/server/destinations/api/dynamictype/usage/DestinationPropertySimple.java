package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

/**
 * Defines a destination type simple property. Only the value of the
 * property may change.
 *
 */
public interface DestinationPropertySimple extends DestinationProperty {
    public void setValue(Object value) throws DestinationException;

    public Object getValue() throws DestinationException;

    /**
     * Defaults cannot throw, unlike reading or writing the current value.
     */
    public Object getDefaultValue();
}
