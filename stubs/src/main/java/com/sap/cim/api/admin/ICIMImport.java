// Stand-in for the SAP CIM service API (com.sap.cim.api.admin): imports a model archive into a namespace, in the
// background.
package com.sap.cim.api.admin;

import com.sap.cim.api.security.CIMUser;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.InputStream;

public interface ICIMImport {
    /** Reads the archive (a zip file of CIM-XML documents). */
    ICIMPreparationStatus prepareImport(InputStream archive, CIMNamespace namespace, CIMUser user) throws CIMException;

    void performImport(ICIMPreparationStatus prepared) throws CIMException;

    /** Waits for the import to end. */
    void join() throws InterruptedException;

    ICIMImportStatus getImportStatus();
}
