package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AgentMapper {

    Agent getById(String id);

    Agent getByIdAndOrganizationId(@Param("id") String id, @Param("organizationId") String organizationId);

    Agent getBySystemIdAndOrganizationId(@Param("systemId") String systemId, @Param("organizationId") String organizationId);

    int getCountOfLicensedAgentsByOrganizationId(String organizationId);

    List<Agent> searchByCriteria(AgentSearchCriteria agentSearchCriteria);

    int insert(Agent agent);

    int update(Agent agent);

    int deleteById(String id);
}
