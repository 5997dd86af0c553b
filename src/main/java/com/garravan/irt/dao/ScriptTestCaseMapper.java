package com.garravan.irt.dao;

import com.garravan.irt.common.model.groovyide.ScriptTestCase;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ScriptTestCaseMapper {

    ScriptTestCase getById(String id);

    List<ScriptTestCase> searchByTrackedObjectGroupId(String trackedObjectGroupId);

    int insert(ScriptTestCase scriptTestCase);

    int update(ScriptTestCase scriptTestCase);

    int deleteById(String id);
}
