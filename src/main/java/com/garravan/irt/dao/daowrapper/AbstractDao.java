package com.garravan.irt.dao.daowrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Base of the DAO wrappers: each holds a mapper on the reusing session and one on the batch session of the same
 * SqlSessionFactory, and picks one per call.
 */
public abstract class AbstractDao<M> {

    /** most values one statement gets in its IN lists */
    protected static final int MAX_NUMBER_OF_ELEMENTS_IN_QUERY = 2000;

    private final M mapper;
    private final M batchMapper;
    private final SqlSessionFactory sqlSessionFactory;

    protected AbstractDao(M mapper, M batchMapper, SqlSessionFactory sqlSessionFactory) {
        this.mapper = mapper;
        this.batchMapper = batchMapper;
        this.sqlSessionFactory = sqlSessionFactory;
    }

    /**
     * @return the batch mapper when the current transaction already works on a batch session (a transaction can't
     * change its executor type), else the normal one
     */
    protected M getMapperWithCurrentContext() {
        return getMapperWithCurrentContext(isBatchContext());
    }

    protected M getMapperWithCurrentContext(boolean batchMode) {
        return batchMode ? batchMapper : mapper;
    }

    protected boolean isBatchContext() {
        SqlSessionHolder sqlSessionHolder = (SqlSessionHolder) TransactionSynchronizationManager.getResource(sqlSessionFactory);
        return sqlSessionHolder != null && sqlSessionHolder.getExecutorType() == ExecutorType.BATCH;
    }

    /**
     * Runs the operation once when the lists of a query hold at most {@link #MAX_NUMBER_OF_ELEMENTS_IN_QUERY} values
     * together (also for a null or empty list), else on parts of the given list small enough that the query stays
     * within that number.
     *
     * @param numberOfElementsInAllLists values in all lists of the query, the given one included
     */
    protected <T> void performPartialOperation(int numberOfElementsInAllLists, List<T> elements, Consumer<List<T>> operation) {
        if (numberOfElementsInAllLists <= MAX_NUMBER_OF_ELEMENTS_IN_QUERY || elements == null || elements.isEmpty()) {
            operation.accept(elements);
            return;
        }
        int otherElements = numberOfElementsInAllLists - elements.size();
        int partSize = Math.max(1, MAX_NUMBER_OF_ELEMENTS_IN_QUERY - otherElements);
        for (List<T> part : ListUtils.partition(elements, partSize)) {
            operation.accept(part);
        }
    }

    /**
     * Applies the statement to the ids in parts of at most {@link #MAX_NUMBER_OF_ELEMENTS_IN_QUERY}; none for no ids.
     *
     * @return the sum of the rows the parts changed
     */
    protected int applyMethodWithStringCollectionArgumentAndThatReturnInt(List<String> ids, Function<List<String>, Integer> method) {
        MutableInt result = new MutableInt(0);
        if (CollectionUtils.isNotEmpty(ids)) {
            performPartialOperation(ids.size(), ids, part -> result.add(method.apply(part)));
        }
        return result.intValue();
    }

    /**
     * Applies the query to the ids in parts of at most {@link #MAX_NUMBER_OF_ELEMENTS_IN_QUERY}; none for no ids.
     *
     * @return the records of all parts
     */
    protected <T> List<T> applyMethodWithStringCollectionArgumentAndThatReturnList(List<String> ids, Function<List<String>, List<T>> method) {
        List<T> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(ids)) {
            performPartialOperation(ids.size(), ids, part -> result.addAll(method.apply(part)));
        }
        return result;
    }
}
