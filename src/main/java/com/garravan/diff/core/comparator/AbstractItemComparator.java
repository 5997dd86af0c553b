package com.garravan.diff.core.comparator;

import com.garravan.commons.HashBuilder;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractItemComparator<T> implements ItemComparator<T> {

    /**
     * Generate hash based on input string
     *
     * @param data the string from which need to generate hash
     * @return hash based on input string
     * @deprecated It's better to use method {@link #hash(String, Charset)}
     */
    @Deprecated
    protected String hash(String data) {
        return HashBuilder.init().append(data).build();
    }

    /**
     * Generate hash based on input string
     *
     * @param data     the string from which need to generate hash
     * @param encoding charset is used for encoding
     * @return hash based on input string
     */
    protected String hash(String data, Charset encoding) {
        return HashBuilder.init()
            .useEncoding(encoding)
            .append(data)
            .build();
    }

    protected int similarity(String expected, String actual) {
        if (StringUtils.equals(expected, actual)) {
            return 100;
        }
        if (expected == null || actual == null) {
            return 0;
        }
        String longer = expected, shorter = actual;
        if (expected.length() < actual.length()) {
            longer = actual;
            shorter = expected;
        }
        int longerLength = longer.length();
        if (longerLength == 0) {
            return 100;
        }

        return (int) ((double) (longerLength - StringUtils.getLevenshteinDistance(longer, shorter)) / (double) longerLength * 100);
    }

    @Override
    public void compare(T oldVersion, T newVersion) {
        throw new NotImplementedException("Method compare with parameters: oldVersion, newVersion isn't implemented");
    }

    @Override
    public void compareUsingCollectionItemIdentificationRules(T oldVersion, T newVersion,
                                                              ComparisonParameters comparisonParameters,
                                                              List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        throw new NotImplementedException("Method compareUsingCollectionItemIdentificationRules with parameters: oldVersion, newVersion, "
            + "comparisonParameters, collectionItemIdentificationRules isn't implemented");
    }

    @Override
    public void compare(T oldVersion, T newVersion, ComparisonParameters comparisonParameters) {
        throw new NotImplementedException("Method compare with parameters: oldVersion, newVersion, comparisonParameters isn't implemented");
    }
}
