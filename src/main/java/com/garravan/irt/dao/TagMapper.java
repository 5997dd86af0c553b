package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TagSearchCriteria;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TagMapper {

    List<Tag> searchByCriteria(TagSearchCriteria tagSearchCriteria);

    List<TagToTrackedObjectGroupLink> selectTagToTrackedObjectGroupLinksByGroupIds(List<String> groupIds);

    List<Tag> selectByNamesAndOrganizationId(List<String> names, String organizationId);

    int insert(Tag tag);

    int deleteByIds(@Param("ids") List<String> ids);

    int insertTagToTrackedObjectGroupLink(TagToTrackedObjectGroupLink link);
}
