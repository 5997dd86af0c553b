package com.garravan.irt.dao;

import com.garravan.irt.common.model.ProIntegrationObjectData;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ProIntegrationObjectDataMapper {

    int update(ProIntegrationObjectData proIntegrationObjectData);
}
