package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.dto.filter.TestCaseFilter;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TestObjectToTestCaseLink;
import com.garravan.irt.common.model.TestingTemplateToTestCaseLink;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TestCaseMapper {

    TestCase getById(String id);

    TestCase getByIdAndOrganizationId(@Param("id") String id, @Param("organizationId") String organizationId);

    int deleteByIds(@Param("ids") List<String> ids);

    int deleteTestingTemplateToTestCaseLinksByTestingTemplateIds(@Param("testingTemplateIds") List<String> testingTemplateIds);

    List<String> selectTestCaseIdsByAgentObjectIdsAndOrganizationId(
        @Param("agentObjectIds") List<String> agentObjectIds,
        @Param("organizationId") String organizationId
    );

    List<String> selectTestingTemplateIdsByTestCaseId(String testCaseId);

    List<TestObjectToTestCaseLink> selectTestObjectIdToTestCaseIdLinksByTestCaseIdsAndOrganizationId(
        @Param("testCaseIds") List<String> testCaseIds,
        @Param("organizationId") String organizationId
    );

    List<TestingTemplateToTestCaseLink> selectTestingTemplateToTestCaseLinksByTestCaseIdsAndOrganizationId(
        @Param("testCaseIds") List<String> testCaseIds,
        @Param("organizationId") String organizationId
    );

    List<TestingTemplateToTestCaseLink> selectTestingTemplateToTestCaseLinksByTestingTemplateIds(
        @Param("testingTemplateIds") List<String> testingTemplateIds
    );

    List<TestCase> selectByTestObjectIdAndOrganizationId(@Param("testObjectId") String testObjectId, @Param("organizationId") String organizationId);

    int insert(TestCase testCase);

    int update(TestCase testCase);

    List<PairOfStringAndInteger> selectCountOfTestCasesByTestingTemplateIds(@Param("testingTemplateIds") List<String> testingTemplateIds);

    int addLinkToTestingTemplate(@Param("testCaseId") String testCaseId, @Param("testingTemplateId") String testingTemplateId);

    int addLinkToTestObject(@Param("testCaseId") String testCaseId, @Param("testObjectId") String testObjectId);

    int deleteLinkToTestObjectByTestCaseIds(@Param("testCaseIds") List<String> testCaseIds);

    int deleteLinkToTestObjectByTestObjectIdAndTestCaseIds(@Param("testObjectId") String testObjectId, @Param("testCaseIds") List<String> testCaseIds);

    int deleteLinkToTestingTemplateByTestCaseIds(@Param("testCaseIds") List<String> testCaseIds);

    List<TestCase> searchByCriteria(TestCaseSearchCriteria testCaseSearchCriteria);

    List<TestCase> selectByFilter(TestCaseFilter testCaseFilter);

    Integer getCountOfTestCasesByFilter(TestCaseFilter testCaseFilter);

    List<String> selectTestCaseIdsByTestingTemplateId(String testingTemplateId);
}
