package com.garravan.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Collection helpers: lists of values and maps keyed by a property of the elements. A null collection counts as empty;
 * maps keep the order of the elements.
 */
public final class Utils {

    private Utils() {
    }

    public static <T, R> List<R> getValuesList(Collection<T> objects, Function<? super T, ? extends R> valueExtractor) {
        List<R> values = new ArrayList<>();
        if (objects != null) {
            objects.forEach(object -> values.add(valueExtractor.apply(object)));
        }
        return values;
    }

    /**
     * @return key to element; of elements with the same key the last one stays
     */
    public static <K, T> Map<K, T> buildIdToObjectMap(Collection<T> objects, Function<? super T, ? extends K> keyExtractor) {
        return buildMapFromList(objects, keyExtractor, Function.identity());
    }

    /**
     * @return key to value; of elements with the same key the last one's value stays
     */
    public static <T, K, V> Map<K, V> buildMapFromList(
        Collection<T> objects,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor
    ) {
        Map<K, V> map = new LinkedHashMap<>();
        if (objects != null) {
            objects.forEach(object -> map.put(keyExtractor.apply(object), valueExtractor.apply(object)));
        }
        return map;
    }

    /**
     * @return key to all elements with that key
     */
    public static <K, T> Map<K, List<T>> buildIdToObjectsMapFromList(Collection<T> objects, Function<? super T, ? extends K> keyExtractor) {
        return buildMultiValueMapFromListPreservingDuplicates(objects, keyExtractor, Function.identity());
    }

    /**
     * @return key to the distinct values of the elements with that key
     */
    public static <T, K, V> Map<K, List<V>> buildMultiValueMapFromList(
        Collection<T> objects,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor
    ) {
        Map<K, Collection<V>> distinct = groupValues(objects, keyExtractor, valueExtractor, LinkedHashSet::new);
        Map<K, List<V>> map = new LinkedHashMap<>();
        distinct.forEach((key, values) -> map.put(key, new ArrayList<>(values)));
        return map;
    }

    /**
     * @return key to the values of all elements with that key, equal values repeated
     */
    @SuppressWarnings("unchecked")
    public static <T, K, V> Map<K, List<V>> buildMultiValueMapFromListPreservingDuplicates(
        Collection<T> objects,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor
    ) {
        return (Map<K, List<V>>) (Map<K, ?>) groupValues(objects, keyExtractor, valueExtractor, ArrayList::new);
    }

    private static <T, K, V> Map<K, Collection<V>> groupValues(
        Collection<T> objects,
        Function<? super T, ? extends K> keyExtractor,
        Function<? super T, ? extends V> valueExtractor,
        Supplier<Collection<V>> collectionFactory
    ) {
        Map<K, Collection<V>> map = new LinkedHashMap<>();
        if (objects != null) {
            for (T object : objects) {
                map.computeIfAbsent(keyExtractor.apply(object), key -> collectionFactory.get()).add(valueExtractor.apply(object));
            }
        }
        return map;
    }
}
