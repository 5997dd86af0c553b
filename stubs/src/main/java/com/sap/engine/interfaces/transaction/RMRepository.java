// Stand-in for the SAP transaction manager interface: the resource managers known for transaction recovery, by
// name, each with its id.
package com.sap.engine.interfaces.transaction;

import javax.transaction.SystemException;

public interface RMRepository {
    /** @throws SystemException if no resource manager of the name is registered */
    int getRMid(String name) throws SystemException;

    /** @throws IllegalArgumentException if a resource manager of the name is registered already */
    int addRM(String name, RMProps props) throws SystemException;

    void removeRM(String name) throws SystemException;
}
