/*
 * Describes one web-service operation by name and namespace, with its feature names, the property
 * names of each feature, and an untyped property list that can be read or replaced.
 */
package com.sap.security.core.server.destinations.api;

import java.util.List;

public interface WSOperation
{
    public List getFeatureNames() throws DestinationException;
    public List getPropertyNames(String feature)  throws DestinationException;
    public void setPropertyList(Object properties) throws DestinationException;
    public Object getPropertyList()  throws DestinationException;
    public String getOperationName();
    public void setOperationName(String operationName);
    public String getOperationNS();
    public void setOperationNS(String operationNS);
}
