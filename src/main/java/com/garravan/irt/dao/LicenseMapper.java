package com.garravan.irt.dao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LicenseMapper {

    String getByOrganizationId(String organizationId);

    int insert(String organizationId, String licenseData);

    int deleteByOrganizationId(String organizationId);
}
