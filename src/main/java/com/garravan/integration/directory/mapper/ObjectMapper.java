package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;

/**
 * Maps objects of one type to another and back; the callback, if given, receives the result
 */
public interface ObjectMapper<F, S> {

    S mapForward(F first, Callback<S> callback);

    F mapBackward(S second, Callback<F> callback);
}
