package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.transport.Transport;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TransportMapper {

    /**
     * @return the transports with their items
     */
    List<Transport> searchByCriteria(TransportSearchCriteria transportSearchCriteria);

    int update(Transport transport);
}
