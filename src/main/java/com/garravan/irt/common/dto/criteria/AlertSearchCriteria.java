package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AlertSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;
    private List<String> ruleIds;
    /** the page of the ...OnPage queries; all alerts when 0 */
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    public AlertSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static AlertSearchCriteria copyAlertSearchCriteria(AlertSearchCriteria criteria) {
        AlertSearchCriteria copy = new AlertSearchCriteria(criteria.getOrganizationId());
        copy.setAlertIds(criteria.getAlertIds());
        copy.setRuleIds(criteria.getRuleIds());
        copy.setCountOfObjectsOnPage(criteria.getCountOfObjectsOnPage());
        copy.setCountOfSkippedObjects(criteria.getCountOfSkippedObjects());
        return copy;
    }
}
