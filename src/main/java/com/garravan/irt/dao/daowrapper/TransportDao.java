package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.TransportMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TransportDao extends AbstractDao<TransportMapper> {

    public TransportDao(
        TransportMapper mapper,
        @Qualifier("batchTransportMapper") TransportMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<Transport> searchByCriteria(TransportSearchCriteria transportSearchCriteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).searchByCriteria(transportSearchCriteria);
    }

    public int update(Transport transport) {
        return update(transport, isBatchContext());
    }

    public int update(Transport transport, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(transport);
    }
}
