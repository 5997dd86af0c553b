package com.garravan.irt.dao;

import com.garravan.irt.common.model.Organization;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OrganizationMapper {

    List<String> getActiveOrganizationIds();

    int insert(Organization organization);
}
