package com.garravan.irt.common.jobs;

public final class AuditCleanerJob {

    public static final String AUDIT_TRACE_LIFETIME_PERIOD_PROPERTY = "auditTraceLifetimePeriod";
    public static final String AUDIT_INFO_LIFETIME_PERIOD_PROPERTY = "auditInfoLifetimePeriod";
    public static final String AUDIT_WARNING_LIFETIME_PERIOD_PROPERTY = "auditWarningLifetimePeriod";
    public static final String AUDIT_ERROR_LIFETIME_PERIOD_PROPERTY = "auditErrorLifetimePeriod";

    private AuditCleanerJob() {
    }
}
