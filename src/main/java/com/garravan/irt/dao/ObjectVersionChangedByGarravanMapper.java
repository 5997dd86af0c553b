/*
 * Declares MyBatis operations on recorded object versions, each addressed by tracked object type,
 * name, id and organization: select one version, insert one, and delete by that same key.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ObjectVersionChangedByGarravanMapper {

    ObjectVersionChangedByGarravan selectLatestObjectVersion(
        TrackedObjectType objectType,
        String name,
        String id,
        String organizationId
    );

    int insert(ObjectVersionChangedByGarravan objectVersionChangedByGarravan);

    int deleteByCriteria(
        TrackedObjectType objectType,
        String name,
        String id,
        String organizationId
    );

}
