/*
 * Keeps a process-wide record of which client contexts belong to which user and acts on two kinds
 * of event: removal of a user in UME, which terminates all of that user's recorded client
 * contexts, and logout of a single client, which forgets its client id and may revoke its logon
 * ticket. register() must run first; it creates the single instance and subscribes it both to UME
 * and to the session callback framework. registerClientContext() attaches a LogoutCallback to the
 * current user context and records the client id, and handle() receives that callback again on
 * logout. The static clientIds map is guarded by synchronizing on the single instance.
 */
package com.sap.engine.services.security.login;

import com.sap.engine.services.security.server.SecurityContextImpl;
import com.sap.engine.session.callback.Callback;
import com.sap.engine.session.callback.CallbackException;
import com.sap.engine.session.callback.CallbackHandler;
import com.sap.engine.session.callback.DuplicateNameException;
import com.sap.engine.session.exec.ClientContextImpl;
import com.sap.engine.session.usr.LogoutType;
import com.sap.engine.session.usr.UserContext;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.UserListener;
import com.sap.security.core.server.jaas.SAPLogonTicketCredential;
import com.sap.security.core.server.jaas.SAPLogonTicketHelper;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * This class will be used to terminate client contexts related to removed user
 * and also to propagate logout causes (including HTTP session expiration).
 */
class LogoutUserListener implements UserListener, CallbackHandler {
    private static final Location TRACER = SecurityContext.TRACER;
    static final String CALLBACK_HANDLER_NAME = "Security_Service_Logout_User_Listener";
    /**
     * The only instance, also used as the monitor for clientIds; it is null until register() runs,
     * and a synchronized block on it before then throws NullPointerException.
     */
    private static LogoutUserListener removedUserListener;
    /**
     * Maps a user's UME unique id to the ids of the client contexts registered for it; handle()
     * removes a user's entry once its set becomes empty.
     */
    private static Map<String, Set<String>> clientIds = new HashMap<String, Set<String>>();

    private LogoutUserListener() {
        super();
    }

    /**
     * Static synchronized, so concurrent first calls create and subscribe only one instance; any
     * later call returns at once.
     */
    static synchronized void register() {
        if (LogoutUserListener.removedUserListener != null) {
            return;
        }

        LogoutUserListener.removedUserListener = new LogoutUserListener();

        UMFactory.getUserFactory().registerListener(
                LogoutUserListener.removedUserListener, 2);

        // A DuplicateNameException means a handler with this name is already in place, so it is
        // only traced and the instance stays registered.
        try {
            UserContext.addCallbackHandler(LogoutUserListener.removedUserListener);
        } catch (final DuplicateNameException e) {
            if (TRACER.beDebug()) {
                TRACER.debugT("LogoutUserListener already registered as CSM callback handler"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Registers a logout callback for the current P4 (local JNDI) or HTTP(S)
     * client context, so that the attached logon ticket can be revoked on
     * logout and the client context can be terminated when the user is removed.
     * <p>
     * A P4 client is registered only once per client id.
     */
    static void registerClientContext() {
        // Each early return below leaves nothing registered: no client id, an anonymous principal,
        // a user UME cannot resolve, or no client context for the id.
        final String clientId = SecurityContext.getLoginAccessor().getClientId();
        if (clientId == null) {
            if (TRACER.beDebug()) {
                TRACER.debugT("Client context registration skipped, current clientId is null"); //$NON-NLS-1$
            }
            return;
        }
        final String logonId = SecurityContext.getLoginAccessor()
                .getClientLoginSession().getPrincipal().getName();
        if (SecurityContext.getAnonymousPrincipal().getName().equals(logonId)) {
            if (TRACER.beDebug()) {
                TRACER.debugT("Client context registration skipped for anonymous logonId:  " + //$NON-NLS-1$
                        logonId);
            }
            return;
        }
        String uniqueId = null;
        try {
            // The unique id from UME becomes the key in clientIds, which is the key userRemoved
            // later looks up.
            uniqueId = UMFactory.getUserFactory()
                    .getUserByLogonID(logonId).getUniqueID();
        } catch (final UMException e) {
            if (TRACER.beDebug()) {
                TRACER.traceThrowableT(Severity.DEBUG,
                        "Client context registration failed for logonId: " + //$NON-NLS-1$
                        logonId + " - uniqueId could not be obtained", e); //$NON-NLS-1$
            }
            return;
        }
        final ClientContextImpl clientContext = ClientContextImpl.getByClientId(clientId);
        if (clientContext == null) {
            if (TRACER.beDebug()) {
                TRACER.debugT("Client context registration skipped, current client context is null"); //$NON-NLS-1$
            }
            return;
        }
        // A context neither requested over HTTP nor HTTP itself is treated as P4; only P4 contexts
        // are checked for an earlier registration, so an HTTP context goes on to addCallback on
        // every call while its id is kept once in the set.
        final boolean isP4 = !clientContext.isRequestedByHttp()
                && !clientContext.isHttp();

        if (isP4) {
            if (isClientIdRegistered(uniqueId, clientId)) {
                if (TRACER.beDebug()) {
                    TRACER.debugT("Client context registration skipped - " + //$NON-NLS-1$
                    		"P4 type and already registered, just another call from a known P4 client"); //$NON-NLS-1$
                }
                return;
            }
            if (TRACER.beDebug()) {
                TRACER.debugT("Client context registration proceeds - " + //$NON-NLS-1$
                		"P4 type and still not registered, call from a new P4 client or from another server node in the cluster"); //$NON-NLS-1$
            }
        }

        final Subject subject = SecurityContext.getLoginAccessor().getClientLoginSession().getSubject();
        // Only the first logon ticket credential found is attached; with none, the callback
        // carries null and revokeLogonTicket later skips it.
        final Set<SAPLogonTicketCredential> tickets = subject.getPrivateCredentials(SAPLogonTicketCredential.class);
        SAPLogonTicketCredential logonTicket = null;
        if (tickets != null && !tickets.isEmpty()) {
            logonTicket = tickets.iterator().next();
        }
        final LogoutCallback callback = new LogoutCallback(
                uniqueId, logonId, clientId, logonTicket);
        try {
            UserContext.getCurrentUserContext().addCallback(callback);
        } catch (final Exception e) {
            if (TRACER.beDebug()) {
                TRACER.traceThrowableT(Severity.DEBUG,
                        "Client context registration failed - " + //$NON-NLS-1$
                        "callback" + callback + //$NON-NLS-1$
                        " could not be registered to clientId: " + clientId, e); //$NON-NLS-1$
            }
            return;
        }
        // The client id is recorded only after addCallback succeeded, so a failed registration
        // leaves clientIds unchanged.
        LogoutUserListener.registerClientId(uniqueId, clientId);
        if (TRACER.beDebug()) {
            TRACER.debugT("Callback" + callback + " registered to clientId: " + clientId); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Revokes the logon ticket attached to the given callback, unless the
     * HTTP session expired or revocation is switched off.
     *
     * @param callback
     *            a callback with logon ticket attached
     */
    static void revokeLogonTicket(final LogoutCallback callback) {
        final SAPLogonTicketCredential logonTicket = callback.getLogonTicket();
        if (logonTicket == null) {
            if (TRACER.beDebug()) {
                TRACER.debugT("Logon ticket revocation skipped - logon ticket is null"); //$NON-NLS-1$
            }
            return;
        }
        if (LogoutType.EXPIRED_HTTP == callback.getLogoutType()) {
            if (TRACER.beDebug()) {
                TRACER.debugT("Logon ticket revocation skipped - HTTP sessions expired"); //$NON-NLS-1$
            }
            return;
        }
        // The option is read once and passed both to the on/off check and to the revocation call.
        final String revocationOption = SAPLogonTicketHelper.getLogonTicketRevocationOption();
        if (!SAPLogonTicketHelper.isLogonTicketRevocationOn(revocationOption)) {
            if (TRACER.beDebug()) {
                TRACER.debugT("Logon ticket revocation skipped - revocation switched off"); //$NON-NLS-1$
            }
            return;
        }
        // The revocation helper takes a Subject, so the ticket is wrapped in a new one holding
        // only that credential.
        final Subject subject = new Subject();
        subject.getPrivateCredentials().add(logonTicket);
        SAPLogonTicketHelper.revokeLogonTicket(
                subject, revocationOption, SecurityContextImpl.getSystemID());
        if (TRACER.beDebug()) {
            TRACER.debugT("Revoked logon ticket: " + logonTicket); //$NON-NLS-1$
        }
    }

    @Override
    public void userRemoved(final String uniqueIdOfUser) throws UMException {
        if (TRACER.beDebug()) {
            TRACER.debugT("UME notification received for removed user with uniqueId: " + //$NON-NLS-1$
                    uniqueIdOfUser);
        }
        // The user's entry is removed under the lock, so a concurrent handle() for the same user
        // finds nothing left; each client is terminated while the lock is still held.
        synchronized (LogoutUserListener.removedUserListener) {
            final Set<String> ids = LogoutUserListener.clientIds.remove(uniqueIdOfUser);
            if (ids == null || ids.isEmpty()) {
                if (TRACER.beDebug()) {
                    TRACER.debugT("No client contexts registered for uniqueId: " + uniqueIdOfUser); //$NON-NLS-1$
                }
                return;
            }
            for (final String clientId : ids) {
                if (TRACER.beDebug()) {
                    TRACER.debugT("Terminating client context with id " + clientId); //$NON-NLS-1$
                }
                SecurityContext.getLoginAccessor().terminate(clientId);
            }
        }
    }

    @Override
    public void handle(final Callback callback) throws CallbackException {
        // Callbacks of other types return without any action.
        if (!(callback instanceof LogoutCallback)) {
            return;
        }
        final LogoutCallback logoutCallback = (LogoutCallback) callback;
        final LogoutType logoutType = logoutCallback.getLogoutType();
        final String uniqueId = logoutCallback.getUniqueId();
        final String logonId = logoutCallback.getLogonId();
        final String clientId = logoutCallback.getClientId();
        if (TRACER.beDebug()) {
            TRACER.debugT(logoutType + " caused clientId: " + clientId + " logout for uniqueId: " + //$NON-NLS-1$ //$NON-NLS-2$
                    uniqueId + " and logonId: " + logonId); //$NON-NLS-1$
        }

        // Drops only this client's id and removes the user's key when no ids remain, so a later
        // userRemoved finds no stale ids to terminate.
        synchronized (LogoutUserListener.removedUserListener) {
            final Set<String> ids = LogoutUserListener.clientIds.get(uniqueId);
            if (ids != null) {
                ids.remove(clientId);
                if (ids.isEmpty()) {
                    LogoutUserListener.clientIds.remove(uniqueId);
                }
            }
        }

        // Revoke the logon ticket attached to the logged out client
        LogoutUserListener.revokeLogonTicket(logoutCallback);
    }

    /**
     * Creates the user's set on first use with initial capacity 3; adding an id already present
     * leaves the set unchanged.
     */
    private static void registerClientId(final String uniqueId, final String clientId) {
        if (TRACER.beDebug()) {
            TRACER.debugT("Registering clientId: " + clientId + " for uniqueId: " + uniqueId); //$NON-NLS-1$ //$NON-NLS-2$
        }
        synchronized (LogoutUserListener.removedUserListener) {
            Set<String> ids = LogoutUserListener.clientIds.get(uniqueId);
            if (ids == null) {
                ids = new HashSet<String>(3);
                LogoutUserListener.clientIds.put(uniqueId, ids);
            }
            ids.add(clientId);
        }
    }

    /**
     * True only when the user has a non-empty set containing this client id; registerClientContext
     * uses it to skip known P4 clients.
     */
    private static boolean isClientIdRegistered(final String uniqueId, final String clientId) {
        synchronized (LogoutUserListener.removedUserListener) {
            final Set<String> ids = LogoutUserListener.clientIds.get(uniqueId);
            if (ids == null || ids.isEmpty()) {
                return false;
            }
            return ids.contains(clientId);
        }
    }
    
    /**
     * A newly added user has no recorded client contexts, so the notification is ignored.
     */
    @Override
    public void userAdded(final String uniqueIdOfUser) throws UMException {/*ignore*/}

    /**
     * The same name that every LogoutCallback returns from its handlerName.
     */
    @Override
    public String handlerName() {
        return LogoutUserListener.CALLBACK_HANDLER_NAME;
    }
}
