// Stand-in for the SAP engine interface "keystore_api" (com.sap.engine.interfaces.keystore): the keystore manager
// other services and applications get from the keystore service.
package com.sap.engine.interfaces.keystore;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.Properties;

public interface KeystoreManager extends Remote {
    String[] getKeystoreViewAliases() throws RemoteException;

    KeyStore getKeystore(String viewAlias) throws RemoteException;

    boolean existKeystoreView(String viewAlias) throws RemoteException;

    void createKeystoreView(String viewAlias, Properties properties) throws RemoteException;

    void destroyKeystoreView(String viewAlias) throws RemoteException;
}
