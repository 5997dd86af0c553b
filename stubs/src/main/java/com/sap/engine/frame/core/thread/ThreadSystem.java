// Stand-in for the SAP engine kernel (thread system): thread contexts of the calling threads and background
// threads for tasks. A thread without a context is a system thread.
package com.sap.engine.frame.core.thread;

public class ThreadSystem {
    private static final ThreadLocal<ThreadContext> CURRENT = new ThreadLocal<>();
    private final ThreadLocal<ThreadContext> contexts = new ThreadLocal<>();

    public ThreadContext getThreadContext() {
        return contexts.get();
    }

    /** Binds the context to the calling thread (null: the thread acts as a system thread). */
    public void setThreadContext(ThreadContext context) {
        contexts.set(context);
        CURRENT.set(context);
    }

    /** The context last bound to the calling thread (for the engine's static APIs), or null. */
    public static ThreadContext currentThreadContext() {
        return CURRENT.get();
    }

    public void startThread(Runnable task, boolean system) {
        Thread thread = new Thread(task, system ? "system-task" : "application-task");
        thread.setDaemon(true);
        thread.start();
    }
}
