package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class MessageSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testCaseIds;
    private List<String> recordingRequestIds;

    public MessageSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
