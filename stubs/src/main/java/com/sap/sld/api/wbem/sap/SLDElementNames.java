// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.sap): names of CIM classes, properties and qualifiers.
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.wbem.cim.ElementName;

public final class SLDElementNames {
    public static final ElementName C_CIM_System = new ElementName("CIM_System");
    public static final ElementName C_CIM_ServiceAccessPoint = new ElementName("CIM_ServiceAccessPoint");
    public static final ElementName C_SAP_JCORFCDestination = new ElementName("SAP_JCORFCDestination");
    public static final ElementName P_Name = new ElementName("Name");
    public static final ElementName Q_Key = new ElementName("Key");
    public static final ElementName Q_Association = new ElementName("Association");
    public static final ElementName Q_DisplayName = new ElementName("DisplayName");
    public static final ElementName Q_Description = new ElementName("Description");
    public static final ElementName Q_Write = new ElementName("Write");
    public static final ElementName Q_Required = new ElementName("Required");
    public static final ElementName Q_SAP_Encrypted = new ElementName("SAP_Encrypted");

    private SLDElementNames() {
    }
}
