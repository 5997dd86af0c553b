package com.garravan.irt.common.model.testcaserunning;

public enum SourceOfDataForTestCaseRunning {
    RUN_WITH_NORMAL_DATA,
    RUN_WITH_TEST_DATA
}
