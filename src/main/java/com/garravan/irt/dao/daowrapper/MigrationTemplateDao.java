package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.dao.MigrationTemplateMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MigrationTemplateDao extends AbstractDao<MigrationTemplateMapper> {

    public MigrationTemplateDao(
        MigrationTemplateMapper mapper,
        @Qualifier("batchMigrationTemplateMapper") MigrationTemplateMapper batchMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<MigrationTemplate> selectMigrationTemplates(String organizationId) {
        return selectMigrationTemplates(organizationId, isBatchContext());
    }

    public List<MigrationTemplate> selectMigrationTemplates(String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).selectMigrationTemplates(organizationId);
    }

    public MigrationTemplate selectByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().selectByIdAndOrganizationId(id, organizationId);
    }

    public int insert(MigrationTemplate migrationTemplate) {
        return getMapperWithCurrentContext().insert(migrationTemplate);
    }

    public int update(MigrationTemplate migrationTemplate) {
        return update(migrationTemplate, isBatchContext());
    }

    public int update(MigrationTemplate migrationTemplate, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(migrationTemplate);
    }

    public int deleteByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().deleteByIdAndOrganizationId(id, organizationId);
    }
}
