package com.sap.engine.services.ejb3.beans;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.naming.InitialContext;
import javax.transaction.TransactionManager;

@MessageDriven(activationConfig = @ActivationConfigProperty(propertyName = "destination", propertyValue = "audit"))
public class AuditBean implements AuditListener {
    /** Each entry with whether it was received in a transaction. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    public void onAudit(String entry) {
        record(entry);
        if (entry.startsWith("bad")) {
            throw new IllegalArgumentException("bad entry " + entry);
        }
    }

    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void onAuditUntransacted(String entry) {
        record(entry);
    }

    private static void record(String entry) {
        try {
            TransactionManager tm = (TransactionManager) new InitialContext().lookup("interfaces/transactionext");
            RECEIVED.add(entry + (tm.getTransaction() == null ? "" : " in transaction"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
