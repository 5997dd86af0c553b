package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

/**
 * Holds the single message 0051 under the shared RANGE "ASJ.dest.if". Its ID must stay distinct
 * from those in ConfigurationMessage and DestinationMessage.
 */
public class DestinationServiceLocatorMessage extends IDMessage {

/**
 * Call this constructor only if you get a BaseMsg instance and a parameter list at runtime */
public DestinationServiceLocatorMessage(final BaseMsg baseMsg, final Object[] params) {
  super(baseMsg, params, RANGE);
}

public static final String RANGE = "ASJ.dest.if";

/**
 * 0051-Message: Technical error when accessing the destination service instance. Instance not initialized. Check, whether the destination service has been started.   */
public final static Msg0 ID0051_INSTANCE_NOT_INITIALIZED_ERROR =
  new Msg0 ( "0051", "Technical error when accessing the destination service instance. Instance not initialized. Check, whether the destination service has been started.  ", DestinationServiceLocatorMessage.class );

public final static void ID0051_INSTANCE_NOT_INITIALIZED_ERROR_log
  ( final IDMessage msg, final Location LOCATION, final String method, final java.lang.Exception e) {
      // logAndTrace has no case for "none", so both flags stay set. msg.log is still called with
      // Severity.NONE, and an exception is still passed to traceThrowableT. Without an exception
      // no trace entry is written, since NONE is not among the handled severities.
      final int severity=Severity.NONE;
      final String subcategory="destinations";
      final String type="none"; //can be trace, log, log+trace or none
      final Category category=Category.getCategory(Category.SYS_SECURITY,subcategory);
      logAndTrace(msg,LOCATION,method,e,category,severity,type);
}

/**
* Prints the message class definition codes */
public static void main ( final String[] args ) throws java.lang.Exception {
  // Msg0 takes no arguments, so create is called with none.
  System.out.println ( ID0051_INSTANCE_NOT_INITIALIZED_ERROR.create().getMessageClassDefinitionCode() );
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
    boolean logMsg=true;
    boolean traceMsg=true;
    LogRecord traceRecord=null;
    if ("log".equals(type))
      traceMsg=false;
    if ("trace".equals(type))
      logMsg=false;
    // A null location or msg skips the trace. msg.log below still needs msg to be non-null.
    if (traceMsg && location!=null && msg!=null) {
      if (ex!=null) {
	traceRecord=location.traceThrowableT(severity, msg.formatNonLocalized(),ex);
      } else {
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
    if (logMsg)
      msg.log(severity,category,location,sublocation);
  }

}
