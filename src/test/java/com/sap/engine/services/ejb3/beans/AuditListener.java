package com.sap.engine.services.ejb3.beans;

public interface AuditListener {
    void onAudit(String entry);

    void onAuditUntransacted(String entry);
}
