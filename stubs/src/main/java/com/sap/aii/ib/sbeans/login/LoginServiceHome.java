// Stand-in for the remote home of the PI login service bean (SAP XI session beans, looked up over P4).
package com.sap.aii.ib.sbeans.login;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface LoginServiceHome extends Remote {

    LoginServiceRemote create() throws CreateException, RemoteException;
}
