package com.garravan.irt.common.dto.filter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Test cases of integration objects, test objects or test suites.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TestCaseFilter extends AbstractFilter {

    private List<String> agentObjectIds;
    private List<String> testObjectIds;
    private List<String> testSuiteIds;

    public TestCaseFilter(String organizationId) {
        super(organizationId);
    }

    public static TestCaseFilter copyTestCaseFilter(TestCaseFilter filter) {
        TestCaseFilter copy = new TestCaseFilter(filter.getOrganizationId());
        copy.setSortEntities(filter.getSortEntities());
        copy.setCountOfObjectsOnPage(filter.getCountOfObjectsOnPage());
        copy.setCountOfSkippedObjects(filter.getCountOfSkippedObjects());
        copy.setAgentObjectIds(filter.getAgentObjectIds());
        copy.setTestObjectIds(filter.getTestObjectIds());
        copy.setTestSuiteIds(filter.getTestSuiteIds());
        return copy;
    }

    @Override
    public void wrapParams() {
        // no text parameters to match by parts
    }

    @Override
    public List<String> getPossibleColumnNames() {
        return COMMON_POSSIBLE_COLUMN_NAMES;
    }
}
