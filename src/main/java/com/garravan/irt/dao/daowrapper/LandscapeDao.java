package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.dao.LandscapeMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class LandscapeDao extends AbstractDao<LandscapeMapper> {

    public LandscapeDao(
        LandscapeMapper mapper,
        @Qualifier("batchLandscapeMapper") LandscapeMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<Landscape> searchByCriteria(LandscapeSearchCriteria criteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).searchByCriteria(criteria);
    }

    public Landscape getByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * @return the landscapes whose scheduled transports execution time lies between endDate and startDate
     */
    public List<Landscape> getLandscapesForScheduledImportInRange(Date startDate, Date endDate, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getLandscapesForScheduledImportInRange(startDate, endDate, organizationId);
    }

    public int update(Landscape landscape, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(landscape);
    }
}
