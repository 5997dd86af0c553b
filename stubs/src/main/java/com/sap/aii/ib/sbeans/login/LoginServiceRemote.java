// Stand-in for the PI login service bean (SAP XI session beans): opens the session of the context's user in the
// ESR or the Integration Directory.
package com.sap.aii.ib.sbeans.login;

import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.utilxi.core.strings.Language;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LoginServiceRemote extends Remote {

    void login(Language language) throws LoginServiceException, UserAuthenticationException, RemoteException;
}
