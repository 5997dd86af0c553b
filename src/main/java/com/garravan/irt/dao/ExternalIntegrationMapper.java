package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.ExternalIntegrationSearchCriteria;
import com.garravan.irt.common.model.ExternalIntegration;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExternalIntegrationMapper {

    ExternalIntegration getByIdAndOrganizationId(String id, String organizationId);

    List<ExternalIntegration> searchByCriteria(ExternalIntegrationSearchCriteria externalIntegrationSearchCriteria);

    int insert(ExternalIntegration externalIntegration);

    int update(ExternalIntegration externalIntegration);

    int deleteById(String id);
}
