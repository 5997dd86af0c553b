package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TagSearchCriteria;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.dao.TagMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TagDao extends AbstractDao<TagMapper> {

    public TagDao(
        TagMapper mapper,
        @Qualifier("batchTagMapper") TagMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<Tag> searchByCriteria(TagSearchCriteria tagSearchCriteria) {
        return searchByCriteria(tagSearchCriteria, isBatchContext());
    }

    public List<Tag> searchByCriteria(TagSearchCriteria tagSearchCriteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).searchByCriteria(tagSearchCriteria);
    }

    public List<TagToTrackedObjectGroupLink> selectTagToTrackedObjectGroupLinksByGroupIds(List<String> groupIds) {
        List<TagToTrackedObjectGroupLink> links = new ArrayList<>();
        performPartialOperation(CollectionUtils.size(groupIds), groupIds,
            part -> links.addAll(getMapperWithCurrentContext().selectTagToTrackedObjectGroupLinksByGroupIds(part)));
        return links;
    }

    public List<Tag> selectByNamesAndOrganizationId(Collection<String> names, String organizationId, boolean batchMode) {
        List<Tag> tags = new ArrayList<>();
        performPartialOperation(CollectionUtils.size(names), new ArrayList<>(names),
            part -> tags.addAll(getMapperWithCurrentContext(batchMode).selectByNamesAndOrganizationId(part, organizationId)));
        return tags;
    }

    public int insert(Tag tag, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(tag);
    }

    public int deleteByIds(List<String> ids, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, part -> getMapperWithCurrentContext(batchMode).deleteByIds(part));
    }

    public int insertTagToTrackedObjectGroupLink(TagToTrackedObjectGroupLink link, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insertTagToTrackedObjectGroupLink(link);
    }
}
