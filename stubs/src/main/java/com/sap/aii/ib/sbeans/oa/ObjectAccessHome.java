// Stand-in for the remote home of the PI object access bean (SAP XI session beans, looked up over P4).
package com.sap.aii.ib.sbeans.oa;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface ObjectAccessHome extends Remote {

    ObjectAccessRemote create() throws CreateException, RemoteException;
}
