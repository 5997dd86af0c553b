// Stand-in for the SAP CIM service API (com.sap.cim.api.admin): the state of an import. FINISHED imports count the
// elements that could not be imported; a FAILED import has the error that stopped it.
package com.sap.cim.api.admin;

import java.util.List;

public interface ICIMImportStatus {
    int PREPARED = 1;
    int RUNNING = 2;
    int FINISHED = 3;
    int FAILED = 4;

    int getStatus();

    String getError();

    int getFailures();

    List<String> getErrors();
}
