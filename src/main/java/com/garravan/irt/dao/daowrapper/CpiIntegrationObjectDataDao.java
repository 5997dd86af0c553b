package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.dao.CpiIntegrationObjectDataMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class CpiIntegrationObjectDataDao extends AbstractDao<CpiIntegrationObjectDataMapper> {

    public CpiIntegrationObjectDataDao(
        CpiIntegrationObjectDataMapper mapper,
        @Qualifier("batchCpiIntegrationObjectDataMapper") CpiIntegrationObjectDataMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public int insert(CpiIntegrationObjectData cpiIntegrationObjectData, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(cpiIntegrationObjectData);
    }

    public int update(CpiIntegrationObjectData cpiIntegrationObjectData, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(cpiIntegrationObjectData);
    }
}
