// Stand-in for the SAP CIM service API (com.sap.cim.api.core): the CIM domains of the engine.
package com.sap.cim.api.core;

public enum CIMDomain {
    CONNECTIVITY
}
