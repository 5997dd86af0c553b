package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Organization;
import com.garravan.irt.dao.OrganizationMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class OrganizationDao extends AbstractDao<OrganizationMapper> {

    public OrganizationDao(
        OrganizationMapper mapper,
        @Qualifier("batchOrganizationMapper") OrganizationMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<String> getActiveOrganizationIds() {
        return getMapperWithCurrentContext().getActiveOrganizationIds();
    }

    public int insert(Organization organization) {
        return getMapperWithCurrentContext().insert(organization);
    }
}
