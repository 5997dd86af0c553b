package com.garravan.irt.framework.util;

import com.garravan.irt.common.exception.ApplicationException;
import com.hazelcast.map.IMap;

import java.util.concurrent.TimeUnit;

public final class HazelcastUtils {

    private HazelcastUtils() {
    }

    /**
     * Runs the callback on the map while holding the cluster-wide lock of the key, so that members change the key's
     * value one after another.
     *
     * @throws ApplicationException with the timeout message when the lock isn't acquired in time, with the interrupted
     *                              message when the thread is interrupted while waiting
     */
    public static <V> void processSynchronizedCallbackWithHazelcastMap(IMap<String, V> map, String key, CallbackWithTheMapArgument<V> callback,
                                                                       long lockTimeout, TimeUnit timeUnit,
                                                                       String timeoutMessage, String interruptedMessage) {
        try {
            if (!map.tryLock(key, lockTimeout, timeUnit)) {
                throw new ApplicationException(timeoutMessage);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new ApplicationException(interruptedMessage, ex);
        }
        try {
            callback.process(map);
        } finally {
            map.unlock(key);
        }
    }

    @FunctionalInterface
    public interface CallbackWithTheMapArgument<V> {
        void process(IMap<String, V> map);
    }
}
