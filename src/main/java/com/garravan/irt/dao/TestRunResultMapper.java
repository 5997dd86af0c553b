package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.dto.filter.TestRunResultFilter;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.common.model.projection.Counter;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TestRunResultMapper {

    TestRunResult getById(String id);

    TestRunResult getByIdAndOrganizationId(@Param("id") String id, @Param("organizationId") String organizationId);

    List<Counter> selectStoredRemotelyCountByTestRunIds(@Param("testRunIds") List<String> testRunIds);

    List<Counter> selectCountByTestRunIdsAndRunStatuses(@Param("testRunIds") List<String> testRunIds, @Param("runStatuses") List<RunStatus> runStatuses);

    int deleteByIds(@Param("ids") List<String> ids);

    int updateInboundMsgIdAndExpectedOutbMsgIdWithNullValuesByMessageIds(@Param("messageIds") List<String> messageIds);

    List<String> searchIdsByCriteria(TestRunResultSearchCriteria testRunResultSearchCriteria);

    List<TestRunResult> searchByCriteria(TestRunResultSearchCriteria testRunResultSearchCriteria);

    int insert(TestRunResult testRunResult);

    int update(TestRunResult testRunResult);

    int updateCoveredByReportByTestRunIdForResultsWithReceivingDateLessThenSpecifiedValue(
        @Param("testRunId") String testRunId,
        @Param("coveredByReport") boolean coveredByReport,
        @Param("receivingDateRightBound") Date receivingDateRightBound
    );

    List<TestRunResult> selectByFilter(TestRunResultFilter testRunResultFilter);

    int getCountOfTestRunResultsByFilter(TestRunResultFilter testRunResultFilter);

    List<TestRunResult> selectByTestCaseId(String testCaseId);
}
