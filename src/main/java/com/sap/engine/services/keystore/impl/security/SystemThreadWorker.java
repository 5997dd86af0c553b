package com.sap.engine.services.keystore.impl.security;

import java.security.PrivilegedAction;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs actions one after another on the system thread that runs this worker, handing each result back to the
 * thread that asked.
 */
public class SystemThreadWorker implements Runnable {

    private final BlockingQueue<Object[]> actions = new LinkedBlockingQueue<>();

    public void run() {
        while (true) {
            Object[] job;
            try {
                job = actions.take();
            } catch (InterruptedException e) {
                for (Object[] pending; (pending = actions.poll()) != null; ) {
                    ((CompletableFuture<?>) pending[1]).completeExceptionally(e);
                }
                return;
            }
            @SuppressWarnings("unchecked")
            CompletableFuture<Object> result = (CompletableFuture<Object>) job[1];
            try {
                result.complete(((PrivilegedAction<?>) job[0]).run());
            } catch (Exception e) {
                result.complete(e);
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        }
    }

    /** @return what the action returned (or the exception it threw) */
    public Object execAction(PrivilegedAction<?> action) throws InterruptedException {
        CompletableFuture<Object> result = new CompletableFuture<>();
        actions.put(new Object[]{action, result});
        try {
            return result.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            return e.getCause();
        }
    }
}
