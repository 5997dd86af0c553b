/*
 * Search criteria for monitored messages within an organization, narrowed by integration object
 * monitor id, agent id, a single post-processing status and a list of status values; it carries
 * data only.
 */
package com.garravan.irt.monitoring.dto;

import com.garravan.irt.common.dto.criteria.AbstractEntitySearchCriteria;
import com.garravan.irt.common.model.monitoring.PostProcessingStatus;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
public class MonitoredMessageSearchCriteria extends AbstractEntitySearchCriteria {

    private String integrationObjectMonitorId;
    private String agentId;
    private PostProcessingStatus postProcessingStatus;
    private List<String> statuses;

    public MonitoredMessageSearchCriteria(String organizationId) {
        super(organizationId);
    }

}
