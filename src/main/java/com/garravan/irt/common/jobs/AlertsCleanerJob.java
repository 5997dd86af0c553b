package com.garravan.irt.common.jobs;

public final class AlertsCleanerJob {

    public static final String ENABLE_ALERTS_CLEANER_TASK_PROPERTY = "enableAlertsCleanerTask";
    public static final String CRON_EXPRESSION_PROPERTY = "alertsCleanerTask";
    public static final String ALERTS_LIFETIME_PERIOD_PROPERTY = "alertsLifetimePeriod";

    private AlertsCleanerJob() {
    }
}
