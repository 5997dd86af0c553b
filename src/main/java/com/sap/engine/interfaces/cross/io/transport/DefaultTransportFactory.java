package com.sap.engine.interfaces.cross.io.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Properties;

/**
 * Plain TCP sockets (the "tcp" transport); the NIO ones are made through channels. It recognizes no properties.
 */
public class DefaultTransportFactory implements TransportFactory {

	private static final int DEFAULT_SOCKET_DEPTH = 50;

	public ServerSocket getServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}

	public ServerSocket getServerSocket(int port, int socketDepth) throws IOException {
		return new ServerSocket(port, socketDepth);
	}

	public ServerSocket getServerSocket(int port, int socketDepth, String localAddress) throws IOException {
		return new ServerSocket(port, socketDepth, InetAddress.getByName(localAddress));
	}

	public ServerSocket getServerSocket(int port, int socketDepth, String localAddress, Properties props) throws IOException {
		return getServerSocket(port, socketDepth, localAddress);
	}

	public ServerSocket getNIOServerSocket(int port) throws IOException {
		return getNIOServerSocket(port, null);
	}

	public ServerSocket getNIOServerSocket(int port, String localAddress) throws IOException {
		ServerSocketChannel channel = ServerSocketChannel.open();
		channel.bind(localAddress == null ? new InetSocketAddress(port) : new InetSocketAddress(localAddress, port),
				DEFAULT_SOCKET_DEPTH);
		return channel.socket();
	}

	public ServerSocket getNIOServerSocket(int port, String localAddress, Properties props) throws IOException {
		return getNIOServerSocket(port, localAddress);
	}

	public Socket getNIOSocket(String host, int port) throws IOException {
		return SocketChannel.open(new InetSocketAddress(host, port)).socket();
	}

	public Socket getNIOSocket(String host, int port, Properties props) throws IOException {
		return getNIOSocket(host, port);
	}

	public Socket getSocket(String host, int port) throws IOException {
		return new Socket(host, port);
	}

	public Socket getSocket(String host, int port, Properties props) throws IOException {
		return getSocket(host, port);
	}
}
