package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

import java.util.function.Supplier;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Maps a directory object to its restricted twin and back: properties of the same name are copied,
 * the administrative data goes through its own mapper
 */
public abstract class AbstractToRestrictedMapper<F, S> implements ObjectMapper<F, S> {

    private static final String ADMINISTRATIVE_DATA = "administrativeData";

    private final ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper;
    private final Supplier<F> firstFactory;
    private final Supplier<S> secondFactory;

    protected AbstractToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper,
                                         Supplier<F> firstFactory, Supplier<S> secondFactory) {
        this.administrativeDataMapper = administrativeDataMapper;
        this.firstFactory = firstFactory;
        this.secondFactory = secondFactory;
    }

    @Override
    public S mapForward(F first, Callback<S> callback) {
        RestrictedObjectAdministrativeData administrativeData =
            administrativeDataMapper.mapForward((ObjectAdministrativeData) administrativeData(first), null);
        return copy(first, secondFactory.get(), administrativeData, callback);
    }

    @Override
    public F mapBackward(S second, Callback<F> callback) {
        ObjectAdministrativeData administrativeData =
            administrativeDataMapper.mapBackward((RestrictedObjectAdministrativeData) administrativeData(second), null);
        return copy(second, firstFactory.get(), administrativeData, callback);
    }

    private static Object administrativeData(Object source) {
        return new BeanWrapperImpl(source).getPropertyValue(ADMINISTRATIVE_DATA);
    }

    private static <T> T copy(Object source, T target, Object administrativeData, Callback<T> callback) {
        BeanUtils.copyProperties(source, target, ADMINISTRATIVE_DATA);
        new BeanWrapperImpl(target).setPropertyValue(ADMINISTRATIVE_DATA, administrativeData);
        if (callback != null) {
            callback.apply(target);
        }
        return target;
    }
}
