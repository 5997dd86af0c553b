package com.sap.engine.interfaces.cross.io.transport;

/**
 * This class is used as property key store for methods from the PortManager
 * class.
 * 
 */
public class TransportKeyProperties {
	/** TCP sockets */
	private static String TCP = "tcp";
	/** SAP router tunneled sockets */
	private static String SAPROUTER = "saprouter";
	/** SSL sockets */
	private static String SSL = "ssl";
	/** SSL sockets established via router tunneled sockets */
	private static String SAPROUTER_SSL = "saprouter/ssl";
	/** HTTPS sockets */
	private static String HTTPS = "https";
	/** the SAP router String. Used for saprouter/ssl */
	private static String SAPROUTERSTRING = "SAPRouterString";
	/** Key used for getting HTTP tunneling socket factory for the port manager */
	public static final String HTTP_TUNNELING = "httptunneling";
	/** Key used for getting HTTPS tunneling socket factory for the port manager */
	public static final String HTTP_TUNNELING_SSL = "httptunneling_ssl";

	/**
	 * Returns key for TCP sockets
	 * 
	 * @return key for TCP sockets
	 */
	public static String getTCPKey() {
		// These keys are already lowercase, matching how PortManager stores and looks up protocol
		// keys.
		return TCP;
	}

	/**
	 * Returns key for TCP sockets tunneled by SAP router
	 * 
	 * @return key for TCP sockets tunneled by SAP router
	 */
	public static String getSAPROUTERKey() {
		return SAPROUTER;
	}

	/**
	 * Returns key for SSL sockets
	 * 
	 * @return key for SSL sockets
	 */
	public static String getSSLKey() {
		return SSL;
	}

	/**
	 * Returns key for HTTPS sockets
	 * 
	 * @return key for HTTPS sockets
	 */
	public static String getHTTPSKey() {
		return HTTPS;
	}
	
	
	/**
	 * Returns key for SSL sockets tunneled by SAP router
	 * 
	 * @return key for SSL sockets tunneled by SAP router
	 */
	public static String getSAPROUTERSSLKey() {
		// The inner slash survives getFactory, which strips only a trailing one, so this key is
		// looked up unchanged.
		return SAPROUTER_SSL;
	}

	/**
	 * Returns key for SAP Router String used with PortManager methods
	 * 
	 * @return key for SAP Router String
	 */
	public static String getSAPROUTERStringKey() {
		// This is a property key, not a protocol key. It is mixed case and nothing here lowercases
		// it.
		return SAPROUTERSTRING;
	}

}
