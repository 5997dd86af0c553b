package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.ApiManagementAlertMetadataSearchCriteria;
import com.garravan.irt.common.model.supporttool.ApiManagementAlertMetadata;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ApiManagementAlertMetadataMapper {

    int deleteByIds(@Param("ids") List<String> ids);

    int deleteByAlertIds(@Param("alertIds") List<String> alertIds);

    List<ApiManagementAlertMetadata> searchByCriteria(ApiManagementAlertMetadataSearchCriteria apiManagementAlertMetadataSearchCriteria);
}
