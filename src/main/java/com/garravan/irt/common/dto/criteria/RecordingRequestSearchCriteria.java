package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.RecordingStatus;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class RecordingRequestSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> recordingRequestIds;
    private List<RecordingStatus> recordingStatuses;

    public RecordingRequestSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
