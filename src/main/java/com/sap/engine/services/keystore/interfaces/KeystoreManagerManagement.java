package com.sap.engine.services.keystore.interfaces;

import com.sap.engine.frame.state.ManagementInterface;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;

import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The management interface of the keystore service.
 */
public interface KeystoreManagerManagement extends ManagementInterface {

    String[] getKeystoreViewNames() throws KeyStoreException;

    String[] aliases(String view) throws KeyStoreException;

    void createKeystoreView(String view, Properties properties) throws KeyStoreException;

    void setProperty(String view, String key, String value) throws KeyStoreException;

    /** @return description, type, key algorithm, not before and not after of the entry */
    Object[] getEntryInfo(String view, String alias) throws Exception;

    /** Lets the user do the action (an operation name or "ALL") on the view, or on one of its entries. */
    void grantUserPermission(String view, String entry, String action, String user) throws KeyStoreException;

    void grantCodePermission(String component, String permissionClass, String name, String actions)
            throws KeyStoreException;

    /** Starts generating a key pair and certificate into the view; returns the task id. */
    String createExtendedEntry(String view, CertificateProperties properties) throws KeyStoreException;

    /** @see com.sap.engine.services.keystore.jmx.bean.CreateExtendedEntryTask#getTaskStatus(String) */
    Integer getTaskStatus(String taskId) throws Exception;
}
