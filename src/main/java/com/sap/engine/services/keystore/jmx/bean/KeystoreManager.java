package com.sap.engine.services.keystore.jmx.bean;

import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;
import com.sap.engine.services.keystore.interfaces.RemoteSecurityConnector;

import java.security.KeyStoreException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The keystore's JMX layer: long-running operations run as tasks on system threads of the engine, and callers
 * ask for their status by task id.
 */
public class KeystoreManager {

    private static AbstractKeystoreManager localManager;
    private static RemoteSecurityConnector securityConnector;

    private final String sid;
    private final String node;
    private final ThreadSystem threadSystem;
    private final AtomicLong tasks = new AtomicLong();

    public KeystoreManager(String sid, String node, ThreadSystem threadSystem) {
        this.sid = sid;
        this.node = node;
        this.threadSystem = threadSystem;
    }

    public static void setUsedModules(AbstractKeystoreManager local, RemoteSecurityConnector connector) {
        localManager = local;
        securityConnector = connector;
    }

    /**
     * Checks that the caller may create entries in the view, then generates the entry in the background.
     *
     * @return the task id (the one in the properties, else a new one)
     */
    public String createExtendedEntry(String view, CertificateProperties properties) throws KeyStoreException {
        securityConnector.checkPermission(new String[]{"CREATE_ENTRY_AT_VIEW", view});
        if (properties.getTaskId() == null) {
            properties.setTaskId(sid + "/" + node + "/" + tasks.incrementAndGet());
        }
        threadSystem.startThread(new CreateExtendedEntryTask(properties, localManager, view), true);
        return properties.getTaskId();
    }

    public Integer getTaskStatus(String taskId) throws Exception {
        return CreateExtendedEntryTask.getTaskStatus(taskId);
    }
}
