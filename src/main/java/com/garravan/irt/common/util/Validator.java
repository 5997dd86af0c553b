package com.garravan.irt.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks the parts of a request. With {@code collectAllErrors} the failed checks are registered and
 * {@link #throwIfAtLeastOneErrorRegistered()} throws one exception naming them all; without it the first failed check
 * throws. A condition that fails with an exception counts as not met.
 */
public class Validator<E extends RuntimeException> {

    private final Function<String, E> exceptionFactory;
    private final boolean collectAllErrors;
    private final String messagePrefix;
    private final List<String> errors = new ArrayList<>();

    public Validator(Function<String, E> exceptionFactory, boolean collectAllErrors, String messagePrefix) {
        this.exceptionFactory = exceptionFactory;
        this.collectAllErrors = collectAllErrors;
        this.messagePrefix = messagePrefix;
    }

    public static Validator<IllegalArgumentException> requestValidator(boolean collectAllErrors) {
        return new Validator<>(IllegalArgumentException::new, collectAllErrors, "Request is not valid: ");
    }

    public Validator<E> requireConditionIsMet(Supplier<Boolean> condition, String errorMessage) {
        boolean met;
        try {
            met = Boolean.TRUE.equals(condition.get());
        } catch (RuntimeException ex) {
            met = false;
        }
        if (!met) {
            registerError(errorMessage);
        }
        return this;
    }

    public Validator<E> requireStringIsNotBlank(String value, String errorMessage) {
        return requireConditionIsMet(() -> StringUtils.isNotBlank(value), errorMessage);
    }

    public Validator<E> requireCollectionIsNotEmpty(Collection<?> collection, String errorMessage) {
        return requireConditionIsMet(() -> collection != null && !collection.isEmpty(), errorMessage);
    }

    public void throwIfAtLeastOneErrorRegistered() {
        if (!errors.isEmpty()) {
            throw exceptionFactory.apply(messagePrefix + String.join("; ", errors));
        }
    }

    private void registerError(String errorMessage) {
        errors.add(errorMessage);
        if (!collectAllErrors) {
            throwIfAtLeastOneErrorRegistered();
        }
    }
}
