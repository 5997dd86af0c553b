package com.sap.security.core.server.destinations.api;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;

/**
 * View of a destination or system as CIM data for the SLD. It has one root instance, a list of
 * child instances added through addCIMInstance, and the class definition.
 */
public interface CIMData {


    /**
     * Retrieves the CIMInstance corresponding to the destination or System in SLD.
     * 
     * @return CIMInstance
     */
    public CIMInstance getCIMRootInstance();
    
    /**
     * Adds CIMInstance to a sub list, e.g. 
     * SystemDestination.AccountDestination[NTId].CIM_Account
     * @param cimInstance the instance to add
     */
    public void addCIMInstance(CIMInstance cimInstance);
    
    /**
     * Retrieves the CIMInstances corresponding to the sub objects of the parent instance.
     * 
     * @return CIMElementList
     */
    public CIMElementList<CIMInstance> getChildCIMInstances();
 
    
    /**
     * Get the Class definition
     * 
     * @return CIMClass
     */
    public CIMClass getCIMClass();

}
