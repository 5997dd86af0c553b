package com.garravan.irt.dao;

import com.garravan.irt.common.model.Property;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PropertyMapper {

    List<Property> getByOrganizationIdAndNames(String organizationId, List<String> names);

    int insert(Property property);

    int update(Property property);

    int deleteByOrganizationIdAndNames(String organizationId, List<String> names);
}
