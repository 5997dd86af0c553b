package com.sap.engine.interfaces.cross.io.transport;

import com.sap.engine.interfaces.cross.logger.CrossLogger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The class used to getting SSL and TCP sockets and ServerSockets. It performs
 * operators on protocols by protocol key. A protocol key is a string identifier
 * denoting a protocol, such as <strong>cluster</strong>, <strong>idl</strong>
 * or <strong>http</strong> and is case insensitive. A protocol key maps to a
 * TransportFactory by the calls to the
 * register(String protocolKey, TransportFactory factory) method.
 * <p>
 * A protocol key can be any string that is neither null nor empty. If a
 * protocol key is already bound to a TransportFactory, invoking register(String
 * protocolKey, TransportFactory factory) replaces the old factory.
 * <p>
 *
 */
public class PortManager {

	/** The default accept size of transport factories */
	private static final int DEFAULT_SOCKET_ACCEPT_SIZE = 50;

	/**
	 * The data structure that keys are protocol key
	 * {@link java.lang.String objects} and values are references to
	 * TransportFactory {@link java.lang.Object objects}
	 */
	private HashMap<String, TransportFactory> propertyData;

	/**
	 * The store starts empty, so every lookup except an empty key fails until register is called.
	 */
	public PortManager() {
		propertyData = new HashMap<String, TransportFactory>();
	}

	/**
	 * Tries to get the transport factory order by given queue and then on the
	 * returned factory method getServerSocket(port);
	 * 
	 * @param port
	 *            the server socket to be opened on port
	 * @param queue
	 *            the protocol key. The queue is used with this port manager
	 *            to obtain a reference to a TranportFactory instance.
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral
	 *         port is chosen by the OS
	 * @throws IOException -
	 *             if no TransportFactory instance is associated with queue, or
	 *             where one is, if that instance throws an IOException from its
	 *             getServerSocket(int port) method during execution
	 */
	public java.net.ServerSocket getRealServerSocket(int port, String queue)
			throws IOException {
		// Any exception, including a runtime one such as the NullPointerException from a null
		// queue, comes out as an IOException. The original is not attached as the cause, so its
		// stack trace appears only in the debug log.
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// get server socket
			return tf.getServerSocket(port);
		} catch (Exception e) {
			// The message is built only when path tracing is on. At debug level the stack trace is
			// appended and the entry is logged with debugT instead of pathT.
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting server socket on port "
								+ port + " from queue: " + queue
								+ " failed with : " + e.toString());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealServerSocket(int, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealServerSocket(int, String)",
									mes.toString());
				}
			}
			// toString puts the exception class name in the text. The overloads that use
			// getMessage give only the message, which may be null.
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.toString());
		}
	}

	/**
	 * Tries to get the transport factory by given queue and then on the
	 * returned factory method getNIOServerSocket(port);
	 */
	public ServerSocket getRealNIOServerSocket(int port, String queue)
			throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// get server socket
			return tf.getNIOServerSocket(port);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting server socket on port "
								+ port + " from queue: " + queue
								+ " failed with : " + e.toString());
				if (CrossLogger.getLocation().beDebug()) {
					// Only this method puts a line break between the message and the trace.
					mes.append("\r\n" + CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealNIOServerSocket(int, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealNIOServerSocket(int, String)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.toString());
		}
	}

	/**
	 * Tries to get the transport factory order by given queue and then on the
	 * returned factory method getServerSocket(port, acceptSize, localAddress);
	 * Uses the default socket accept queue size.
	 * 
	 * @param port
	 *            the port to listen
	 * @param queue
	 *            the protocol key. The queue is used with this port manager
	 *            to obtain a reference to a TranportFactory instance.
	 * @param localAddress
	 *            the local address the server socket will listen on.
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral
	 *         port is chosen by the OS
	 * @throws IOException -
	 *             if no TransportFactory instance is associated with queue, or
	 *             where one is, if that instance throws an IOException from its
	 *             getServerSocket(int port, int acceptSize, String localAddress)
	 *             method during execution
	 */
	public java.net.ServerSocket getRealServerSocket(int port, String queue,
			java.lang.String localAddress) throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// The backlog is always DEFAULT_SOCKET_ACCEPT_SIZE, 50. Only getRealServerSocket(int,
			// int, String) lets the caller choose it, and that method takes no local address.
			return tf.getServerSocket(port, DEFAULT_SOCKET_ACCEPT_SIZE,
					localAddress);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting server socket on port "
								+ port + " from queue: " + queue
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealServerSocket(int, String, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealServerSocket(int, String, string)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory by given queue and then on the
	 * returned factory method getNIOServerSocket(port, localAddress);
	 */
	public ServerSocket getRealNIOServerSocket(int port, String queue,
			String localAddress) throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// No backlog is passed, since the NIO factory methods take none.
			return tf.getNIOServerSocket(port, localAddress);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting server NIO socket on port "
								+ port + " from queue: " + queue
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealNIOServerSocket(int, String, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealNIOServerSocket(int, String, string)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory order by given queue and then on the
	 * returned factory method getServerSocket(port, acceptSize, localAddress,
	 * props);
	 * 
	 * @param port
	 *            the server socket to be opened on port
	 * @param queue
	 *            the protocol key. The queue is used with this port manager
	 *            to obtain a reference to a TranportFactory instance.
	 * @param localAddress
	 *            the local address the server socket will listen on.
	 * @param props
	 *            the properties that will be passed to the Transport Factory
	 *            for obtaining the socket. Depending on the properties that
	 *            factory recognizes the socket is obtained with different
	 *            behaviour
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral
	 *         port is chosen by the OS
	 * @throws IOException -
	 *             if no TransportFactory instance is associated with queue, or
	 *             where one is, if that instance throws an IOException from its
	 *             getServerSocket(int port, int acceptSize, String localAddress,
	 *             Properties props) method during execution
	 */
	public java.net.ServerSocket getRealServerSocket(int port, String queue,
			String localAddress, Properties props) throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			return tf.getServerSocket(port, DEFAULT_SOCKET_ACCEPT_SIZE,
					localAddress, props);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting server socket on port "
								+ port + " from queue: " + queue
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealServerSocket(int, String, String, Properties)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealServerSocket(int, String, String, Properties)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory by given queue and then on the
	 * returned factory method getNIOServerSocket(port, localAddress, props);
	 */
	public ServerSocket getRealNIOServerSocket(int port, String queue,
			String localAddress, Properties props) throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			return tf.getNIOServerSocket(port, localAddress, props);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting NIO server socket on port "
								+ port + " from queue: " + queue
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealNIOServerSocket(int, String, String, Properties)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealNIOServerSocket(int, String, String, Properties)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory order by given queue and then on the
	 * returned factory method getServerSocket(port, acceptSize);
	 * 
	 * @param port
	 *            the server socket to be opened on port
	 * @param acceptSize
	 *            the desired backlog (accept size) for the opened server
	 *            socket.
	 * @param queue
	 *            the protocol key. This is used with this port manager to
	 *            obtain a reference to a TranportFactory instance.
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral
	 *         port is chosen by the OS
	 * @throws IOException -
	 *             if no TransportFactory instance is associated with queue, or
	 *             where one is, if that instance throws an IOException from its
	 *             getServerSocket(int port, int acceptSize) method during
	 *             execution
	 */
	public java.net.ServerSocket getRealServerSocket(int port, int acceptSize,
			String queue) throws IOException {
		// acceptSize is passed to the factory unchecked. Its range is up to the factory.
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// get server socket
			return tf.getServerSocket(port, acceptSize);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting server socket on port "
								+ port + " with accept size: " + acceptSize
								+ " from queue: " + queue + " failed with : "
								+ e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealServerSocket(int, int, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealServerSocket(int, int, String)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory order by given queue and then on the
	 * returned factory method getSocket(host, port);
	 * 
	 * @param host
	 *            the host
	 * @param port
	 *            the port
	 * @param queue
	 *            the protocol key. This is used with this port manager to
	 *            obtain a reference to a TranportFactory instance.
	 * @return a Socket open on host on port port
	 * @throws IOException -
	 *             if no TransportFactory instance is associated with queue, or
	 *             where one is, if that instance throws an exception from its
	 *             getSocket(host, port) method during execution
	 */
	public Socket getRealSocket(String host, int port, String queue)
			throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// get socket
			return tf.getSocket(host, port);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting socket at host: " + host
								+ " on port " + port + " from queue: " + queue
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealSocket(String, int, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealSocket(String, int, String)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory by given queue and then on the
	 * returned factory method getNIOSocket(host, port);
	 */
	public Socket getRealNIOSocket(String host, int port, String queue)
			throws IOException {
		try {
			// get factory
			TransportFactory tf = getFactory(queue);
			// get socket
			return tf.getNIOSocket(host, port);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting NIO socket at host: "
								+ host + " on port " + port + " from queue: "
								+ queue + " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealNIOSocket(String, int, String)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealNIOSocket(String, int, String)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Server Socket. Reason:"
					+ e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory order by given queue and then on the
	 * returned factory method getSocket(host, port, props);
	 * 
	 * @param host
	 *            the host
	 * @param port
	 *            the port
	 * @param queue
	 *            the protocol key. This is used with this port manager to
	 *            obtain a reference to a TranportFactory instance.
	 * @param props
	 *            the properties that will be passed to the Transport Factory
	 *            for obtaining the socket. Depending on the properties that
	 *            factory recognizes the socket is obtained with different
	 *            behaviour
	 * @return a Socket open on host on port port
	 * @throws IOException -
	 *             if no TransportFactory instance is associated with queue, or
	 *             where one is, if that instance throws an exception from its
	 *             getSocket(host, port, props) method during execution
	 */
	public Socket getRealSocket(String host, int port, String queue,
			Properties props) throws IOException {
		try {
			// get factory
			TransportFactory factory = getFactory(queue);
			// get socket from factory
			return factory.getSocket(host, port, props);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				// props goes through its toString, so every property value is written to the log.
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting socket at host: " + host
								+ " on port " + port + " from queue: " + queue
								+ " with properties: " + props
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealSocket(String, int, String, Properties)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealSocket(String, int, String, Properties)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Socket. Reason:" + e.getMessage());
		}
	}

	/**
	 * Tries to get the transport factory by given queue and then on the
	 * returned factory method getNIOSocket(host, port, props);
	 */
	public Socket getRealNIOSocket(String host, int port, String queue,
			Properties props) throws IOException {
		try {
			// get factory
			TransportFactory factory = getFactory(queue);
			// get socket from factory
			return factory.getNIOSocket(host, port, props);
		} catch (Exception e) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().bePath()) {
				StringBuffer mes = new StringBuffer(
						"Getting Factory or getting socket at host: " + host
								+ " on port " + port + " from queue: " + queue
								+ " with properties: " + props
								+ " failed with : " + e.getMessage());
				if (CrossLogger.getLocation().beDebug()) {
					mes.append(CrossLogger.exceptionTrace(e));
					CrossLogger
							.getLocation()
							.debugT(
									"PortManager.getRealNIOSocket(String, int, String, Properties)",
									mes.toString());
				} else {
					CrossLogger
							.getLocation()
							.pathT(
									"PortManager.getRealNIOSocket(String, int, String, Properties)",
									mes.toString());
				}
			}
			throw new IOException("Cannot get Socket. Reason:" + e.getMessage());
		}
	}

	/**
	 * Returns a reference of the factory that is associated to the given
	 * protocol key. The protocol key is looked up in lowercase, trimmed and
	 * without a trailing slash. If the key is empty, a default transport
	 * factory will be returned. Exception will be thrown if factory for current
	 * key is not registered in this port manager factory store.
	 * 
	 * @param factoryName
	 *            the protocol key
	 * @return a reference to a transport factory associated with factoryName,
	 *         or the default transport factory for an empty key
	 * @throws IOException
	 *             if no transport factory is found for the given protocol key
	 */
	public synchronized TransportFactory getFactory(String factoryName)
			throws IOException {
		// lower case
		factoryName = factoryName.toLowerCase(Locale.ENGLISH).trim();
		// remove unnecessary / in the end of the line
		if (factoryName.endsWith("/")) {
			// Exactly one trailing slash is dropped, after lowercasing and trimming. For example,
			// " HTTP/ " becomes "http", but "http//" becomes "http/". A null name has already
			// thrown a NullPointerException at toLowerCase.
			factoryName = factoryName.substring(0, factoryName.length() - 1);
		}
		// Reached by "", by blank strings and by "/", which all reduce to the empty key.
		if (factoryName.equals("")) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().beDebug()) {
				CrossLogger
						.getLocation()
						.debugT(
								"PortManager.getFactoryFromQueue(String)",
								"The given queue is empty. The default transport factory will be returned.");
			}
			// A new instance is made on every call and never stored. Two calls give distinct
			// objects, and it never appears in getListFactories or getMapFactories.
			return new DefaultTransportFactory();
		}
		// register stores keys lowercased with Locale.ENGLISH, so the lookup must lowercase the
		// same way. A default-locale conversion can map letters differently, for example 'I' under
		// a Turkish locale, and miss the key. register lowercases only, while this lookup also
		// trims and drops a trailing slash.
		TransportFactory factory = propertyData.get(factoryName);
		if (factory == null) {
			if (CrossLogger.isPrepared()
					&& CrossLogger.getLocation().beDebug()) {
				CrossLogger.getLocation().debugT(
						"PortManager.getFactory(String)",
						"Factory for transport " + factoryName
								+ " was not found in store: " + propertyData
								+ ". An IOException will be thrown");
			}
			// Throwing IOException gives callers of the getReal methods the same failure type as a
			// socket error.
			throw new IOException("No registered factory for protocol: \""
					+ factoryName
					+ "\" was found in this port manager factory store");
		}
		return factory;
	}

	/**
	 * Registers the given factory on the given name.Returns true if the
	 * registration was done successfully and false in case a name is null or
	 * empty String or when factory is null. An already registered factory for
	 * the same name is replaced.
	 * 
	 * @param name
	 *            the name to register the factory on. It can be any string key.
	 * @param factory
	 *            the TransportFactory to register
	 */
	public synchronized boolean register(String name, TransportFactory factory) {
		boolean result;
		// Null or empty names and null factories are refused with false, so the store never holds
		// a null key or value.
		if (name != null && factory != null && !name.equals("")) {
			result = true;
			// put replaces any factory already bound to the lowercased name, and the method
			// returns true either way.
			Object old = propertyData.put(name.toLowerCase(Locale.ENGLISH),
					factory);
			// A replacement is only logged, never refused.
			if (old != null) {
				if (CrossLogger.isPrepared()
						&& CrossLogger.getLocation().bePath()) {
					StringBuffer mes = new StringBuffer("Factory " + name
							+ " was replaced with new instance of factory successfully.");
					if (CrossLogger.getLocation().beDebug()) {
						mes.append("\r\nThe old factory was: "
								+ old.toString() + "\r\nThe new factory is:  "
								+ factory.toString());
						CrossLogger.getLocation().debugT(
								"PortManager.register(String, TransportFactory)",
								mes.toString());
					} else {
						CrossLogger
								.getLocation()
								.pathT(
										"PortManager.register(String, TransportFactory)",
										mes.toString());
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Removes TransportFactory associated with protocolKey from the factory
	 * store
	 * 
	 * @param name
	 *            the desired protocol key
	 * @return true if a factory was removed
	 */
	public synchronized boolean unregister(String name) {
		if (name != null && !name.equals("")) {
			// Lowercased as in register, so "SSL" removes the entry stored as "ssl".
			Object old = propertyData.remove(name.toLowerCase(Locale.ENGLISH));
			if (CrossLogger.isPrepared() && CrossLogger.getLocation().beDebug()) {
				CrossLogger.getLocation().debugT(
						"PortManager.unregister(Sting)",
						"Try to remove factory for " + name
								+ ". Factory was removed: " + (old != null));
			}
			if (old != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all registrations of the given TransportFactory from the factory
	 * store
	 * 
	 * @param factory
	 *            the TransportFactory desired to be unregistrated
	 * @return true if at least one registration was removed
	 */
	public synchronized boolean unregister(
			TransportFactory factory) {
		// check given factory
		if (factory == null) {
			return false;
		}
		boolean removed = false;
		// iterate the registered keys
		Iterator<String> keys = propertyData.keySet()
				.iterator();
		// Entries are removed through the iterator. Calling propertyData.remove inside this loop
		// would throw ConcurrentModificationException.
		while (keys.hasNext()) {
			// current key
			String key = keys.next();
			// Never null, since register refuses null factories. Matching uses equals, and one
			// factory may sit under several keys, so every key bound to an equal factory is
			// removed, not only the first.
			TransportFactory inspectedFactory = propertyData.get(key);
			// compare the factories
			if (inspectedFactory.equals(factory)) {
				// remove it
				removed = true;
				keys.remove();
				// log
				if (CrossLogger.isPrepared()
						&& CrossLogger.getLocation().beDebug()) {
					CrossLogger.getLocation().debugT(
							"PortManager.unregister(TransportFactory)",
							"Remove factory for " + key
									+ ". Factory was removed: " + removed);
				}
			}
		}
		return removed;
	}

	/**
	 * Returns a list of all registered TransportFactory
	 * 
	 * @return a list of all registered TransportFactory
	 */
	public List<TransportFactory> getListFactories() {
		// A new list, so callers can change it without touching the store. The factory objects
		// themselves are shared.
		return new ArrayList<TransportFactory>(propertyData.values());
	}

	/**
	 * Returns a map of all registered TransportFactory. The transport factory
	 * references are stored with a protocol key as key.
	 * 
	 * @return a map of all registered TransportFactory
	 */
	public Map<String, TransportFactory> getMapFactories() {
		// A new map with the lowercased keys as stored. Changing it does not affect registrations,
		// but the factories are the same objects.
		return new HashMap<String, TransportFactory>(propertyData);
	}
}
