// Stand-in for the SAP P4 (RMI) service: one client connection to the engine, described by its ConnectionInfo
// (addresses, ports, SSL client chain); the engine keeps a P4 client context for it. The client's reference to a
// server object runs each call on the server side with the connection's thread context, client context and execution
// details (the connection's properties, the client's host) bound to the thread. Arguments, results and exceptions
// pass by value (serialized), Remote objects by reference; a Remote object the client hands over (such as a callback
// handler) is called back on the client side. Calls fail once the client context has ended.
package com.sap.engine.services.rmi_p4;

import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.interfaces.cross.ConnectionInfo;
import com.sap.engine.interfaces.cross.ConnectionProperties;
import com.sap.engine.session.exec.ClientContextImpl;
import com.sap.engine.session.exec.ExecutionDetails;
import com.sap.engine.session.exec.SessionExecContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;

public class P4Connection {
    private final ThreadSystem threads;
    private final ConnectionInfo info;
    private final ClientContextImpl client = ClientContextImpl.open(false, false);
    private final ThreadContext threadContext = new ThreadContext(false);

    public P4Connection(ThreadSystem threads, ConnectionInfo info) {
        this.threads = threads;
        this.info = info;
    }

    public ClientContextImpl getClientContext() {
        return client;
    }

    /** The thread context the connection's calls run with on the server. */
    public ThreadContext getThreadContext() {
        return threadContext;
    }

    /** The client's reference to the server object. */
    public <T extends Remote> T toServer(T serverObject, Class<T> type) {
        return reference(serverObject, type, true);
    }

    /** The server's reference to an object of the client. */
    public <T extends Remote> T toClient(T clientObject, Class<T> type) {
        return reference(clientObject, type, false);
    }

    private <T> T reference(Object target, Class<T> type, boolean onServer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(target, args);
            }
            if (onServer && !client.isActive()) {
                throw new RemoteException("The client context of the connection has ended");
            }
            Object[] values = args == null ? null : new Object[args.length];
            for (int i = 0; values != null && i < args.length; i++) {
                values[i] = copy(args[i]);
            }
            ThreadContext threadBefore = threads.getThreadContext();
            SessionExecContext execBefore = SessionExecContext.getExecutionContext();
            ClientContextImpl clientBefore = execBefore.getClientContext();
            ExecutionDetails<?> detailsBefore = execBefore.getDetails();
            threads.setThreadContext(onServer ? threadContext : null);
            SessionExecContext.applyToThread(onServer ? client : null,
                    onServer ? new ExecutionDetails<>(new Properties(), info.getRemoteAddress()) : null);
            try {
                return copy(method.invoke(target, values));
            } catch (InvocationTargetException e) {
                throw (Throwable) copy(e.getCause());
            } finally {
                threads.setThreadContext(threadBefore);
                SessionExecContext.applyToThread(clientBefore, detailsBefore);
            }
        }));
    }

    private static Object copy(Object value) throws IOException, ClassNotFoundException {
        if (value == null || value instanceof Remote) {
            return value;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    /** The connection's properties as the P4 service offers them to a call. */
    private final class Properties implements ConnectionProperties {
        public int getLocalPort() {
            return info.getLocalPort();
        }

        public boolean isSecuredProtocol() {
            return info.isSecuredProtocol();
        }

        public X509Certificate[] getCertificates() {
            return info.getCertificates();
        }

        public String getRemoteAddress() {
            return info.getRemoteAddress();
        }
    }
}
