package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TestRunSearchCriteria;
import com.garravan.irt.common.dto.filter.TestRunFilter;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.TripleOfStringAndResultStatusAndInteger;
import com.garravan.irt.common.model.testcaserunning.TestMessageGroupData;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TestRunMapper {

    TestRun getById(String id);

    TestRun getByIdAndOrganizationId(@Param("id") String id, @Param("organizationId") String organizationId);

    List<String> selectTestRunIdsByTestObjectIds(@Param("testObjectIds") List<String> testObjectIds);

    List<PairOfStringAndInteger> selectCountOfTestCaseRunsByTestCaseIds(@Param("testCaseIds") List<String> testCaseIds);

    List<TripleOfStringAndResultStatusAndInteger> selectLastTestRunStatusAndLastTestRunDurationByTestCaseIds(@Param("testCaseIds") List<String> testCaseIds);

    List<TestMessageGroupData> selectMessagesForRegressionTestRunning(@Param("testRunIds") List<String> testRunIds);

    int deleteByIds(@Param("testRunIds") List<String> testRunIds);

    int update(TestRun testRun);

    List<TestRun> searchByCriteria(TestRunSearchCriteria testRunSearchCriteria);

    List<TestRun> selectByFilter(TestRunFilter testRunFilter);

    Integer getCountOfTestRunsByFilter(TestRunFilter testRunFilter);

    List<String> selectTestRunIdsForReportGeneration(String organizationId);
}
