package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TicketSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> ticketIds;
    private List<String> technicalTicketIds;
    private List<String> testingTemplateIds;
    private List<String> releaseIds;
    private List<String> landscapeIds;

    public TicketSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static TicketSearchCriteria copyTicketSearchCriteria(TicketSearchCriteria criteria) {
        TicketSearchCriteria copy = new TicketSearchCriteria(criteria.getOrganizationId());
        copy.setTicketIds(criteria.getTicketIds());
        copy.setTechnicalTicketIds(criteria.getTechnicalTicketIds());
        copy.setTestingTemplateIds(criteria.getTestingTemplateIds());
        copy.setReleaseIds(criteria.getReleaseIds());
        copy.setLandscapeIds(criteria.getLandscapeIds());
        return copy;
    }
}
