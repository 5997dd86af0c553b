// Stand-in for the SAP engine session management: what the calling thread executes, the client it serves and the
// request's details; set by the protocol that hands the request to the thread.
package com.sap.engine.session.exec;

public final class SessionExecContext {
    private static final ThreadLocal<SessionExecContext> CURRENT = ThreadLocal.withInitial(SessionExecContext::new);
    private ClientContextImpl clientContext;
    private ExecutionDetails<?> details;

    public static SessionExecContext getExecutionContext() {
        return CURRENT.get();
    }

    public ClientContextImpl getClientContext() {
        return clientContext;
    }

    public ExecutionDetails<?> getDetails() {
        return details;
    }

    /** Binds the client and request details (null: none) to the calling thread. */
    public static void applyToThread(ClientContextImpl clientContext, ExecutionDetails<?> details) {
        SessionExecContext context = CURRENT.get();
        context.clientContext = clientContext;
        context.details = details;
    }
}
