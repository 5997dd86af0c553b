package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.model.RecordingRequest;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordingRequestMapper {

    List<RecordingRequest> searchByCriteria(RecordingRequestSearchCriteria recordingRequestSearchCriteria);
}
