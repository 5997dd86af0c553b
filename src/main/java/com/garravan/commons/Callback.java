package com.garravan.commons;

@FunctionalInterface
public interface Callback<T> {

    void apply(T value);
}
