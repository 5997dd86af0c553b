// Stand-in for the PI object access bean (SAP XI session beans): keys, reads, opens and saves objects.
package com.sap.aii.ib.sbeans.oa;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.guid.GUID;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ObjectAccessRemote extends Remote {

    XiKey getXiKey(GUID objectId, XiTypeId typeId) throws NotFoundException, RemoteException;

    /** reads the version the reference names, the active version when it names none */
    XiObjectRetValContainer read(XiReference reference, LanguageSettings languageSettings) throws NotFoundException, RemoteException;

    /** opens the object in a change list of the user (the default one, else a new one that becomes the default) */
    XiObjectRetValContainer edit(XiReference reference, WarnMessageOptionNonInteractive option)
        throws ObjectAccessException, NotFoundException, RemoteException;

    /** saves the object's content in the given open change list of the user */
    XiObjectRetValContainer update(XiObject xiObject, GUID changeListId, WarnMessageOptionNonInteractive option)
        throws ObjectAccessException, NotFoundException, RemoteException;
}
