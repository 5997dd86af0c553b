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

    public AlertSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static AlertSearchCriteria copyAlertSearchCriteria(AlertSearchCriteria criteria) {
        AlertSearchCriteria copy = new AlertSearchCriteria(criteria.getOrganizationId());
        copy.setAlertIds(criteria.getAlertIds());
        copy.setRuleIds(criteria.getRuleIds());
        return copy;
    }
}
