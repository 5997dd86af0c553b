/*
 * Mapper with a single query that returns the constant 1; the configuration below binds it to the
 * batch session template.
 */
package com.garravan.irt.dao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface BatchSessionInitializationMapper {

    @Select("SELECT 1")
    int queryConstant();
}
