package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.PropertyMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class PropertyDao extends AbstractDao<PropertyMapper> {

    public PropertyDao(
        PropertyMapper mapper,
        @Qualifier("batchPropertyMapper") PropertyMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<Property> getByOrganizationIdAndNames(String organizationId, List<String> names, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByOrganizationIdAndNames(organizationId, names);
    }

    public int insert(Property property, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(property);
    }

    public int update(Property property, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(property);
    }

    public int deleteByOrganizationIdAndNames(String organizationId, List<String> names, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).deleteByOrganizationIdAndNames(organizationId, names);
    }
}
