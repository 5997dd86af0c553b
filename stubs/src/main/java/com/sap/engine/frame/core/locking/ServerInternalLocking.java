// Stand-in for the SAP engine kernel (enqueue locking): exclusive, cumulative locks on names of an area, held per
// locking object in the JVM, optionally waiting up to a timeout for another owner to release.
package com.sap.engine.frame.core.locking;

public class ServerInternalLocking {
    private final LockingContext context;

    ServerInternalLocking(LockingContext context) {
        this.context = context;
    }

    public void lock(String area, String name, char mode) throws LockException, TechnicalLockException {
        lock(area, name, mode, 0);
    }

    public void lock(String area, String name, char mode, int timeout) throws LockException, TechnicalLockException {
        String key = area + "/" + name;
        long end = System.currentTimeMillis() + timeout;
        synchronized (context.locks) {
            while (true) {
                Object[] held = context.locks.get(key);
                if (held == null || held[0] == this) {
                    context.locks.put(key, new Object[]{this, held == null ? 1 : (Integer) held[1] + 1});
                    return;
                }
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new LockException("Lock " + key + " is held by another owner");
                }
                try {
                    context.locks.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TechnicalLockException("Interrupted while waiting for lock " + key);
                }
            }
        }
    }

    public void unlock(String area, String name, char mode) throws TechnicalLockException {
        unlock(area, name, mode, false);
    }

    public void unlock(String area, String name, char mode, boolean asynchronous) throws TechnicalLockException {
        String key = area + "/" + name;
        synchronized (context.locks) {
            Object[] held = context.locks.get(key);
            if (held == null || held[0] != this) {
                throw new TechnicalLockException("Lock " + key + " is not held by this owner");
            }
            int count = (Integer) held[1] - 1;
            if (count == 0) {
                context.locks.remove(key);
                context.locks.notifyAll();
            } else {
                held[1] = count;
            }
        }
    }
}
