// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): the CIM data types (lower-case names in CIM-XML).
package com.sap.sld.api.wbem.cim;

public enum CIMType {
    STRING, BOOLEAN, UINT32, SINT32, SINT64, REAL32, REAL64, DATETIME, REFERENCE
}
