package com.garravan.irt.common.dto.criteria;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TestRunSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testRunIds;
    private List<String> testCaseIds;
    private List<String> testingTemplateRunIds;
    private String status;
    private Date startDate;
    private Date endDate;

    public TestRunSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static TestRunSearchCriteria copyTestRunSearchCriteria(TestRunSearchCriteria criteria) {
        TestRunSearchCriteria copy = new TestRunSearchCriteria(criteria.getOrganizationId());
        copy.setTestRunIds(criteria.getTestRunIds());
        copy.setTestCaseIds(criteria.getTestCaseIds());
        copy.setTestingTemplateRunIds(criteria.getTestingTemplateRunIds());
        copy.setStatus(criteria.getStatus());
        copy.setStartDate(criteria.getStartDate());
        copy.setEndDate(criteria.getEndDate());
        return copy;
    }
}
