// Stand-in for the remote home of the PI change list management bean (SAP XI session beans, looked up over P4).
package com.sap.aii.ib.sbeans.clmgmt;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface ChangeListMgmtHome extends Remote {

    ChangeListMgmtRemote create() throws CreateException, RemoteException;
}
