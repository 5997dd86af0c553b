/*
 * Keeps objects in one in-process list and runs key-based query, read, save, update and delete
 * over it; subclasses supply how a key is taken from an object and when a filter key matches a
 * stored key. queryKeys is the shared partial-match lookup. saveObjects and update call it with
 * the incoming keys to decide whether to reject a batch, so blank-field wildcards also shape their
 * existence checks. Read, update and delete compare keys with equals. Every method reads or
 * changes the same storage list in place.
 */
package com.garravan.integration.directory.impl.stub;

import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class InMemoryAbstractClient<K, V> {
    /**
     * Keeps insertion order; update replaces entries in place and delete removes only the first
     * equal entry for each key.
     */
    private List<V> objectStorage = new ArrayList<>();

    protected abstract boolean compareKeysPartial(K filter, K target);

    protected abstract K extractKey(V object);

    /**
     * Returns each stored key that at least one filter matches, once per stored object, with no
     * duplicates. A null or empty filter list returns every stored key. Example: filters [A, B]
     * that both match stored key K give [K], not [K, K].
     */
    protected List<K> queryKeys(List<K> keys) {
        if (CollectionUtils.isEmpty(keys)) {
            return extractKeys(objectStorage);
        }

        List<K> preparedResult = new ArrayList<>();

        for (V object : objectStorage) {
            K objectKey = extractKey(object);

            for (int ind = 0; ind < keys.size(); ind++) {
                if (compareKeysPartial(keys.get(ind), objectKey)) {
                    preparedResult.add(objectKey);
                    break;
                }
            }
        }

        return preparedResult;
    }

    protected List<V> readObjects(List<K> keys) throws DirectoryOperationException {
        if (CollectionUtils.isEmpty(keys)) {
            throw new DirectoryOperationException("Wrong method arguments. Enter at least one object key for operation 'read'");
        }

        List<V> preparedResult = new ArrayList<>();

        for (V object : objectStorage) {
            K objectKey = extractKey(object);

            for (int ind = 0; ind < keys.size(); ind++) {
                if (objectKey.equals(keys.get(ind))) {
                    preparedResult.add(object);
                    break;
                }
            }
        }

        return preparedResult;
    }

    /**
     * Rejects the whole batch, adding nothing, if any stored key partially matches any incoming
     * key. An empty batch yields an empty key list, which queryKeys answers with all stored keys,
     * so that call throws whenever storage is non-empty.
     */
    protected List<V> saveObjects(List<V> objects) throws DirectoryOperationException {
        List<K> keys = extractKeys(objects);

        List<K> existedKeys = queryKeys(keys);

        if (CollectionUtils.isNotEmpty(existedKeys)) {
            throw new DirectoryOperationException("Couldn't save objects. Some of them already existed!");
        } else {
            objectStorage.addAll(objects);
            return objects;
        }
    }

    /**
     * Needs the count of matched stored keys to equal the count of incoming objects, then replaces
     * the first stored object whose key equals each incoming key. Example: three objects all found
     * gives 3 == 3 and proceeds; if only two are found it throws before anything changes.
     */
    protected List<V> update(List<V> objects) throws DirectoryOperationException {
        List<K> keys = extractKeys(objects);

        List<K> existedKeys = queryKeys(keys);

        if (CollectionUtils.isEmpty(existedKeys) || existedKeys.size() != keys.size()) {
            throw new DirectoryOperationException("Couldn't update objects. Some of them haven't existed!");
        }

        for (V updatedObject : objects) {
            K updatedObjectKey = extractKey(updatedObject);

            for (int ind = 0; ind < objectStorage.size(); ind++) {
                if (extractKey(objectStorage.get(ind)).equals(updatedObjectKey)) {
                    objectStorage.set(ind, updatedObject);
                    break;
                }
            }
        }

        return objects;
    }

    protected List<K> deleteObjects(List<K> keys) throws DirectoryOperationException {
        if (CollectionUtils.isEmpty(keys)) {
            throw new DirectoryOperationException("Delete request is empty.");
        }

        for (K key : keys) {
            for (int ind = 0; ind < objectStorage.size(); ind++) {
                if (extractKey(objectStorage.get(ind)).equals(key)) {
                    objectStorage.remove(ind);
                    break;
                }
            }
        }

        return keys;
    }

    protected boolean blankOrEquals(String filter, String target) {
        return StringUtils.isBlank(filter) || StringUtils.equals(filter, target);
    }

    private List<K> extractKeys(List<V> objects) {
        List<K> keys = new ArrayList<>();
        for (V object : objects) {
            keys.add(extractKey(object));
        }
        return keys;
    }
}
