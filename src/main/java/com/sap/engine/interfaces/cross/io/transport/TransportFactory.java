package com.sap.engine.interfaces.cross.io.transport;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * The interface that provides functions for creating TCP and SSL sockets. A
 * provider of additional transport protocol support must implement this
 * interface.
 * 
 */
public interface TransportFactory {

	/**
	 * Creates a server socket bound to the specified port. A port of 0 creates a
	 * socket on any free port.
	 * 
	 * @param port -
	 *            the port number, or 0 to use any free port
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException -
	 *             if the socket couldnt be opened, or the port is already bound
	 *             or not permitted to bind to
	 */
	public ServerSocket getServerSocket(int port) throws IOException;

	/**
	 * Creates a non blocking server socket bound to the specified port. A port of
	 * 0 creates a socket on any free port.
	 * 
	 * @param port -
	 *            the port number, or 0 to use any free port
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException -
	 *             if the socket couldnt be opened, or the port is already bound
	 *             or not permitted to bind to
	 */
	public ServerSocket getNIOServerSocket(int port) throws IOException;

	/**
	 * Creates a non blocking ServerSocket for the given port using the given
	 * local address.
	 * 
	 * If Local Address is not a valid address for this machine the method will
	 * also fail.
	 * 
	 * Throws an IOException if an I/O error occurs or the port is already bound
	 * or not permitted to bind to or if the port number is outside the specified
	 * valid range (0x0 to 0xFFFF, inclusive)
	 * 
	 * @param port
	 *            the port to listen
	 * @param localAddress
	 *            the local address the server socket will listen on.
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException -
	 *             if the socket couldnt be opened, or the port is already bound
	 *             or not permitted to bind to
	 */
	public ServerSocket getNIOServerSocket(int port, String localAddress)
			throws IOException;

	/**
	 * Creates a non blocking ServerSocket for the given port using the given
	 * local address and given Properties. If Local Address is not a valid
	 * IP-address for this machine the method will also fail.
	 * 
	 * Throws an IOException if an I/O error occurs or the port is already bound
	 * or not permitted to bind to or if the port number is outside the specified
	 * valid range (0x0 to 0xFFFF, inclusive)
	 * 
	 * @param port
	 *            the port to listen
	 * @param localAddress
	 *            the local address the server socket will listen on.
	 * @param props
	 *            the java.util.Properties instance that describe the required
	 *            behaviour of the returned Socket. The properties that the
	 *            factory must recognizes are documented in the concrete factory
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException -
	 *             if the socket couldnt be opened, or the port is already bound
	 *             or not permitted to bind to
	 */
	public ServerSocket getNIOServerSocket(int port, String localAddress,
			Properties props) throws IOException;

	/**
	 * Creates a NIO socket connected to port on host.
	 * 
	 * @param host
	 *            the host name
	 * @param port
	 *            the port number
	 * @return a Socket connected to the server
	 * @throws IOException -
	 *             if the connection could not be established, or if a socket
	 *             can't be created because of a lack of resource, or network
	 */
	public Socket getNIOSocket(String host, int port) throws IOException;

	/**
	 * Creates a NIO Socket connected to port on host. The returned Socket
	 * instance will be described by given props.
	 * 
	 * @param host
	 *            the host name
	 * @param port
	 *            the port number
	 * @param props
	 *            the properties that will be passed to the Transport Factory for
	 *            obtaining the socket. Depending on the properties that factory
	 *            recognizes the socket is obtained with different behaviour
	 * @return a Socket connected to the server
	 * @throws IOException -
	 *             if the connection could not be established, or if a socket
	 *             can't be created because of a lack of resource, or network
	 *             parameters
	 */
	public Socket getNIOSocket(String host, int port, Properties props)
			throws IOException;

	/**
	 * Creates a server socket bound to all the network interface devices and
	 * port, with the socketDepth depth for the pending connections queue.
	 * Pending connections are held in a queue until they are accepted.
	 * 
	 * @param port
	 *            the port number, or 0 to use any free port
	 * @param socketDepth
	 *            the maximum length of the accept queue for pending connections
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException
	 *             - if the server socket couldn't be opened, or the port is
	 *             already bound or not permitted
	 */
	public ServerSocket getServerSocket(int port, int socketDepth)
			throws IOException;

	/**
	 * Creates a ServerSocket for the given port, using the given backlog (
	 * socketDepth), and the given local address (localAddress).
	 * 
	 * @param port
	 *            the server socket to be opened on port
	 * @param socketDepth
	 *            the desired backlog (accept size) for the opened server socket.
	 * @param localAddress
	 *            the local address the server socket will listen on.
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException
	 *             - if the server socket couldn't be opened, or the port is
	 *             already bound or not permitted
	 */
	public ServerSocket getServerSocket(int port, int socketDepth,
			String localAddress) throws IOException;

	/**
	 * Creates a ServerSocket for the given port using the given backlog (
	 * socketDepth), with the properties from the props Properties object, using
	 * the given local address (localAddress).
	 * 
	 * Depending on the props that the called transport factory recognizes the
	 * returned java.net.ServerSocket object may be obtained with different
	 * behaviour.
	 * 
	 * @param port
	 *            the server socket to be opened on port
	 * @param socketDepth
	 *            the desired backlog (accept size) for the opened server socket.
	 * @param localAddress
	 *            the local address the server socket will listen on.
	 * @param props
	 *            the properties that will be passed to the Transport Factory for
	 *            obtaining the socket. Depending on the properties that factory
	 *            recognizes the socket is obtained with different behaviour
	 * @return a ServerSocket open on port. If port is 0, then an emphemeral port
	 *         is chosen by the OS
	 * @throws IOException
	 *             - if the server socket couldn't be opened, or the port is
	 *             already bound or not permitted
	 */
	public ServerSocket getServerSocket(int port, int socketDepth,
			String localAddress, Properties props) throws IOException;

	/**
	 * Creates a socket for the specified host name and port.
	 * 
	 * @param host
	 *            the host name
	 * @param port
	 *            the port number
	 * @return a Socket connected to the server
	 * @throws IOException
	 *             - if the connection could not be established, or if a socket
	 *             can't be created because of a lack of resource, or network
	 *             parameters
	 */
	public Socket getSocket(String host, int port) throws IOException;

	/**
	 * Creates a socket for the specified host name, port and props. The returned
	 * Socket instance will be described by given props.
	 * 
	 * @param host
	 *            the host name
	 * @param port
	 *            the port number
	 * @param props
	 *            the properties that will be passed to the Transport Factory for
	 *            obtaining the socket. Depending on the properties that factory
	 *            recognizes the socket is obtained with different behaviour
	 * @return a Socket connected to the server
	 * @throws IOException
	 *             - if the connection could not be established, or if a socket
	 *             can't be created because of a lack of resource, or network
	 *             parameters
	 */
	public Socket getSocket(String host, int port, Properties props)
			throws IOException;

}
