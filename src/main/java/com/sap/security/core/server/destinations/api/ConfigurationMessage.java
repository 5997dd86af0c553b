package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

/**
 * Message catalogue for configuration errors. Each message has a constant built from its ID and
 * text. A matching _log method fixes the severity, subcategory and output type.
 */
public class ConfigurationMessage extends IDMessage {

/**
 * Call this constructor only if you get a BaseMsg instance and a parameter list at runtime */
public ConfigurationMessage(final BaseMsg baseMsg, final Object[] params) {
  // RANGE "ASJ.dest.if" is also used by DestinationMessage and DestinationServiceLocatorMessage.
  // IDs must stay unique across all three classes: 0100-0106 here, 0150-0159 and 0051 there.
  super(baseMsg, params, RANGE);
}

public static final String RANGE = "ASJ.dest.if";

/**
 * 0100-Message: No configuration file {0} found in classpath */
public final static Msg1 ID0100_NO_CONFIG_FILE =
  new Msg1 ( "0100", "No configuration file {0} found in classpath", ConfigurationMessage.class );

/**
 * Messages 0100 to 0102 use type "trace", so they go only to the trace location and never to the
 * category log. Messages 0103 to 0106 use "log+trace".
 */
public final static void ID0100_NO_CONFIG_FILE_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0101-Message: Error loading configuration. Exception {0} occured, message was: {1} */
public final static Msg2 ID0101_ERROR_READING_CONFIG =
  new Msg2 ( "0101", "Error loading configuration. Exception {0} occured, message was: {1}", ConfigurationMessage.class );

public final static void ID0101_ERROR_READING_CONFIG_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0102-Message: Keystore service not availble */
public final static Msg0 ID0102_NO_KEYSTORE_SERVICE =
  new Msg0 ( "0102", "Keystore service not availble", ConfigurationMessage.class );

public final static void ID0102_NO_KEYSTORE_SERVICE_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0103-Message: Unable to create socket:{0} */
public final static Msg1 ID0103_SOCKET_ERROR =
  new Msg1 ( "0103", "Unable to create socket:{0}", ConfigurationMessage.class );

public final static void ID0103_SOCKET_ERROR_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0104-Message: Unable to create URLConnection:{0} */
public final static Msg1 ID0104_URLCONNECTION_ERROR =
  new Msg1 ( "0104", "Unable to create URLConnection:{0}", ConfigurationMessage.class );

public final static void ID0104_URLCONNECTION_ERROR_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0105-Message: No SSO2 security token found for user */
public final static Msg0 ID0105_NO_SSO2_TOKEN =
  new Msg0 ( "0105", "No SSO2 security token found for user", ConfigurationMessage.class );

public final static void ID0105_NO_SSO2_TOKEN_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0106-Message: Error while creating destination. Error was {0} */
public final static Msg1 ID0106_DST_ERROR =
  new Msg1 ( "0106", "Error while creating destination. Error was {0}", ConfigurationMessage.class );

public final static void ID0106_DST_ERROR_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
* Prints the message class definition codes */
public static void main ( final String[] args ) throws java.lang.Exception {
  // Each create call needs exactly as many arguments as its Msg arity: Msg0 takes none, Msg1 one
  // and Msg2 two. Empty strings are enough because only the definition code is printed.
  System.out.println ( ID0100_NO_CONFIG_FILE.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0101_ERROR_READING_CONFIG.create("", "").getMessageClassDefinitionCode() );
  System.out.println ( ID0102_NO_KEYSTORE_SERVICE.create().getMessageClassDefinitionCode() );
  System.out.println ( ID0103_SOCKET_ERROR.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0104_URLCONNECTION_ERROR.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0105_NO_SSO2_TOKEN.create().getMessageClassDefinitionCode() );
  System.out.println ( ID0106_DST_ERROR.create("").getMessageClassDefinitionCode() );
}

  /**
   * Logs and/or traces a message at the specified location, depending on the type.
   * A given throwable is included in the trace.
   *
   * @param msg IDMessage object to be traced/logged with the trace API and/or traced/logged as String
   * @param location $trc Location.getLocation(-ClassName-.class)$ for corresponding trace location
   * @param sublocation sublocation of $trc Location.getLocation(-ClassName-.class)$
   * @param ex Throwable object to be traced with the trace API
   * @param category the $sys Category.getCategory()$ category
   * @param severity the $sys Severity.isValid()$ severity
   * @param type log, trace or log+trace
   */
  public final static void logAndTrace(final IDMessage msg, final Location location, final String
      sublocation, final Exception
          ex, final Category category, final int severity, final String type)
  {
    // Both outputs start enabled. Only the exact type "log" turns tracing off, and only "trace"
    // turns logging off. Any other value, including "log+trace", null or "none", keeps both.
    boolean logMsg=true;
    boolean traceMsg=true;
    LogRecord traceRecord=null;
    if ("log".equals(type))
      traceMsg=false;
    if ("trace".equals(type))
      logMsg=false;
    // Tracing is skipped when location or msg is null. With an exception, traceThrowableT is used
    // at any severity. Without one, only the six severities below produce a trace entry.
    if (traceMsg && location!=null && msg!=null) {
      if (ex!=null) {
	traceRecord=location.traceThrowableT(severity, msg.formatNonLocalized(),ex);
      } else {
	// The checks are independent ifs on distinct constants, so at most one matches. A severity
	// such as NONE matches none of them and traces nothing.
	if(severity==Severity.DEBUG)
	  traceRecord=location.debugT(msg.formatNonLocalized());
	if(severity==Severity.PATH)
	  traceRecord=location.pathT(msg.formatNonLocalized());
	if(severity==Severity.INFO)
	  traceRecord=location.infoT(msg.formatNonLocalized());
	if(severity==Severity.WARNING)
	  traceRecord=location.warningT(msg.formatNonLocalized());
	if(severity==Severity.ERROR)
	  traceRecord=location.errorT(msg.formatNonLocalized());
	if(severity==Severity.FATAL)
	  traceRecord=location.fatalT(msg.formatNonLocalized());
      }
    }
    // Logging has no null check, so msg must not be null whenever type is not "trace".
    if (logMsg)
      msg.log(severity,category,location,sublocation);
  }

}
