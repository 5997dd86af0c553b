// Stand-in for the PI change list management bean (SAP XI session beans): reads, searches, hands over and
// activates change lists.
package com.sap.aii.ib.sbeans.clmgmt;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.guid.IGUID;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ChangeListMgmtRemote extends Remote {

    ChangeListData getChangeListData(IGUID changeListId) throws NotFoundException, RemoteException;

    /**
     * @param maxCount     at most this many objects, -1 for all
     * @param withVersions whether the references name the object versions of the change list
     */
    XiReference[] getChangelistObjects(XiChangelistData changeList, int maxCount, boolean withVersions) throws NotFoundException, RemoteException;

    ChangeListData[] getChangeLists(ChangelistSearchFilter filter) throws RemoteException;

    /** makes the user the owner of another user's open change list */
    IGUID takeOverForeignChangelist(IGUID changeListId) throws NotFoundException, RemoteException;

    void setToDefaultChangeList(IGUID changeListId, boolean isDefault) throws NotFoundException, UserAuthorizationException, RemoteException;

    void setChangelistProperties(IGUID changeListId, ChangelistProperties properties) throws NotFoundException, UserAuthorizationException, RemoteException;

    /** activates the user's open change list: its object versions become the active ones */
    IntegrationResult submitChangeList(IGUID changeListId) throws NotFoundException, UserAuthorizationException, RemoteException;
}
