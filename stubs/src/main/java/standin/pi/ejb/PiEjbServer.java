/*
 * Stands in for the EJB side of an SAP PI/PO system that clients reach over P4: the remote beans of the ESR
 * (sap.com/com.sap.xi.repository/...) and of the Integration Directory (sap.com/com.sap.xi.directory/...), looked up
 * through com.sap.engine.services.jndi.InitialContextFactoryImpl with the provider URL localhost:<port>. The server runs
 * in the JVM and holds its free localhost port while it runs; a context is opened for a known user and password only,
 * and calls pass their arguments, results and errors by value (serialized copies), as remote calls do.
 * The system's JMS provider is reached the same way: a test binds a queue connection factory (connections open while
 * the server runs, for its users) and queues under names of its choice. A queue holds text messages that components of
 * the system send (send) until a consumer of a connection's session receives them (receive with or without timeout).
 */
package standin.pi.ejb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TextMessage;
import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class PiEjbServer implements AutoCloseable {

    private static final Map<String, PiEjbServer> SERVERS = new ConcurrentHashMap<>();

    private final ServerSocket port;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final PiRegistry directory = new PiRegistry(false);
    private final PiRegistry repository = new PiRegistry(true);
    private final Map<String, Object> jmsObjects = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<String>> queues = new ConcurrentHashMap<>();

    private PiEjbServer() throws IOException {
        port = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SERVERS.put("localhost:" + getPort(), this);
    }

    public static PiEjbServer start(String user, String password) throws IOException {
        PiEjbServer server = new PiEjbServer();
        server.addUser(user, password);
        return server;
    }

    /** PI user names are case-insensitive */
    public void addUser(String user, String password) {
        passwords.put(user.toLowerCase(), password);
    }

    public int getPort() {
        return port.getLocalPort();
    }

    public PiRegistry getDirectory() {
        return directory;
    }

    public PiRegistry getRepository() {
        return repository;
    }

    public void bindJmsConnectionFactory(String name) {
        jmsObjects.put(name, jmsObject(QueueConnectionFactory.class, "QueueConnectionFactory " + name, (method, args) -> {
            if (!method.startsWith("create") || !method.endsWith("Connection")) {
                throw new JMSException(method + " is not supported");
            }
            if (port.isClosed()) {
                throw new JMSException("Cannot connect to the JMS provider at localhost:" + getPort());
            }
            if (args != null && args.length == 2 && !String.valueOf(args[1]).equals(passwords.get(String.valueOf(args[0]).toLowerCase()))) {
                throw new JMSSecurityException("Cannot authenticate the user " + args[0]);
            }
            return jmsObject(QueueConnection.class, "QueueConnection to localhost:" + getPort(), (connectionMethod, connectionArgs) -> {
                if (connectionMethod.equals("close") || connectionMethod.equals("start") || connectionMethod.equals("stop")
                    || connectionMethod.equals("setExceptionListener")) {
                    return null;
                }
                if (connectionMethod.equals("createSession") || connectionMethod.equals("createQueueSession")) {
                    return session((Boolean) connectionArgs[0], (Integer) connectionArgs[1]);
                }
                throw new JMSException(connectionMethod + " is not supported");
            });
        }));
    }

    private javax.jms.Session session(boolean transacted, int acknowledgeMode) {
        return jmsObject(javax.jms.Session.class, "Session on localhost:" + getPort(), (method, args) -> {
            switch (method) {
                case "getTransacted":
                    return transacted;
                case "getAcknowledgeMode":
                    return acknowledgeMode;
                case "createConsumer":
                case "createReceiver":
                    return consumer(((Queue) args[0]).getQueueName());
                case "close":
                case "commit":
                case "rollback":
                    return null;
                default:
                    throw new JMSException(method + " is not supported");
            }
        });
    }

    /** receives the queue's messages while the server runs; each one is received once */
    private MessageConsumer consumer(String queueName) {
        return jmsObject(MessageConsumer.class, "Consumer of " + queueName, (method, args) -> {
            if (method.equals("close")) {
                return null;
            }
            if (!method.startsWith("receive")) {
                throw new JMSException(method + " is not supported");
            }
            if (port.isClosed()) {
                throw new JMSException("The connection to localhost:" + getPort() + " is lost");
            }
            String text;
            try {
                text = method.equals("receiveNoWait") ? queues.get(queueName).poll()
                    : args == null || (Long) args[0] == 0 ? queues.get(queueName).take() : queues.get(queueName).poll((Long) args[0], TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return null;
            }
            return text == null ? null : jmsObject(TextMessage.class, "TextMessage " + text, (messageMethod, messageArgs) -> {
                if (messageMethod.equals("getText")) {
                    return text;
                }
                if (messageMethod.equals("acknowledge")) {
                    return null;
                }
                throw new JMSException(messageMethod + " is not supported");
            });
        });
    }

    /** sends a text message to the queue bound under the name, as a component of the system does */
    public void send(String name, String text) throws JMSException {
        if (!(jmsObjects.get(name) instanceof Queue)) {
            throw new JMSException(name + " is not a queue");
        }
        queues.get(((Queue) jmsObjects.get(name)).getQueueName()).add(text);
    }

    public void bindJmsQueue(String name, String queueName) {
        queues.putIfAbsent(queueName, new LinkedBlockingQueue<>());
        jmsObjects.put(name, jmsObject(Queue.class, queueName, (method, args) -> {
            if (method.equals("getQueueName")) {
                return queueName;
            }
            throw new JMSException(method + " is not supported");
        }));
    }

    private static <T> T jmsObject(Class<T> type, String description, JmsCall call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return description;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return call.invoke(method.getName(), args);
            }
        }));
    }

    private interface JmsCall {
        Object invoke(String method, Object[] args) throws JMSException;
    }

    @Override
    public void close() throws IOException {
        SERVERS.remove("localhost:" + getPort());
        port.close();
    }

    /** opens a naming context of the user and password of the environment on the server at its provider URL */
    public static Context connect(Hashtable<?, ?> environment) throws NamingException {
        Object url = environment.get(Context.PROVIDER_URL);
        PiEjbServer server = url != null ? SERVERS.get(url.toString()) : null;
        if (server == null) {
            throw new CommunicationException("Cannot connect to " + url);
        }
        Object user = environment.get(Context.SECURITY_PRINCIPAL);
        Object password = environment.get(Context.SECURITY_CREDENTIALS);
        if (user == null || password == null || !password.equals(server.passwords.get(user.toString().toLowerCase()))) {
            throw new AuthenticationException("Cannot authenticate the user " + user);
        }
        Session session = new Session(user.toString().toLowerCase());
        Hashtable<?, ?> env = new Hashtable<>(environment);
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "lookup":
                    return server.lookup(String.valueOf(args[0]), session);
                case "getEnvironment":
                    return env;
                case "close":
                    return null;
                case "toString":
                    return "P4 context of " + session.user + " at " + url;
                default:
                    throw new OperationNotSupportedException(method.getName());
            }
        });
    }

    private Object lookup(String name, Session session) throws NameNotFoundException {
        if (jmsObjects.containsKey(name)) {
            return jmsObjects.get(name);
        }
        String[] parts = name.split("/");
        PiRegistry registry = parts.length != 3 || !parts[0].equals("sap.com") ? null
            : parts[1].equals("com.sap.xi.directory") ? directory : parts[1].equals("com.sap.xi.repository") ? repository : null;
        Remote home = registry != null ? registry.home(parts[2], session) : null;
        if (home == null) {
            throw new NameNotFoundException(name + " is not bound");
        }
        return remote(home, registry);
    }

    /** the remote object as its client sees it: calls one at a time per registry, by value */
    static Object remote(Remote target, Object lock) {
        Class<?>[] interfaces = target.getClass().getInterfaces();
        return Proxy.newProxyInstance(interfaces[0].getClassLoader(), interfaces, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(target, args);
            }
            Object result;
            synchronized (lock) {
                try {
                    result = method.invoke(target, copy(args));
                } catch (InvocationTargetException ex) {
                    throw copy(ex.getCause());
                }
            }
            return result instanceof Remote ? remote((Remote) result, lock) : copy(result);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T value) throws RemoteException {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException ex) {
            throw new RemoteException("Cannot pass " + value.getClass().getName(), ex);
        }
    }

    /** the user of a naming context and the registries it has logged in to */
    static final class Session {
        final String user;
        final Set<PiRegistry> registries = ConcurrentHashMap.newKeySet();

        Session(String user) {
            this.user = user;
        }
    }
}
