package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TestRunResultSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testRunResultIds;
    private List<String> testRunIds;
    private List<String> expectedMessageIds;

    public TestRunResultSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static TestRunResultSearchCriteria copyTestRunResultSearchCriteria(TestRunResultSearchCriteria criteria) {
        TestRunResultSearchCriteria copy = new TestRunResultSearchCriteria(criteria.getOrganizationId());
        copy.setTestRunResultIds(criteria.getTestRunResultIds());
        copy.setTestRunIds(criteria.getTestRunIds());
        copy.setExpectedMessageIds(criteria.getExpectedMessageIds());
        return copy;
    }
}
