/*
 * Turns a single-element mapper into a list mapper, mapping each element in order into a new list
 * in either direction.
 */
package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;

import java.util.ArrayList;
import java.util.List;

public class CollectionMapper<T, R> implements ObjectMapper<List<T>, List<R>> {

    private ObjectMapper<T, R> elementMapper;

    public CollectionMapper(ObjectMapper<T, R> elementMapper) {
        this.elementMapper = elementMapper;
    }

    /**
     * Elements are mapped with a null callback, so per-element callbacks never run; only the
     * list-level callback runs, once all elements are done. An empty list gives an empty result,
     * and a null list throws when the loop starts.
     */
    @Override
    public List<R> mapForward(List<T> first, Callback<List<R>> callback) {
        List<R> resultList = new ArrayList<>();

        for (T sourceElem : first) {
            resultList.add(this.elementMapper.mapForward(sourceElem, null));
        }

        if (callback != null) {
            callback.apply(resultList);
        }

        return resultList;
    }

    @Override
    public List<T> mapBackward(List<R> second, Callback<List<T>> callback) {
        List<T> resultList = new ArrayList<>();

        for (R sourceElem : second) {
            resultList.add(this.elementMapper.mapBackward(sourceElem, null));
        }

        if (callback != null) {
            callback.apply(resultList);
        }

        return resultList;
    }
}
