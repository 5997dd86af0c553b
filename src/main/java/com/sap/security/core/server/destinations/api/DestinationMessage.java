package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

/**
 * Message catalogue for destination lookup, storage, provider and ping errors. Every message here
 * is WARNING and log+trace, so each one appears both in the category log and in the trace.
 */
public class DestinationMessage extends IDMessage {

/**
 * Call this constructor only if you get a BaseMsg instance and a parameter list at runtime */
public DestinationMessage(final BaseMsg baseMsg, final Object[] params) {
  super(baseMsg, params, RANGE);
}

/**
 * RANGE is shared with ConfigurationMessage and DestinationServiceLocatorMessage. IDs 0150-0159
 * must not collide with 0100-0106 or 0051 used there.
 */
public static final String RANGE = "ASJ.dest.if";

/**
 * 0150-Message: No provider registered for destination type {0}  */
public final static Msg1 ID0150_NO_SUCH_DESTINATION_TYPE =
  new Msg1 ( "0150", "No provider registered for destination type {0} ", DestinationMessage.class );

/**
 * The _log methods in this class differ only in name. The message passed in decides the text, so
 * any of them logs any IDMessage with the same settings.
 */
public final static void ID0150_NO_SUCH_DESTINATION_TYPE_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0151-Message: The properties for destination {1} of type {0} could not be located  */
public final static Msg2 ID0151_NO_DESTNATION_PROPERTIES =
  new Msg2 ( "0151", "The properties for destination {1} of type {0} could not be located", DestinationMessage.class );

/**
 * Text 0151 places {1} before {0}. The first argument fills the destination type and the second
 * the destination name.
 */
public final static void ID0151_NO_DESTNATION_PROPERTIES_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0152-Message: Technical error when accessing the destination service instance. Instance not initialized. Check, whether the destination service has been started.   */
public final static Msg1 ID0152_DESTINATION_INSTANTIATION_EXCEPTION =
  new Msg1 ( "0152", "Technical error when accessing the destination service instance. Instance not initialized. Check, whether the destination service has been started.  ", DestinationMessage.class );

/**
 * 0152 repeats the text of 0051 from DestinationServiceLocatorMessage under its own ID, so the two
 * stay distinct in logs.
 */
public final static void ID0152_DESTINATION_INSTANTIATION_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0153-Message: Error during reading list of destinations of type {0}  */
public final static Msg1 ID0153_DESTINATION_LIST_EXCEPTION =
  new Msg1 ( "0153", "Error during reading list of destinations of type {0}", DestinationMessage.class );

public final static void ID0153_DESTINATION_LIST_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0154-Message: Error during access of destination store {0} of destinations type {1} for destination {2} */
public final static Msg3 ID0154_DESTINATION_IO_EXCEPTION =
  new Msg3 ( "0154", "Error during access of destination store {0} of destinations type {1} for destination {2}", DestinationMessage.class );

/**
 * For 0154 the three arguments are, in order, the store, the destinations type and the
 * destination.
 */
public final static void ID0154_DESTINATION_IO_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0155-Message: Error initializing destination provider. The error was {0} */
public final static Msg1 ID0155_DESTINATION_PROVIDER_INIT_EXCEPTION =
  new Msg1 ( "0155", "Error initializing destination provider. The error was {0}", DestinationMessage.class );

public final static void ID0155_DESTINATION_PROVIDER_INIT_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0156-Message: Error during ping operation: {0}  */
public final static Msg1 ID0156_DESTINATION_PING_EXCEPTION =
  new Msg1 ( "0156", "Error during ping operation: {0}", DestinationMessage.class );

public final static void ID0156_DESTINATION_PING_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0157-Message: Ping is not supported when SAP logon tickets are used for authentication.
Please consider using SAP Authentication Assertion Tickets instead.   */
public final static Msg0 ID0157_DESTINATION_PING_SSO2_EXCEPTION =
  new Msg0 ( "0157", "Ping is not supported when SAP logon tickets are used for authentication.\nPlease consider using SAP Authentication Assertion Tickets instead.  ", DestinationMessage.class );

/**
 * Text 0157 contains a line break, so the formatted message spans two lines.
 */
public final static void ID0157_DESTINATION_PING_SSO2_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0158-Message: Ping is not supported on Account type destinations */
public final static Msg0 ID0158_DESTINATION_PING_ACCOUNT_EXCEPTION =
  new Msg0 ( "0158", "Ping is not supported on Account type destinations", DestinationMessage.class );

public final static void ID0158_DESTINATION_PING_ACCOUNT_EXCEPTION_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      final int severity=Severity.WARNING;
      final String subcategory="destinations";
      final String type="log+trace"; //can be trace, log or log+trace
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
 * 0159-Message: Ping is not supported on this type of destination */
public final static Msg0 ID0159_DESTINATION_PING_NOT_SUPPORTED =
  new Msg0 ( "0159", "Ping is not supported on this type of destination", DestinationMessage.class );

public final static void ID0159_DESTINATION_PING_NOT_SUPPORTED_log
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
  // Arguments must match each Msg arity: Msg3 for 0154 takes three, and Msg0 for 0157 to 0159
  // takes none. Empty strings suffice since only the definition code is printed.
  System.out.println ( ID0150_NO_SUCH_DESTINATION_TYPE.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0151_NO_DESTNATION_PROPERTIES.create("", "").getMessageClassDefinitionCode() );
  System.out.println ( ID0152_DESTINATION_INSTANTIATION_EXCEPTION.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0153_DESTINATION_LIST_EXCEPTION.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0154_DESTINATION_IO_EXCEPTION.create("", "", "").getMessageClassDefinitionCode() );
  System.out.println ( ID0155_DESTINATION_PROVIDER_INIT_EXCEPTION.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0156_DESTINATION_PING_EXCEPTION.create("").getMessageClassDefinitionCode() );
  System.out.println ( ID0157_DESTINATION_PING_SSO2_EXCEPTION.create().getMessageClassDefinitionCode() );
  System.out.println ( ID0158_DESTINATION_PING_ACCOUNT_EXCEPTION.create().getMessageClassDefinitionCode() );
  System.out.println ( ID0159_DESTINATION_PING_NOT_SUPPORTED.create().getMessageClassDefinitionCode() );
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
    // Only "log" disables tracing and only "trace" disables logging. Every other type, including
    // "log+trace" and null, leaves both on.
    boolean logMsg=true;
    boolean traceMsg=true;
    LogRecord traceRecord=null;
    if ("log".equals(type))
      traceMsg=false;
    if ("trace".equals(type))
      logMsg=false;
    // Nothing is traced if location or msg is null. An exception is traced with its stack at any
    // severity. Without one, only DEBUG, PATH, INFO, WARNING, ERROR and FATAL are traced.
    if (traceMsg && location!=null && msg!=null) {
      if (ex!=null) {
	traceRecord=location.traceThrowableT(severity, msg.formatNonLocalized(),ex);
      } else {
	// At most one of these independent checks matches. Any other severity value leaves the trace
	// empty.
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
    // This call has no null guard, so msg must be non-null unless type is "trace".
    if (logMsg)
      msg.log(severity,category,location,sublocation);
  }

}
