package com.garravan.irt.common.dto.filter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Test runs of test cases.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TestRunFilter extends AbstractFilter {

    private List<String> testCaseIds;

    public TestRunFilter(String organizationId) {
        super(organizationId);
    }

    public static TestRunFilter copyTestRunFilter(TestRunFilter filter) {
        TestRunFilter copy = new TestRunFilter(filter.getOrganizationId());
        copy.setSortEntities(filter.getSortEntities());
        copy.setCountOfObjectsOnPage(filter.getCountOfObjectsOnPage());
        copy.setCountOfSkippedObjects(filter.getCountOfSkippedObjects());
        copy.setTestCaseIds(filter.getTestCaseIds());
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
