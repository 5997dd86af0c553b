package com.sap.engine.interfaces.cross;

import com.sap.engine.interfaces.cross.io.ConnectionManager;
import com.sap.engine.interfaces.cross.io.transport.DefaultTransportFactory;
import com.sap.engine.interfaces.cross.io.transport.PortManager;
import com.sap.engine.interfaces.cross.io.transport.TransportFactory;
import com.sap.engine.interfaces.cross.io.transport.TransportKeyProperties;
import com.sap.engine.interfaces.cross.logger.CrossLogger;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * <p>
 * CrossObjectBroker is the entry point of the Cross library for obtaining
 * destinations and protocol providers and for registering transport
 * factories.
 */
public class CrossObjectBroker {

  // Guards against repeated initialization of the transport factories.
  private static boolean isInit = false;

  private static boolean isServerBroker = false;

  private static ObjectBrokerInterface p4ObjectBroker = null;

  private static PortManager portManager = new PortManager();

  private final static List<String> NI_DEPENDENCIES = Arrays.asList("com.sap.ni.NiHandle");

  private final static List<String> SSL_DEPENDENCIES = Arrays.asList(
      "iaik.security.ssl.SSLContext",
      "com.sap.engine.services.ssl.p4.ClientSocketFactory");

  private static final String JSSE_TYPE = "jsse";

  private static final String P4_BROKER_FACTORY = "com.sap.engine.services.rmi_p4.P4BrokerFactory";

  /** constants */
  public static final String TRANSPORT_LAYER_QUEUE = "TransportLayerQueue";

  /**
   * Determines whether we are running in the VM of a server instance, obtains
   * the runtime properties and prepares the logger.
   */
  static {
    try {
      if (Boolean.getBoolean("server")) {
        isServerBroker = true;
        runtimeProperties = RuntimeProperties.getInstance();
      } else {
        try {
          runtimeProperties = RuntimeProperties.initInstance(null);
        } catch (IllegalStateException ise) {
          runtimeProperties = RuntimeProperties.getInstance();
        }
      }
      CrossLogger.prepare();
    } catch (Throwable thr) {
      if (CrossLogger.getLocation(0).beDebug()) {
        CrossLogger.getLocation(0).debugT("CrossObjectBroker.static{}",
            CrossLogger.exceptionTrace(thr));
      }
    }
  }

  public static void registerP4ProtocolProvider(ObjectBrokerInterface provider) {
    p4ObjectBroker = provider;
  }

  public static void unregisterP4ProtocolProvider() {
    p4ObjectBroker = null;
  }

  public static Object narrow(Object object, Class classDefinition) {

    if (object == null) {
      return object;
    }

    if (classDefinition.isAssignableFrom(object.getClass())) {
      return object; // already of the requested type
    } else if ((object instanceof ObjectImpl)
        || (p4ObjectBroker == null && isServerBroker)) {
      return PortableRemoteObject.narrow(object, classDefinition);
    } else if (p4ObjectBroker != null) {
      return p4ObjectBroker.narrow(object, classDefinition);
    } else {
      ObjectBrokerInterface broker = CrossObjectBroker.getP4Broker(null);
      if (broker != null) {
        return broker.narrow(object, classDefinition);
      }
      return null;
    }
  }

  /**
   * <p>
   * Creates a destination for the given URL.
   * <p>
   * Message server URLs (sapms, ms, mshttp, mshttps) are resolved to all
   * access points registered for the service on the message server. Any other
   * URL points to a single access point, which may be reached through a SAP
   * router path.
   * <p>
   * A reference ("#" + server id) in a P4 URL selects the destination server.
   * An IPv6 host given without brackets is put into brackets.
   * <p>
   * 
   * @param url
   *          String representation of the destination service or application on
   *          a server.
   * @param properties
   *          additional properties.
   * @throws MalformedURLException
   *           If the url is not in valid format
   *           <p>
   * @throws IOException
   *           for any error occurred while creating the destination
   *           <p>
   * @see URL
   * @see AccessPoint
   */
  public static Destination getDestination(String url, Properties properties) throws IOException {
    
    // An explicitly set TransportLayerQueue of "None" is normalized to "None"
    // regardless of its case.
    if (properties != null) {
      String transportLayerQueue = properties.getProperty(TRANSPORT_LAYER_QUEUE);
      if (transportLayerQueue != null && "None".equalsIgnoreCase(transportLayerQueue)) {
         properties.setProperty(TRANSPORT_LAYER_QUEUE, "None");
      }
    }

    if (!CrossObjectBroker.isServerBroker()) {
      CrossObjectBroker.init(properties);
    }

    if (url == null) {
      throw new MalformedURLException(
          "String for URL to destination is null. Specify valid URL as String");
    }

    Properties localProperties = new Properties();

    if (properties != null) {
      localProperties.putAll(properties);
    }

    String protocol = null;
    String host = null;
    String service = null;
    int port = -1;
    String givenPort = "-1";

    String ipv6 = url;
    if (ipv6.contains("://")) {
      protocol = ipv6.substring(0, ipv6.indexOf("://"));
      ipv6 = ipv6.substring(ipv6.indexOf("://") + 3);
    }
    if (ipv6.contains(":")) {
      givenPort = ipv6.substring(ipv6.lastIndexOf(":") + 1);
      ipv6 = ipv6.substring(0, ipv6.lastIndexOf(":"));
    }
    if (ipv6.contains(":") && !ipv6.startsWith("[") && !ipv6.endsWith("]")) {
      url = "";
      if (protocol != null) {
        url = protocol + "://";
      }
      url += "[" + ipv6 + "]:" + givenPort;
    }

    URL address = new URL(null, url, new CrossURLStreamHandler());

    protocol = address.getProtocol();

    if (protocol.equals("sapms")) { // strip away sap part of the url
      protocol = "ms";
      service = "P4";
    }

    if (protocol.equalsIgnoreCase("mshttp")) {
      protocol = "ms";
    }

    if (protocol.equalsIgnoreCase("ms") || protocol.equalsIgnoreCase("mshttps")) { // Message
                                                                                   // Server
                                                                                   // connection
      if (service == null) {
        service = address.getFile();
        if (!service.equals("")) {
          service = service.substring(1);
        }

        if (service.equals("")) {
          throw new MalformedURLException(url + " : no service specified");
        }
      }

      if (address.getRef() != null) {
        throw new MalformedURLException(url + " : server ID cannot "
            + "be used in message server URLs");
      }

      HashSet<AccessPoint> accessPoints = LoadBalancerImpl.staticGetAllAccessPoints(
          protocol.toLowerCase(Locale.ENGLISH), address.getHost(), address.getPort(),
          service.toUpperCase(Locale.ENGLISH), localProperties);
      if (accessPoints.size() == 0) {
        throw new DestinationException("There are no access points for service: " + service
            + " registered on the message server");
      }
      ObjectBrokerInterface provider = getProtocolProvider(service, localProperties);
      return new Destination(accessPoints, provider, localProperties);
    } else {

      if (properties != null) {
        String transport = properties.getProperty(TRANSPORT_LAYER_QUEUE);
        if (transport != null && !transport.equals("")) {
          if (transport.equalsIgnoreCase("ssl")) {
            protocol = "P4S";
          } else if (transport.equalsIgnoreCase("SAPRouter")) {
            protocol = "P4NI";
          } else if (transport.equalsIgnoreCase("saprouter/ssl")) {
            protocol = "P4SNI";
          } else if (transport.equalsIgnoreCase("httptunneling")) {
            protocol = "P4HTTP";
          }
        }
      }

      if (protocol.equalsIgnoreCase("P4NI") || protocol.equalsIgnoreCase("P4SNI")) {
        // handle SAPRouter access
        String path = address.getPath();
        localProperties.put("SAPRouterString", path);
        host = path.substring(path.lastIndexOf("/H/") + 3, path.lastIndexOf("/S/"));
        if (-1 == path.indexOf('/', path.lastIndexOf("/S/") + 3)) {
          port = Integer.parseInt(path.substring(path.lastIndexOf("/S/") + 3));
        } else {
          port = Integer.parseInt(path.substring(path.lastIndexOf("/S/") + 3,
              path.indexOf('/', path.lastIndexOf("/S/") + 3)));
        }
      } else {
        host = address.getHost();
        port = address.getPort();

        if (port == -1) {
          throw new MalformedURLException(address + " : no port is specified in the URL "
              + "and the service does not have a default port");
        }
      }

      if (protocol.toLowerCase(Locale.ENGLISH).startsWith("p4") && address.getRef() != null) {
        localProperties.put("DestinationServerId", address.getRef());
      }

      ObjectBrokerInterface provider = getProtocolProvider(protocol, localProperties);
      AccessPoint ap = new AccessPoint(protocol, host, port, 0);

      return new Destination(ap, provider, localProperties);
    }
  }

  /**
   * Returns the appropriate ObjectBrockerInterface implementation for the
   * specified service protocol.
   * 
   * @param protocol
   *          the protocol for which we need an ObjectBrockerInterface
   * @param properties
   *          specified Properties
   * @return the provider of the protocol
   * @throws MalformedURLException
   *           if the protocol is not supported.
   */
  public static ObjectBrokerInterface getProtocolProvider(String protocol, Properties properties)
      throws IOException {

    if (!protocol.equalsIgnoreCase("P4") && !protocol.equalsIgnoreCase("P4S")
        && !protocol.equalsIgnoreCase("P4HTTP") && !protocol.equalsIgnoreCase("P4HTTPS")
        && !protocol.equalsIgnoreCase("P4NI") && !protocol.equalsIgnoreCase("P4SNI")) {
      if (protocol.equals("IIOP")) {
        throw new DestinationException(protocol + " is not supported yet");
      } else {
        throw new MalformedURLException("" + "Unsupported protocol: " + protocol);
      }

    }
    ObjectBrokerInterface broker = null;

    if (p4ObjectBroker == null) {
      broker = getP4Broker(properties);
    } else {
      broker = p4ObjectBroker;
    }

    String transportLayer = null;

    if (protocol.equalsIgnoreCase("P4")) {
      if (properties.containsKey(TRANSPORT_LAYER_QUEUE)) {
        transportLayer = (String) properties.get(TRANSPORT_LAYER_QUEUE);
      } else if (properties.get("SAPRouter") != null) {
        transportLayer = "SAPRouter";
      } else if (transportLayer != null
          && transportLayer.equalsIgnoreCase(TransportKeyProperties.getSSLKey())) {
        transportLayer = TransportKeyProperties.getSSLKey();
      } else {
        transportLayer = "None";
      }
    } else if (protocol.equalsIgnoreCase("P4NI")) {
      transportLayer = "SAPRouter";
    } else if (protocol.equalsIgnoreCase("P4SNI")) {
      transportLayer = "saprouter/ssl";
    } else if (protocol.equalsIgnoreCase("P4S")) {
      transportLayer = TransportKeyProperties.getSSLKey();
      if (properties.get("SAPRouter") != null) {
        transportLayer = "saprouter/" + transportLayer;
      } else if (properties.get("HTTP_Host") != null) {
        transportLayer = TransportKeyProperties.getHTTPSKey();
      }
    } else if (protocol.equalsIgnoreCase("P4HTTP")) {
      transportLayer = "httptunneling";
    } else if (protocol.equalsIgnoreCase("P4HTTPS")) {
      transportLayer = "httptunneling_ssl";
    }

    properties.put("TransportLayerQueue", transportLayer);

    return broker;
  }

  /**
   * Returns the id of the server instance, which is not available here.
   * 
   * @return always -1
   */
  public static int getServerId() {
    return -1;
  }

  /**
   * Tells whether this broker runs in the VM of a server instance.
   * 
   * @return true if the system property "server" is set to true, false
   *         otherwise.
   */
  public static boolean isServerBroker() {
    return isServerBroker;
  }

  /**
   * Registers the transport factories whose classes are available; only the
   * first initialization has an effect.
   */
  public static void init() {
    CrossObjectBroker.init(null);
  }

  /**
   * Registers the transport factories whose classes are available; only the
   * first initialization has an effect.
   * 
   * @param p4Props
   *          the P4 properties with which the initialization should happen.
   */
  public static synchronized void init(Properties p4Props) {
    if (CrossObjectBroker.isInit) {
      return;
    }

    CrossObjectBroker.initTransportFactories(p4Props);

    CrossObjectBroker.isInit = true;
  }

  public static void initTransportFactories(Properties p4Props) {
    boolean hasNiDependencies = CrossObjectBroker.hasDependencies(NI_DEPENDENCIES);
    boolean hasSSLDependencies = CrossObjectBroker.hasDependencies(SSL_DEPENDENCIES);

    portManager.register(TransportKeyProperties.getTCPKey(), new DefaultTransportFactory());

    // register TransportKeyProperties.getSAPROUTERKey()
    if (hasNiDependencies) {
      CrossObjectBroker.initRemoteFactory(
          TransportKeyProperties.getSAPROUTERKey(),
          "com.sap.engine.interfaces.cross.io.transport.NiTransportFactory", null);
    }

    // register the SSL stuff
    String securityType = System.getProperty("sap.security.ssl");
    if (securityType != null && securityType.equalsIgnoreCase(CrossObjectBroker.JSSE_TYPE)) {
      CrossObjectBroker.initRemoteFactory(TransportKeyProperties.getSSLKey(),
          "com.sap.engine.services.cross.JSSESSLTransportFactory", null);
      CrossObjectBroker.initRemoteFactory(TransportKeyProperties.getHTTPSKey(),
          "com.sap.engine.services.cross.JSSESSLHttpTransportFactory", null);
      return;
    } else {
      if (hasSSLDependencies) {
        CrossObjectBroker.initRemoteFactory(TransportKeyProperties.getSSLKey(),
            "com.sap.engine.services.cross.CrossSSLTransportFactory", p4Props);
        CrossObjectBroker.initRemoteFactory(TransportKeyProperties.getHTTPSKey(),
            "com.sap.engine.services.cross.CrossSSLHttpTransportFactory", null);
      }
    }

    if (hasSSLDependencies && hasNiDependencies) {
      CrossObjectBroker.initRemoteFactory(TransportKeyProperties.getSAPROUTERSSLKey(),
          "com.sap.engine.services.cross.CrossSSLNiTransportFactory", p4Props);
    }
  }

  /**
   * Runtime properties for the current VM.
   */
  public static RuntimeProperties runtimeProperties;

  private static boolean hasDependencies(List<String> dependencies) {
    boolean hasDependencies = true;
    for (String dependency : dependencies) {
      try {
        Class.forName(dependency);
      } catch (ClassNotFoundException ex) {
        if (CrossLogger.getLocation().beDebug()) {
          CrossLogger.getLocation().debugT(
              "CrossObjectBroker.hasDependencies()",
              "Some needed jars are missing in the classpath. Cannot find class : " + dependency
                  + ". " + ex.getMessage() + " is missing.");
        }
        hasDependencies = false;
      } catch (NoClassDefFoundError ex) {
        if (CrossLogger.getLocation().beDebug()) {
          CrossLogger.getLocation().debugT(
              "CrossObjectBroker.hasDependencies()",
              "Some needed jars are missing in the classpath. Cannot find class : " + dependency
                  + ". " + ex.getMessage() + " is missing.");
        }
        hasDependencies = false;
      }
    }

    return hasDependencies;
  }

  /**
   * Register transport factory for specific protocol.
   * 
   * @param key
   *          the protocol name
   * @param factory
   *          the specified factory
   */
  public static boolean registerTransportFactory(String key, TransportFactory factory) {
    return CrossObjectBroker.portManager.register(key, factory);
  }

  public static boolean unregisterTransportFactory(String key) {
    return CrossObjectBroker.portManager.unregister(key);
  }

  private static void initRemoteFactory(String key, String factoryName, Properties props) {
    try {
      Class clazz = Class.forName(factoryName);
      TransportFactory factory = null;

      boolean isSSL = key.equals(TransportKeyProperties.getSSLKey());
      boolean isSapRouterSSL = key.equals(TransportKeyProperties.getSAPROUTERSSLKey());

      if (props != null && (isSSL || isSapRouterSSL)) {
        Constructor constructor = clazz.getConstructor(Properties.class);
        constructor.setAccessible(true);

        factory = (TransportFactory) constructor.newInstance(props);
      } else {
        factory = (TransportFactory) clazz.newInstance();
      }

      CrossObjectBroker.portManager.register(key, factory);
    } catch (ClassNotFoundException e) {
      if (CrossLogger.getLocation(0).beDebug()) {
        CrossLogger.getLocation(0).debugT(
            key + " transport will not be registered, because the class " + factoryName
                + " could not be found at runtime when this method is invoked. " + e.getMessage());
      }
    } catch (Exception e) {
      if (CrossLogger.getLocation(0).beDebug()) {
        CrossLogger.getLocation(0).debugT(
            "CrossObjectBroker.initRemoteFactory()",
            "Could not create an instance of " + factoryName + " because of "
                + CrossLogger.exceptionTrace(e));
      }
    } catch (LinkageError e) {
      if (CrossLogger.getLocation(0).beDebug()) {
        CrossLogger.getLocation(0).debugT("CrossObjectBroker.initRemoteFactory()",
            CrossLogger.exceptionTrace(e));
      }
    }
  }

  /**
   * Initializes the connection manager for the server or the client side.
   */
  public static void initConnectionManager() {
    try {
      ConnectionManager.init(isServerBroker());
    } catch (Exception e) {
      // We must ignore this type of exception!
      // just log it
      if (CrossLogger.getLocation(0).bePath()) {
        CrossLogger.getLocation(0).pathT(
            "CrossObjectBroker.initConnectionManager()",
            "Could not create an instance of ConnectionManager "
                + (isServerBroker() ? "of the server" : "of the client") + " because of "
                + CrossLogger.exceptionTrace(e));
      }
    } catch (NoClassDefFoundError e) {
      // We must ignore this type of exception!
      // just log it
      if (CrossLogger.getLocation(0).bePath()) {
        CrossLogger.getLocation(0).pathT(
            "CrossObjectBroker.initConnectionManager()",
            "Error during init() of ConnectionManager is thrown. \r\n"
                + CrossLogger.exceptionTrace(e));
      }
    }
  }

  /**
   * Get port manager.
   * 
   * @return port manager instance
   */
  public static PortManager getPortManager() {
    return portManager;
  }

  /**
   * Get runtime properties.
   * 
   * @return runtime properties
   */
  public static RuntimeProperties getRuntimeProperties() {
    return runtimeProperties;
  }

  private static ObjectBrokerInterface getP4Broker(Properties p4Props) {
    try {
      BrokerFactory p4Factory = (BrokerFactory) Class.forName(P4_BROKER_FACTORY).newInstance();
      return p4Factory.getBroker(p4Props);
    } catch (Exception e) {
      if (CrossLogger.getLocation(0).beWarning()) {
        if (CrossLogger.getLocation(0).beDebug()) {
          CrossLogger
              .getLocation(0)
              .debugT(
                  "CrossObjectBroker.getP4Broker(Properties)",
                  "Failed to instantiate P4BrokerFactory. P4 protocol "
                      + "will not work. Possible reason - missing client library 'sap.com~tc~je~clientlib~impl.jar' in classpath \r\n"
                      + CrossLogger.exceptionTrace(e));
        } else {
          CrossLogger
              .trace(
                  400,
                  "CrossObjectBroker.getP4Broker(Properties)",
                  "Failed to instantiate P4BrokerFactory. P4 protocol "
                      + "will not work. Possible reason: missing client library 'sap.com~tc~je~clientlib~impl.jar' in classpath",
                  "ASJ.cross.rt1005");
        }
      }
    }
    return null;
  }
}
