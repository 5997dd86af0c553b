/*
 * Wraps TestCaseMapper queries for test cases and their links to testing templates and test
 * objects on top of AbstractDao. Each public method reaches the mapper through
 * getMapperWithCurrentContext, passing the caller's batchMode where one is given. It then either
 * calls the mapper once or routes an id list through performPartialOperation or the
 * applyMethodWithStringCollectionArgument helpers. The partial-operation methods gather every
 * call's rows into one list, or add every call's int into a MutableInt, so callers get a single
 * combined result. Filter and criteria searches choose one id list to split and reset that list on
 * a copied query object before each mapper call.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.dto.filter.TestCaseFilter;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.common.model.TestObjectToTestCaseLink;
import com.garravan.irt.common.model.TestingTemplateToTestCaseLink;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.dao.TestCaseMapper;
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
public class TestCaseDao extends AbstractDao<TestCaseMapper> {

    /**
     * Receives the plain mapper, the mapper bean qualified as batchTestCaseMapper and the session
     * factory, and passes all three unchanged to the AbstractDao constructor.
     */
    public TestCaseDao(TestCaseMapper mapper, @Qualifier("batchTestCaseMapper") TestCaseMapper batchMapper, SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    /**
     * The batchMode flag only selects which mapper getMapperWithCurrentContext returns; the query
     * itself is the same either way.
     */
    public TestCase getById(String id, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getById(id);
    }

    /**
     * The whole id list and the mapper's deleteByIds are handed to the helper, whose int result is
     * returned as is.
     */
    public int deleteByIds(List<String> ids, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            ids,
            getMapperWithCurrentContext(batchMode)::deleteByIds
        );
    }

    public int deleteTestingTemplateToTestCaseLinksByTestingTemplateIds(List<String> testingTemplateIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            testingTemplateIds,
            getMapperWithCurrentContext(batchMode)::deleteTestingTemplateToTestCaseLinksByTestingTemplateIds
        );
    }

    /**
     * CollectionUtils.size counts a null agentObjectIds as 0, so the total passed on is 0 rather
     * than a NullPointerException here.
     */
    public List<String> selectTestCaseIdsByAgentObjectIdsAndOrganizationId(List<String> agentObjectIds, String organizationId, boolean batchMode) {
        int numberOfElementsInAllLists = CollectionUtils.size(agentObjectIds);
        // Final so the lambda can capture it; each mapper call's ids are appended in the order the
        // pieces arrive, and ids returned by more than one piece appear more than once.
        final List<String> testCaseIds = new ArrayList<>();
        performPartialOperation(
            numberOfElementsInAllLists,
            agentObjectIds,
            sublist -> testCaseIds.addAll(getMapperWithCurrentContext(batchMode).selectTestCaseIdsByAgentObjectIdsAndOrganizationId(sublist, organizationId))
        );
        return testCaseIds;
    }

    /**
     * Uses the no-argument getMapperWithCurrentContext, so callers cannot choose batch mode for
     * this lookup.
     */
    public List<String> selectTestingTemplateIdsByTestCaseId(String testCaseId) {
        return getMapperWithCurrentContext().selectTestingTemplateIdsByTestCaseId(testCaseId);
    }

    public List<TestObjectToTestCaseLink> selectTestObjectIdToTestCaseIdLinksByTestCaseIdsAndOrganizationId(
        List<String> testCaseIds,
        String organizationId,
        boolean batchMode
    ) {
        // As above, a null testCaseIds list gives a total of 0 through CollectionUtils.size.
        int numberOfElementsInAllLists = CollectionUtils.size(testCaseIds);
        // Collects the links from every piece; organizationId is the same in every mapper call and
        // only the id list varies.
        final List<TestObjectToTestCaseLink> testObjectToTestCaseLinks = new ArrayList<>();
        performPartialOperation(
            numberOfElementsInAllLists,
            testCaseIds,
            sublist -> testObjectToTestCaseLinks.addAll(
                getMapperWithCurrentContext(batchMode)
                    .selectTestObjectIdToTestCaseIdLinksByTestCaseIdsAndOrganizationId(
                        sublist,
                        organizationId
                    )
            )
        );
        return testObjectToTestCaseLinks;
    }

    public List<TestingTemplateToTestCaseLink> selectTestingTemplateToTestCaseLinksByTestCaseIdsAndOrganizationId(
        List<String> testCaseIds,
        String organizationId,
        boolean batchMode
    ) {
        int numberOfElementsInAllLists = CollectionUtils.size(testCaseIds);
        final List<TestingTemplateToTestCaseLink> testingTemplateToTestCaseLinks = new ArrayList<>();
        performPartialOperation(
            numberOfElementsInAllLists,
            testCaseIds,
            sublist -> testingTemplateToTestCaseLinks.addAll(
                getMapperWithCurrentContext(batchMode).selectTestingTemplateToTestCaseLinksByTestCaseIdsAndOrganizationId(
                    sublist,
                    organizationId
                )
            )
        );
        return testingTemplateToTestCaseLinks;
    }

    public List<TestingTemplateToTestCaseLink> selectTestingTemplateToTestCaseLinksByTestingTemplateIds(
        List<String> testingTemplateIds,
        boolean batchMode
    ) {
        // Like the delete helpers, but the helper's list result is returned directly instead of an
        // int.
        return applyMethodWithStringCollectionArgumentAndThatReturnList(
            testingTemplateIds,
            getMapperWithCurrentContext(batchMode)::selectTestingTemplateToTestCaseLinksByTestingTemplateIds
        );
    }

    public List<TestCase> selectByTestObjectIdAndOrganizationId(String testObjectId, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).selectByTestObjectIdAndOrganizationId(testObjectId, organizationId);
    }

    public int insert(TestCase testCase, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).insert(testCase);
    }

    public int update(TestCase testCase, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(testCase);
    }

    /**
     * Yields one PairOfStringAndInteger per row the mapper returns for the given testing template
     * ids.
     */
    public List<PairOfStringAndInteger> selectCountOfTestCasesByTestingTemplateIds(List<String> testingTemplateIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnList(
            testingTemplateIds,
            getMapperWithCurrentContext(batchMode)::selectCountOfTestCasesByTestingTemplateIds
        );
    }

    /**
     * Has no batchMode parameter, so the mapper is picked by the no-argument
     * getMapperWithCurrentContext.
     */
    public int addLinkToTestingTemplate(String testCaseId, String testingTemplateId) {
        return getMapperWithCurrentContext().addLinkToTestingTemplate(testCaseId, testingTemplateId);
    }

    public int addLinkToTestObject(String testCaseId, String testIntegrationObjectId) {
        return getMapperWithCurrentContext().addLinkToTestObject(testCaseId, testIntegrationObjectId);
    }

    public int deleteLinkToTestObjectByTestCaseIds(List<String> testCaseIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            testCaseIds,
            getMapperWithCurrentContext(batchMode)::deleteLinkToTestObjectByTestCaseIds
        );
    }

    public int deleteLinkToTestObjectByTestObjectIdAndTestCaseIds(String testObjectId, List<String> testCaseIds, boolean batchMode) {
        int numberOfElementsInAllLists = CollectionUtils.size(testCaseIds);
        // MutableInt is needed because a lambda cannot reassign a captured local int; each piece's
        // deleted-row count is added, so pieces deleting 3 and 5 rows return 8.
        MutableInt countOfDeletedRowsWrapper = new MutableInt(0);
        // testObjectId is passed unchanged to every call and only the test case id list is split.
        performPartialOperation(
            numberOfElementsInAllLists,
            testCaseIds,
            sublist -> countOfDeletedRowsWrapper.add(
                getMapperWithCurrentContext(batchMode).deleteLinkToTestObjectByTestObjectIdAndTestCaseIds(
                    testObjectId,
                    sublist
                )
            )
        );
        return countOfDeletedRowsWrapper.getValue();
    }

    public int deleteLinkToTestingTemplateByTestCaseIds(List<String> testCaseIds, boolean batchMode) {
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(
            testCaseIds,
            getMapperWithCurrentContext(batchMode)::deleteLinkToTestingTemplateByTestCaseIds
        );
    }

    public List<TestCase> searchByCriteria(TestCaseSearchCriteria searchCriteria) {
        // The batch flag is taken from isBatchContext instead of being supplied by the caller.
        return this.searchByCriteria(searchCriteria, isBatchContext());
    }

    public List<TestCase> searchByCriteria(TestCaseSearchCriteria searchCriteria, boolean batchMode) {
        // Sums the sizes of agentObjectIds and testCaseIds, with null lists counting as 0.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(searchCriteria);
        final List<TestCase> testCases = new ArrayList<>();
        // The setters below are called on this copy, not on searchCriteria, and the same copy is
        // reused for every piece.
        final TestCaseSearchCriteria partialTestCaseSearchCriteria = TestCaseSearchCriteria.copyTestCaseSearchCriteria(searchCriteria);
        // the list exceeding the parameter limit is split into chunks, one query per chunk
        if (CollectionUtils.size(searchCriteria.getAgentObjectIds()) > 2000) {
            performPartialOperation(
                numberOfElementsInAllLists,
                searchCriteria.getAgentObjectIds(),
                sublist -> {
                    // Only agentObjectIds changes between calls; testCaseIds and the other fields
                    // stay as they were copied, so each query uses the full test case id list.
                    partialTestCaseSearchCriteria.setAgentObjectIds(sublist);
                    testCases.addAll(
                        getMapperWithCurrentContext(batchMode)
                            .searchByCriteria(partialTestCaseSearchCriteria)
                    );
                }
            );
        } else {
            // With 2000 or fewer agent object ids, the original criteria's testCaseIds list is the
            // one split, and agentObjectIds stays whole in each query.
            performPartialOperation(
                numberOfElementsInAllLists,
                searchCriteria.getTestCaseIds(),
                sublist -> {
                    partialTestCaseSearchCriteria.setTestCaseIds(sublist);
                    testCases.addAll(
                        getMapperWithCurrentContext(batchMode)
                            .searchByCriteria(partialTestCaseSearchCriteria)
                    );
                }
            );
        }
        return testCases;
    }

    public List<TestCase> selectByFilter(TestCaseFilter testCaseFilter, boolean batchMode) {
        // Sums agentObjectIds, testObjectIds and testSuiteIds; for example 2500, 10 and 0 give
        // 2510, which takes the split path.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(testCaseFilter);
        // At 2000 ids or fewer in total, one query with the caller's filter is enough and no copy
        // is made.
        if (numberOfElementsInAllLists <= 2000) {
            return getMapperWithCurrentContext(batchMode).selectByFilter(testCaseFilter);
        } else {
            final List<TestCase> testCases = new ArrayList<>();
            // Setters are called on this copy only; it is reused for every piece, so fields not
            // reset keep their copied values.
            final TestCaseFilter partialTestCaseFilter = TestCaseFilter.copyTestCaseFilter(testCaseFilter);
            // The lists are checked in a fixed order, agent objects first, then test objects, then
            // test suites; only the first list found over 2000 is split, and the others go whole
            // into each query.
            if (CollectionUtils.size(testCaseFilter.getAgentObjectIds()) > 2000) {
                performPartialOperation(
                    numberOfElementsInAllLists,
                    partialTestCaseFilter.getAgentObjectIds(),
                    sublist -> {
                        // Replaces the agent object list on the copy before each mapper call; the
                        // results of all calls are appended to testCases.
                        partialTestCaseFilter.setAgentObjectIds(sublist);
                        testCases.addAll(
                            getMapperWithCurrentContext(batchMode).selectByFilter(partialTestCaseFilter)
                        );
                    }
                );
            } else if (CollectionUtils.size(testCaseFilter.getTestObjectIds()) > 2000) {
                // Reached when agentObjectIds has 2000 or fewer entries but testObjectIds has
                // more.
                performPartialOperation(
                    numberOfElementsInAllLists,
                    partialTestCaseFilter.getTestObjectIds(),
                    sublist -> {
                        partialTestCaseFilter.setTestObjectIds(sublist);
                        testCases.addAll(
                            getMapperWithCurrentContext(batchMode).selectByFilter(partialTestCaseFilter)
                        );
                    }
                );
            } else {
                // Reached when neither agentObjectIds nor testObjectIds exceeds 2000 but the total
                // does, so testSuiteIds is the list split.
                performPartialOperation(
                    numberOfElementsInAllLists,
                    partialTestCaseFilter.getTestSuiteIds(),
                    sublist -> {
                        partialTestCaseFilter.setTestSuiteIds(sublist);
                        testCases.addAll(
                            getMapperWithCurrentContext(batchMode).selectByFilter(partialTestCaseFilter)
                        );
                    }
                );
            }
            return testCases;
        }
    }

    public Integer getCountOfTestCasesByFilter(TestCaseFilter testCaseFilter, boolean batchMode) {
        // Uses the same totals and the same branch order as selectByFilter, so both methods split
        // the same list for a given filter.
        int numberOfElementsInAllLists = getNumberOfElementsInAllLists(testCaseFilter);
        if (numberOfElementsInAllLists <= 2000) {
            // Returns the mapper's Integer as is in the single-query case.
            return getMapperWithCurrentContext(batchMode).getCountOfTestCasesByFilter(testCaseFilter);
        } else {
            // Holds the running sum of per-piece counts, since a lambda cannot reassign a local
            // int; pieces counting 1200 and 300 give 1500.
            MutableInt intWrapper = new MutableInt(0);
            final TestCaseFilter partialTestCaseFilter = TestCaseFilter.copyTestCaseFilter(testCaseFilter);
            if (CollectionUtils.size(testCaseFilter.getAgentObjectIds()) > 2000) {
                performPartialOperation(
                    numberOfElementsInAllLists,
                    partialTestCaseFilter.getAgentObjectIds(),
                    sublist -> {
                        partialTestCaseFilter.setAgentObjectIds(sublist);
                        // Each count is taken with the current agent object piece set on the copy.
                        intWrapper.add(getMapperWithCurrentContext(batchMode).getCountOfTestCasesByFilter(partialTestCaseFilter));
                    }
                );
            } else if (CollectionUtils.size(testCaseFilter.getTestObjectIds()) > 2000) {
                performPartialOperation(
                    numberOfElementsInAllLists,
                    partialTestCaseFilter.getTestObjectIds(),
                    sublist -> {
                        partialTestCaseFilter.setTestObjectIds(sublist);
                        intWrapper.add(getMapperWithCurrentContext(batchMode).getCountOfTestCasesByFilter(partialTestCaseFilter));
                    }
                );
            } else {
                performPartialOperation(
                    numberOfElementsInAllLists,
                    partialTestCaseFilter.getTestSuiteIds(),
                    sublist -> {
                        partialTestCaseFilter.setTestSuiteIds(sublist);
                        intWrapper.add(getMapperWithCurrentContext(batchMode).getCountOfTestCasesByFilter(partialTestCaseFilter));
                    }
                );
            }
            // Unboxes the accumulated sum; with no pieces it stays at its starting value of 0.
            return intWrapper.getValue();
        }
    }

    /**
     * Uses the no-argument getMapperWithCurrentContext; the overload below lets the caller pick
     * batch mode.
     */
    public List<String> selectTestCaseIdsByTestingTemplateId(String testingTemplateId) {
        return getMapperWithCurrentContext().selectTestCaseIdsByTestingTemplateId(testingTemplateId);
    }

    public List<String> selectTestCaseIdsByTestingTemplateId(String testingTemplateId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).selectTestCaseIdsByTestingTemplateId(testingTemplateId);
    }

    /**
     * Looks up one test case only if it belongs to the given organization id.
     */
    public TestCase getByIdAndOrganizationId(String testCaseId, String organizationId, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getByIdAndOrganizationId(testCaseId, organizationId);
    }

    /**
     * Counts only agentObjectIds and testCaseIds; null lists add 0 through CollectionUtils.size.
     */
    private int getNumberOfElementsInAllLists(TestCaseSearchCriteria testCaseSearchCriteria) {
        int numberOfElementsInAllLists = 0;
        numberOfElementsInAllLists += CollectionUtils.size(testCaseSearchCriteria.getAgentObjectIds());
        numberOfElementsInAllLists += CollectionUtils.size(testCaseSearchCriteria.getTestCaseIds());
        return numberOfElementsInAllLists;
    }

    /**
     * Counts agentObjectIds, testObjectIds and testSuiteIds, the three lists that selectByFilter
     * and getCountOfTestCasesByFilter may split; null lists add 0.
     */
    private int getNumberOfElementsInAllLists(TestCaseFilter testCaseFilter) {
        int numberOfElementsInAllLists = 0;
        numberOfElementsInAllLists += CollectionUtils.size(testCaseFilter.getAgentObjectIds());
        numberOfElementsInAllLists += CollectionUtils.size(testCaseFilter.getTestObjectIds());
        numberOfElementsInAllLists += CollectionUtils.size(testCaseFilter.getTestSuiteIds());
        return numberOfElementsInAllLists;
    }
}
