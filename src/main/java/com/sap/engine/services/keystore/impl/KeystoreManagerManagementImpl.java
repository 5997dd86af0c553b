package com.sap.engine.services.keystore.impl;

import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;
import com.sap.engine.services.keystore.impl.security.UMESecurityConnector;
import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.interfaces.KeystoreManagerManagement;
import com.sap.engine.services.keystore.interfaces.RemoteSecurityConnector;

import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The management interface of the keystore service over its local manager.
 */
public class KeystoreManagerManagementImpl implements KeystoreManagerManagement {

    private final AbstractKeystoreManager local;
    private final SecurityContext securityContext;
    private final RemoteSecurityConnector securityConnector;

    public KeystoreManagerManagementImpl(AbstractKeystoreManager local, SecurityContext securityContext,
                                         RemoteSecurityConnector securityConnector) {
        this.local = local;
        this.securityContext = securityContext;
        this.securityConnector = securityConnector;
    }

    public String[] getKeystoreViewNames() throws KeyStoreException {
        return local.getKeystoreViewNames();
    }

    public String[] aliases(String view) throws KeyStoreException {
        return local.aliases(view);
    }

    public void createKeystoreView(String view, Properties properties) throws KeyStoreException {
        local.createKeystoreViewEntry(view, properties);
    }

    public void setProperty(String view, String key, String value) throws KeyStoreException {
        local.setProperty(view, key, value);
    }

    public Object[] getEntryInfo(String view, String alias) throws Exception {
        return EntryUtility.getExtendedEntryInfo((KeyStoreEntry) local.readEntry(view, alias));
    }

    public void grantUserPermission(String view, String entry, String action, String user) throws KeyStoreException {
        if (securityContext == null) {
            throw new KeyStoreException("The security service is not running");
        }
        securityConnector.checkPermission(new String[]{"GRANT_PERMISSION", view});
        securityContext.grant(UMESecurityConnector.resource(view, entry), action, user);
    }

    public void grantCodePermission(String component, String permissionClass, String name, String actions)
            throws KeyStoreException {
        securityConnector.grantPermission(component, permissionClass, name, actions);
    }

    public String createExtendedEntry(String view, CertificateProperties properties) throws KeyStoreException {
        return ((ParameterChecker) local).getJMXLayerAPI().createExtendedEntry(view, properties);
    }

    public Integer getTaskStatus(String taskId) throws Exception {
        return ((ParameterChecker) local).getJMXLayerAPI().getTaskStatus(taskId);
    }
}
