package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class IntegrationObjectDao extends AbstractDao<IntegrationObjectMapper> {

    public IntegrationObjectDao(
        IntegrationObjectMapper mapper,
        @Qualifier("batchIntegrationObjectMapper") IntegrationObjectMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<IntegrationObject> selectHcpObjectsByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).selectHcpObjectsByCriteria(integrationObjectSearchCriteria);
    }

    public List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).searchByCriteria(integrationObjectSearchCriteria);
    }

    public int insert(IntegrationObject integrationObject, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(integrationObject);
    }
}
