package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.ObjectVersionChangedByGarravanMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class ObjectVersionChangedByGarravanDao extends AbstractDao<ObjectVersionChangedByGarravanMapper> {

    public ObjectVersionChangedByGarravanDao(
        ObjectVersionChangedByGarravanMapper mapper,
        @Qualifier("batchObjectVersionChangedByGarravanMapper") ObjectVersionChangedByGarravanMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public ObjectVersionChangedByGarravan selectLatestObjectVersion(
        TrackedObjectType objectType, String objectName, String agentId, String organizationId, boolean batchMode
    ) {
        return getMapperWithCurrentContext(batchMode).selectLatestObjectVersion(objectType, objectName, agentId, organizationId);
    }

    public int insert(ObjectVersionChangedByGarravan objectVersionChangedByGarravan, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(objectVersionChangedByGarravan);
    }

    public int deleteByCriteria(TrackedObjectType objectType, String objectName, String agentId, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).deleteByCriteria(objectType, objectName, agentId, organizationId);
    }
}
