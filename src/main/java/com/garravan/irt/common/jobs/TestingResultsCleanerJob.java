package com.garravan.irt.common.jobs;

import com.garravan.irt.common.util.Constants;

public final class TestingResultsCleanerJob {

    public static final String ENABLE_TASK_PROPERTY = "enableTestingResultsCleanerTask";
    public static final String CRON_EXPRESSION_PROPERTY = "testingResultsCleanerTask";
    public static final String LIFETIME_PERIOD_PROPERTY = Constants.TEST_RUN_LIFETIME_PERIOD_PROPERTY;

    private TestingResultsCleanerJob() {
    }
}
