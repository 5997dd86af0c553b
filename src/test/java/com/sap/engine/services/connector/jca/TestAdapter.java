package com.sap.engine.services.connector.jca;

import com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation;

import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/** A small resource adapter: its connection factory gives handles of pooled managed connections. */
class TestAdapter implements ManagedConnectionFactory, ManagedConnectionFactoryActivation {
    final String name;
    final AtomicInteger created = new AtomicInteger();
    final List<String> events = new ArrayList<>();

    TestAdapter(String name) {
        this.name = name;
    }

    public void start() {
        events.add("start");
    }

    public void stop() {
        events.add("stop");
    }

    public Object createConnectionFactory(ConnectionManager cm) {
        return new Factory(cm, this);
    }

    public Object createConnectionFactory() {
        throw new UnsupportedOperationException("managed only");
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) {
        return new Managed(name + "-" + created.incrementAndGet());
    }

    public ManagedConnection matchManagedConnections(Set set, Subject subject, ConnectionRequestInfo info) {
        return set.isEmpty() ? null : (ManagedConnection) set.iterator().next();
    }

    public void setLogWriter(PrintWriter out) {
    }

    public PrintWriter getLogWriter() {
        return null;
    }

    static class Factory {
        final ConnectionManager cm;
        final ManagedConnectionFactory mcf;

        Factory(ConnectionManager cm, ManagedConnectionFactory mcf) {
            this.cm = cm;
            this.mcf = mcf;
        }

        Handle getConnection() throws ResourceException {
            return (Handle) cm.allocateConnection(mcf, null);
        }
    }

    static class Handle {
        final Managed managed;

        Handle(Managed managed) {
            this.managed = managed;
        }

        void close() {
            for (ConnectionEventListener listener : new ArrayList<>(managed.listeners)) {
                ConnectionEvent event = new ConnectionEvent(managed, ConnectionEvent.CONNECTION_CLOSED);
                event.setConnectionHandle(this);
                listener.connectionClosed(event);
            }
        }
    }

    static class Managed implements ManagedConnection {
        final String id;
        final List<ConnectionEventListener> listeners = new ArrayList<>();
        /** The calls its XA resource got from the transaction manager. */
        final List<String> xaCalls = new ArrayList<>();
        final XAResource xa = (XAResource) Proxy.newProxyInstance(XAResource.class.getClassLoader(), new Class<?>[]{XAResource.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : "xa";
                    }
                    xaCalls.add(method.getName());
                    return null;
                });
        boolean destroyed;

        Managed(String id) {
            this.id = id;
        }

        public Object getConnection(Subject subject, ConnectionRequestInfo info) {
            return new Handle(this);
        }

        public void destroy() {
            destroyed = true;
        }

        public void cleanup() {
        }

        public void associateConnection(Object connection) {
        }

        public void addConnectionEventListener(ConnectionEventListener listener) {
            listeners.add(listener);
        }

        public void removeConnectionEventListener(ConnectionEventListener listener) {
            listeners.remove(listener);
        }

        public XAResource getXAResource() {
            return xa;
        }

        public LocalTransaction getLocalTransaction() {
            throw new UnsupportedOperationException();
        }

        public ManagedConnectionMetaData getMetaData() {
            throw new UnsupportedOperationException();
        }

        public void setLogWriter(PrintWriter out) {
        }

        public PrintWriter getLogWriter() {
            return null;
        }
    }
}
