// Stand-in for the remote home of the PI transport service bean (SAP XI session beans, looked up over P4).
package com.sap.aii.ib.sbeans.transport;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface TransportServiceHome extends Remote {

    TransportServiceRemote create() throws CreateException, RemoteException;
}
