package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.TransportStatus;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TransportSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> transportIds;
    private String landscapeId;
    private Set<TransportStatus> transportStatuses;

    public TransportSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
