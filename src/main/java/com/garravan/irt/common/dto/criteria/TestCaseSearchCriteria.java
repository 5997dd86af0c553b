package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TestCaseSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testCaseIds;
    private List<String> agentObjectIds;

    public TestCaseSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static TestCaseSearchCriteria copyTestCaseSearchCriteria(TestCaseSearchCriteria criteria) {
        TestCaseSearchCriteria copy = new TestCaseSearchCriteria(criteria.getOrganizationId());
        copy.setTestCaseIds(criteria.getTestCaseIds());
        copy.setAgentObjectIds(criteria.getAgentObjectIds());
        return copy;
    }
}
