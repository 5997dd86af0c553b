// Stand-in for the SAP CIM service API (com.sap.cim.api.admin): a model archive read and ready for import.
package com.sap.cim.api.admin;

public interface ICIMPreparationStatus {
}
