/*
 * Wraps two MyBatis TestRunMapper instances behind test-run queries, updates and deletes, and each
 * method picks its mapper through the inherited getMapperWithCurrentContext, passing the caller's
 * batchModeActive flag where it has one. Methods that take a list of ids hand the list and a
 * mapper method reference to inherited helpers. Searches and filter queries whose id lists exceed
 * 2000 entries are split through the inherited performPartialOperation. Its callback writes each
 * received list into a private copy of the criteria or filter, runs the mapper query and adds the
 * rows or counts to one result.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TestRunSearchCriteria;
import com.garravan.irt.common.dto.filter.TestRunFilter;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.projection.TripleOfStringAndResultStatusAndInteger;
import com.garravan.irt.common.model.testcaserunning.TestMessageGroupData;
import com.garravan.irt.dao.TestRunMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TestRunDao extends AbstractDao<TestRunMapper> {

    /**
     * Both mapper beans and the session factory go to AbstractDao; the batch mapper is chosen by
     * its bean qualifier, and the other is resolved by type.
     */
    public TestRunDao(
            TestRunMapper testRunMapper,
            @Qualifier("batchTestRunMapper") TestRunMapper batchTestRunMapper,
            SqlSessionFactory sqlSessionFactory
    ) {
        super(testRunMapper, batchTestRunMapper, sqlSessionFactory);
    }

    public TestRun getById(String id, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).getById(id);
    }

    /**
     * This overload has no batch flag, so it uses the no-argument form of
     * getMapperWithCurrentContext.
     */
    public TestRun getByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().getByIdAndOrganizationId(id, organizationId);
    }

    public TestRun getByIdAndOrganizationId(String id, String organizationId, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * Each list-argument method returns whatever the inherited helper returns after it calls the
     * mapper method reference with the given ids.
     */
    public List<String> selectTestRunIdsByTestObjectIds(List<String> testObjectIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(testObjectIds, getMapperWithCurrentContext(batchModeActive)::selectTestRunIdsByTestObjectIds);
    }

    public List<PairOfStringAndInteger> selectCountOfTestCaseRunsByTestCaseIds(List<String> testCaseIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(testCaseIds, getMapperWithCurrentContext(batchModeActive)::selectCountOfTestCaseRunsByTestCaseIds);
    }

    public List<TripleOfStringAndResultStatusAndInteger> selectLastTestRunStatusAndLastTestRunDurationByTestCaseIds(List<String> testCaseIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(testCaseIds, getMapperWithCurrentContext(batchModeActive)::selectLastTestRunStatusAndLastTestRunDurationByTestCaseIds);
    }

    public List<TestMessageGroupData> selectMessagesForRegressionTestRunning(List<String> testRunIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(testRunIds, getMapperWithCurrentContext(batchModeActive)::selectMessagesForRegressionTestRunning);
    }

    public int deleteByIds(List<String> testRunIds, boolean batchModeActive) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(testRunIds, getMapperWithCurrentContext(batchModeActive)::deleteByIds);
    }

    public void update(TestRun testRun, boolean batchModeActive) {
        getMapperWithCurrentContext(batchModeActive).update(testRun);
    }

    /**
     * Only one id list is split: test case ids are checked first and test template run ids second;
     * otherwise test run ids go through performPartialOperation however many there are. Rows from
     * every callback call are appended to one list in the order the calls happen.
     */
    public List<TestRun> searchByCriteria(TestRunSearchCriteria testRunSearchCriteria, boolean batchModeActive) {
        // The sum of all three list sizes is passed to performPartialOperation, not the size of
        // the list being split; null lists count as zero.
        int numberOfElements = getNumberOfElementsInAllLists(testRunSearchCriteria);
        List<TestRun> testRuns = new ArrayList<>();
        // The callbacks call setters on this copy, not on the caller's criteria object.
        TestRunSearchCriteria localTestRunSearchCriteria = TestRunSearchCriteria.copyTestRunSearchCriteria(testRunSearchCriteria);
        // For example, with 2500 test case ids, 3000 template run ids and 10 test run ids, this
        // branch is taken with 5510 elements. The template and run id lists stay whole in every
        // query.
        if (CollectionUtils.size(testRunSearchCriteria.getTestCaseIds()) > 2000) {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunSearchCriteria.getTestCaseIds(),
                    testCaseIds -> {
                        localTestRunSearchCriteria.setTestCaseIds(testCaseIds);
                        testRuns.addAll(getMapperWithCurrentContext(batchModeActive).searchByCriteria(localTestRunSearchCriteria));
                    }
            );
        } else if (CollectionUtils.size(testRunSearchCriteria.getTestingTemplateRunIds()) > 2000) {
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunSearchCriteria.getTestingTemplateRunIds(),
                    testingTemplateRunIds -> {
                        localTestRunSearchCriteria.setTestingTemplateRunIds(testingTemplateRunIds);
                        testRuns.addAll(getMapperWithCurrentContext(batchModeActive).searchByCriteria(localTestRunSearchCriteria));
                    }
            );
        } else {
            // Reached when neither of the first two lists has more than 2000 ids, for example 1500
            // test case ids, 1000 template run ids and 10 test run ids, giving 2510 elements.
            this.<String>performPartialOperation(
                    numberOfElements,
                    testRunSearchCriteria.getTestRunIds(),
                    testRunIds -> {
                        localTestRunSearchCriteria.setTestRunIds(testRunIds);
                        testRuns.addAll(getMapperWithCurrentContext(batchModeActive).searchByCriteria(localTestRunSearchCriteria));
                    }
            );
        }
        return testRuns;
    }

    public List<TestRun> selectByFilter(TestRunFilter testRunFilter, boolean batchModeActive) {
        int numberOfElements = CollectionUtils.size(testRunFilter.getTestCaseIds());
        // With 2000 or fewer test case ids, including a null list, the caller's filter goes
        // straight to the mapper in a single query.
        if (numberOfElements <= 2000) return getMapperWithCurrentContext(batchModeActive).selectByFilter(testRunFilter);
        List<TestRun> testRuns = new ArrayList<>();
        TestRunFilter localTestRunFilter = TestRunFilter.copyTestRunFilter(testRunFilter);
        // The list to split is read from the copy before any callback runs, so the setter inside
        // the callback does not change which list is split.
        this.<String>performPartialOperation(
                numberOfElements,
                localTestRunFilter.getTestCaseIds(),
                testCaseIds -> {
                    localTestRunFilter.setTestCaseIds(testCaseIds);
                    testRuns.addAll(getMapperWithCurrentContext(batchModeActive).selectByFilter(localTestRunFilter));
                }
        );
        return testRuns;
    }

    public Integer getCountOfTestRunsByFilter(TestRunFilter testRunFilter, boolean batchModeActive) {
        int numberOfElements = CollectionUtils.size(testRunFilter.getTestCaseIds());
        if (numberOfElements <= 2000) return getMapperWithCurrentContext(batchModeActive).getCountOfTestRunsByFilter(testRunFilter);
        // A lambda cannot reassign a local int, so a MutableInt holds the running total. The
        // counts of the partial queries are summed, for example 700 + 300 = 1000.
        MutableInt integerWrapper = new MutableInt(0);
        TestRunFilter localTestRunFilter = TestRunFilter.copyTestRunFilter(testRunFilter);
        this.<String>performPartialOperation(
                numberOfElements,
                localTestRunFilter.getTestCaseIds(),
                testCaseIds -> {
                    localTestRunFilter.setTestCaseIds(testCaseIds);
                    integerWrapper.add(getMapperWithCurrentContext(batchModeActive).getCountOfTestRunsByFilter(localTestRunFilter));
                }
        );
        return integerWrapper.getValue();
    }

    public List<String> selectTestRunIdsForReportGeneration(String organizationId, boolean batchModeActive) {
        return getMapperWithCurrentContext(batchModeActive).selectTestRunIdsForReportGeneration(organizationId);
    }

    /**
     * Adds the sizes of the three id lists that searchByCriteria can split; CollectionUtils.size
     * counts null as zero.
     */
    private int getNumberOfElementsInAllLists(TestRunSearchCriteria testRunSearchCriteria) {
        int numberOfElements = 0;
        numberOfElements += CollectionUtils.size(testRunSearchCriteria.getTestCaseIds());
        numberOfElements += CollectionUtils.size(testRunSearchCriteria.getTestingTemplateRunIds());
        numberOfElements += CollectionUtils.size(testRunSearchCriteria.getTestRunIds());
        return numberOfElements;
    }
}
