/*
 * Wraps two MyBatis TestRunResultMapper instances for reading, counting, inserting, updating and
 * deleting test run results. Each method gets its mapper from the inherited
 * getMapperWithCurrentContext, passing the caller's batchModeActive flag where it has one. Calls
 * that take an id list either go through inherited helpers or, above 2000 ids, through
 * performPartialOperation. That callback either passes each list straight to the mapper or writes
 * it into a copy of the search criteria before querying, and all partial results are gathered into
 * one list.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.dto.filter.TestRunResultFilter;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.common.model.projection.Counter;
import com.garravan.irt.dao.TestRunResultMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TestRunResultDao extends AbstractDao<TestRunResultMapper> {

    /**
     * The qualified bean is the batch mapper; both mappers and the session factory are kept by
     * AbstractDao.
     */
    public TestRunResultDao(
            TestRunResultMapper testRunResultMapper,
            @Qualifier("batchTestRunResultMapper") TestRunResultMapper batchTestRunResultMapper,
            SqlSessionFactory sqlSessionFactory
    ) {
        super(testRunResultMapper, batchTestRunResultMapper, sqlSessionFactory);
    }

    public TestRunResult getById(String id, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).getById(id);
    }

    /**
     * The overloads without a batch flag use the no-argument form of getMapperWithCurrentContext.
     */
    public TestRunResult getByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().getByIdAndOrganizationId(id, organizationId);
    }

    public TestRunResult getByIdAndOrganizationId(String id, String organizationId, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * The result is whatever the inherited list helper returns after it applies the mapper method
     * to these ids.
     */
    public List<Counter> selectStoredRemotelyCountByTestRunIds(List<String> testRunIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(testRunIds, getMapperWithCurrentContext(batchModeActive)::selectStoredRemotelyCountByTestRunIds);
    }

    /**
     * Narrows the status-based count to the single status NOT_RECEIVED.
     */
    public List<Counter> selectNotReceivedCountByTestRunIds(List<String> testRunIds, boolean batchModeActive) {
        return selectCountByTestRunIdsAndRunStatuses(testRunIds, Collections.singletonList(RunStatus.NOT_RECEIVED), batchModeActive);
    }

    /**
     * Counter rows from each partial query are appended as they come, so rows for the same key may
     * appear once per partial query.
     */
    public List<Counter> selectCountByTestRunIdsAndRunStatuses(List<String> testRunIds, List<RunStatus> runStatuses, boolean batchModeActive) {
        // The lambda reuses this mapper, so every partial query in one call goes through the same
        // mapper instance.
        TestRunResultMapper mapper = getMapperWithCurrentContext(batchModeActive);
        int numberOfElements = CollectionUtils.size(testRunIds);
        // With 2000 or fewer ids, including a null list, one mapper call gets the whole list.
        if (numberOfElements <= 2000) return getMapperWithCurrentContext(batchModeActive).selectCountByTestRunIdsAndRunStatuses(testRunIds, runStatuses);
        List<Counter> counterList = new ArrayList<>();
        this.<String>performPartialOperation(
                numberOfElements,
                testRunIds,
                listOfIds -> counterList.addAll(mapper.selectCountByTestRunIdsAndRunStatuses(listOfIds, runStatuses))
        );
        return counterList;
    }

    /**
     * Returns the int the inherited helper gives back for the mapper's deleteByIds.
     */
    public int deleteByIds(List<String> ids, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, getMapperWithCurrentContext(batchModeActive)::deleteByIds);
    }

    public int updateInboundMsgIdAndExpectedOutbMsgIdWithNullValuesByMessageIds(List<String> messageIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
                messageIds,
                getMapperWithCurrentContext(batchModeActive)::updateInboundMsgIdAndExpectedOutbMsgIdWithNullValuesByMessageIds
        );
    }

    /**
     * Test run ids are checked first, then test run result ids; otherwise expected message ids are
     * split whatever their size. All ids returned by the partial queries are gathered into one
     * list.
     */
    public List<String> searchIdsByCriteria(TestRunResultSearchCriteria testRunResultSearchCriteria, boolean batchModeActive) {
        List<String> resultList = new ArrayList<>();
        // The total of all three list sizes, not the size of the list being split, is passed to
        // performPartialOperation.
        int numberOfElements = getNumberOfElementsInAllLists(testRunResultSearchCriteria);
        // The callbacks write each received list into this copy, leaving the caller's criteria
        // object untouched.
        TestRunResultSearchCriteria clonedObject = TestRunResultSearchCriteria.copyTestRunResultSearchCriteria(testRunResultSearchCriteria);
        // For example, with 2500 test run ids and 2500 test run result ids, this branch splits
        // only the test run ids, and every query carries all 2500 result ids.
        if (CollectionUtils.size(testRunResultSearchCriteria.getTestRunIds()) > 2000) {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunResultSearchCriteria.getTestRunIds(),
                    testRunIds -> {
                        clonedObject.setTestRunIds(testRunIds);
                        resultList.addAll(getMapperWithCurrentContext(batchModeActive).searchIdsByCriteria(clonedObject));
                    }
            );
        } else if (CollectionUtils.size(testRunResultSearchCriteria.getTestRunResultIds()) > 2000) {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunResultSearchCriteria.getTestRunResultIds(),
                    testRunResultIds -> {
                        clonedObject.setTestRunResultIds(testRunResultIds);
                        resultList.addAll(getMapperWithCurrentContext(batchModeActive).searchIdsByCriteria(clonedObject));
                    }
            );
        } else {
            // Reached for example with 100 run ids, 50 result ids and 3000 expected message ids;
            // 3150 is passed as the element count.
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunResultSearchCriteria.getExpectedMessageIds(),
                    expectedMessageIds -> {
                        clonedObject.setExpectedMessageIds(expectedMessageIds);
                        resultList.addAll(getMapperWithCurrentContext(batchModeActive).searchIdsByCriteria(clonedObject));
                    }
            );
        }
        return resultList;
    }

    /**
     * Uses the same branch order and splitting as searchIdsByCriteria, but gathers whole
     * TestRunResult rows.
     */
    public List<TestRunResult> searchByCriteria(TestRunResultSearchCriteria testRunResultSearchCriteria, boolean batchModeActive) {
        List<TestRunResult> resultList = new ArrayList<>();
        int numberOfElements = getNumberOfElementsInAllLists(testRunResultSearchCriteria);
        TestRunResultSearchCriteria clonedObject = TestRunResultSearchCriteria.copyTestRunResultSearchCriteria(testRunResultSearchCriteria);
        if (CollectionUtils.size(testRunResultSearchCriteria.getTestRunIds()) > 2000) {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunResultSearchCriteria.getTestRunIds(),
                    testRunIds -> {
                        clonedObject.setTestRunIds(testRunIds);
                        resultList.addAll(getMapperWithCurrentContext(batchModeActive).searchByCriteria(clonedObject));
                    }
            );
        } else if (CollectionUtils.size(testRunResultSearchCriteria.getTestRunResultIds()) > 2000) {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunResultSearchCriteria.getTestRunResultIds(),
                    testRunResultIds -> {
                        clonedObject.setTestRunResultIds(testRunResultIds);
                        resultList.addAll(getMapperWithCurrentContext(batchModeActive).searchByCriteria(clonedObject));
                    }
            );
        } else {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunResultSearchCriteria.getExpectedMessageIds(),
                    expectedMessageIds -> {
                        clonedObject.setExpectedMessageIds(expectedMessageIds);
                        resultList.addAll(getMapperWithCurrentContext(batchModeActive).searchByCriteria(clonedObject));
                    }
            );
        }
        return resultList;
    }

    public void insert(TestRunResult testRunResult, boolean batchModeActive) {
        getMapperWithCurrentContext(batchModeActive).insert(testRunResult);
    }

    /**
     * These overloads without a flag use the no-argument form of getMapperWithCurrentContext.
     */
    public void insert(TestRunResult testRunResult) {
        getMapperWithCurrentContext().insert(testRunResult);
    }

    public void update(TestRunResult testRunResult, boolean batchModeActive) {
        getMapperWithCurrentContext(batchModeActive).update(testRunResult);
    }

    public void update(TestRunResult testRunResult) {
        getMapperWithCurrentContext().update(testRunResult);
    }

    /**
     * Passes the test run id, the flag value and the date bound straight to the mapper and returns
     * the int it reports.
     */
    public int updateCoveredByReportByTestRunIdForResultsWithReceivingDateLessThenSpecifiedValue(
            String testRunId,
            boolean coveredByReport,
            Date receivingDateRightBound,
            boolean batchModeActive
    ) {
        return getMapperWithCurrentContext(batchModeActive)
                .updateCoveredByReportByTestRunIdForResultsWithReceivingDateLessThenSpecifiedValue(
                        testRunId,
                        coveredByReport,
                        receivingDateRightBound
                );
    }

    public List<TestRunResult> selectByFilter(TestRunResultFilter testRunResultFilter, boolean batchModeActive) {
        // The filter's own column check and parameter wrapping run before the mapper sees it, and
        // both act on the caller's filter object. The count method below does not call them.
        testRunResultFilter.validateSortEntitiesColumnNames();
        testRunResultFilter.wrapParams();
        return getMapperWithCurrentContext(batchModeActive).selectByFilter(testRunResultFilter);
    }

    public int getCountOfTestRunResultsByFilter(TestRunResultFilter testRunResultFilter, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).getCountOfTestRunResultsByFilter(testRunResultFilter);
    }

    public List<TestRunResult> selectByTestCaseId(String testCaseId, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).selectByTestCaseId(testCaseId);
    }

    /**
     * Adds the sizes of the three id lists that the search methods may split, with null lists
     * counted as zero.
     */
    private int getNumberOfElementsInAllLists(TestRunResultSearchCriteria testRunResultSearchCriteria) {
        int numberOfElements = 0;
        numberOfElements += CollectionUtils.size(testRunResultSearchCriteria.getTestRunIds());
        numberOfElements += CollectionUtils.size(testRunResultSearchCriteria.getTestRunResultIds());
        numberOfElements += CollectionUtils.size(testRunResultSearchCriteria.getExpectedMessageIds());
        return numberOfElements;
    }
}
