package com.garravan.irt.dao;

import com.garravan.irt.common.dto.filter.MessageRunFilter;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageRunMapper {

    int getCountOfMessageRunsByFilter(MessageRunFilter messageRunFilter);
}
