/*
 * Returns the index of the first element at or after startIndex that satisfies the predicate, or
 * -1 when none does.
 */
package com.garravan.diff.core.util;

import com.garravan.commons.Assert;

import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.collections4.CollectionUtils;

public class CustomListUtils {

    public static <T> int indexOfFirstFoundElement(List<T> list, Predicate<T> predicate, int startIndex) {
        Assert.notNull(predicate, "Predicate must be defined");
        // Negative start indexes are rejected; zero is accepted.
        Assert.isTrue(startIndex >= 0, "Start index parameter must be greater than 0");

        // A null or empty list returns -1 before the range check, so any startIndex passes for it.
        if (CollectionUtils.isEmpty(list)) {
            return -1;
        }

        if (startIndex >= list.size()) {
            throw new IndexOutOfBoundsException(String.format("Start index is %d, but list size is %d", startIndex, list.size()));
        }

        // E.g. list a,b,a with predicate "equals a" and start 1 returns 2.
        for (int ind = startIndex; ind < list.size(); ind++) {
            if (predicate.test(list.get(ind))) {
                return ind;
            }
        }

        return -1;
    }

}
