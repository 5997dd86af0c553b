package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.model.IntegrationObject;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface IntegrationObjectMapper {

    /**
     * @return the CPI objects (iFlows, chains) matching the criteria, always with their CPI data
     */
    List<IntegrationObject> selectHcpObjectsByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria);

    /**
     * @return the objects of any platform matching the criteria, with their data when the criteria ask for it
     */
    List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria);

    int insert(IntegrationObject integrationObject);
}
