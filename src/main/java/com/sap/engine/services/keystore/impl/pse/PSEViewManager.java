package com.sap.engine.services.keystore.impl.pse;

import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;

/**
 * Views kept as PSE files of the SAP cryptographic library; they reach the views through the service's
 * keystore manager.
 */
public final class PSEViewManager {

    private static AbstractKeystoreManager keystoreManager;

    private PSEViewManager() {
    }

    public static void setKeystoreManager(AbstractKeystoreManager manager) {
        keystoreManager = manager;
    }
}
