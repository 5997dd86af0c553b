package com.sap.security.core.server.vsi.api.exception;

import com.sap.exception.BaseException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * VSIServiceException represents all definable exceptions issued by the givens VSI service implementations. The VSIServiceException hereby represents a
 * base class so that VSI service implementation can extend this base class according to their own needs.
 * @see com.sap.exception.BaseException
 */
public class VSIServiceException extends BaseException {

  ////////////////////////////////////////////////////
  // STATIC CLASS VARIABLES
  ////////////////////////////////////////////////////
    
  private static final long serialVersionUID = -4188654058676945950L;

  /**
   * Is a default error code to indicate unknown error information.
   */
  private int m_rc = 127;

  /**
   * A default location to provide a typed exeption instance. For further log messages location information can be requested,
   * which is indentical with the location information of the exception class type.
   */
  private static final Location IDEXCEPTION_LOCATION = Location.getLocation(VSIServiceException.class);

  /**
   * Defines a common constant to explain the meaning of exceptions occurring in finally clauses.
   */
  public static final String EXPLANATION_FINALLY_EXCEPTION =
      "An exception was thrown in the FINALLY clause of the method. The original return value of the method was not changed "
          + "because this exception did not affect the task of the method itself, but only a cleanup task afterwards. "
          + "However, any following exceptions might be related to this exception.";


  /**
   * Standard exception class with the given parameters.
   *
   * @param location the location where the exception is thrown.
   * @param message the message object, which contained the formatted string representation of the given thrown exception.
   * @param rootCause the root cause for this current exception.
   */
   public VSIServiceException(Location location, VSIServiceMessage message, Throwable rootCause){
     super(location, message, rootCause);
   } // VSIServiceException


  /**
   * Standard exception class with the given parameters.
   *
   * @param wrappedThrowable the root cause for this current exception.
   */
  public VSIServiceException(Throwable wrappedThrowable) {
    super(IDEXCEPTION_LOCATION, wrappedThrowable);
  } // VSIServiceException

  
  /**
   * Standard exception class with the given parameters.
   *
   * @param message the message object, which contained the formatted string representation of the given thrown exception.
   * @param cause the root cause for this current exception.
   */
  public VSIServiceException(VSIServiceMessage message, Throwable cause) {
    super(IDEXCEPTION_LOCATION, message, cause);
  } // VSIServiceException

  /**
   * Standard exception class with the given parameters.
   *
   * @param message the message object, which contained the formatted string representation of the given thrown exception.
   * @param cause the root cause for this current exception.
   * @param lastErrorRC The lastErrorRC to identify the error message.
   */
   public VSIServiceException(VSIServiceMessage message, int lastErrorRC, Throwable cause){
    super(IDEXCEPTION_LOCATION, message, cause);
    // Any value other than 127 takes priority over the message arguments in getLastErrorRC;
    // passing 127 leaves the message lookup in effect.
    m_rc = lastErrorRC;
   } // VSIServiceException


  /**
   * Returns the last error RC, either the one given at construction or the one carried by the message.
   *
   * @return Returns the last error RC, or 127 if it is unknown.
   */
  public int getLastErrorRC () {
    // LOCAL LAST ERROR RC ?
    if (m_rc != 127) {
      return m_rc;
    }
    
    // NO ? TRY MESSAGE
    else if (getIDMessage().getArguments().length==2 && Integer.parseInt(getIDMessage().getBaseMsg().getKey())>499 ) {
      // Reached only for a message with exactly two arguments and a numeric key above 499; the
      // first argument must then be an Integer. A non-numeric key makes parseInt throw
      // NumberFormatException.
      return ((Integer)getIDMessage().getArguments()[0]).intValue();
    }
    
    // NO ? THEN RETURN DEFAULT CONSTANT ...
    else {
      return 127;
    }
  } // getLastErrorRC


  /**
   * Returns the last error key carried by the message, or the unknown error key.
   *
   * @return The last error key.
   */
  public String getLastErrorKey () {
    // LOCAL LAST ERROR RC ?
    if (m_rc != 127) {
      // With a local RC set, the key is always the generic unknown key and never one taken from
      // the message.
      return "VSI_E_UNKNOWN_ERROR";
    }
    
    // NO ? TRY MESSAGE
    else if (getIDMessage().getArguments().length==2 && Integer.parseInt(getIDMessage().getBaseMsg().getKey())>499 ) {
      // Same condition as in getLastErrorRC; here the second message argument must be a String.
      return (String)getIDMessage().getArguments()[1];
    }
    
    // NO ? THEN RETURN DEFAULT CONSTANT ...
    else {
      return "VSI_E_UNKNOWN_ERROR";
    }
  } // getLastErrorKey


  /**
   * Unwrap and extract the IDExcpetion message from the wrapper structure.
   *
   * @return The cast message object as VSIServiceMessage instance.
   */
  public VSIServiceMessage getIDMessage() {
    // The cast assumes any localizable message on this exception is a VSIServiceMessage.
    final VSIServiceMessage localizableMessage = (VSIServiceMessage)getLocalizableMessage();
    if (localizableMessage != null) {
      return localizableMessage;
    }

    // not the same class?
    final Throwable cause = getCause();

    // maybe cause exception is already IDException?
    if (cause instanceof VSIServiceException) {
      // Recurses through nested VSIServiceExceptions until one carries its own message.
      return ((VSIServiceException)cause).getIDMessage();
    }

    /*
     * The IDException was created from a plain exception which does not provide a localized message. The only thing
     * to show is that we do not have an externalizable exception
     */
    VSIServiceMessage.Msg2 wrapperMessage =
        new VSIServiceMessage.Msg2(
            "0000",
            "This exception does not contain a real message object. It is a wrapper for an exception of type "
                + "\"{0}\" with this error message: \"{1}\"." ,
                VSIServiceMessage.class);

    // The fallback key "0000" parses to 0, which is not above 499, so plain wrapped throwables
    // give RC 127 and the unknown error key.
    return wrapperMessage.create((cause == null) ? ("No class available") : cause.getClass().getName(),
        (cause == null) ? ("No message available") : cause.getMessage());
  } // getIDMessage


  /**
   * Check whether this exception is externalizable, ie provides a safe message that can be issued to clients.
   *
   * @return if this exception is explicitly externalizable.
   */
  public boolean isExternalizable() {
      /* an explicitly configured externalizable exception */
      if (this instanceof ExternalizableException) {
          // Checked first, so an ExternalizableException counts as externalizable even when it
          // carries its own message.
          return true;
      }

      /* if the exception itself has an internal message == not externalizable */
      if (getLocalizableMessage() != null) {
          return false;
      }

      /* if no cause Throwable given its not externalizable */
      final Throwable cause = getCause();
      if (cause == null) {
          return false;
      }

      /* if the cause is an IDException ask that object */
      if (cause instanceof VSIServiceException) {
          // Recursion lets an outer wrapper inherit the answer of the innermost
          // VSIServiceException.
          return ((VSIServiceException)cause).isExternalizable();
      }

      /* last thing - do we have an explicitly configured externalizable cause? */
      if (cause instanceof ExternalizableException) {
          return true;
      }

      return false;
  } // isExternalizable


  /**
   * Returns the non-localized text of the message, or the message of the cause if no message is set.
   *
   * @return The string representation of the exception.
   */
  public String getMessage() {
      final VSIServiceMessage internalMessage = (VSIServiceMessage)getLocalizableMessage();
      if (internalMessage != null) {
          // formatNonLocalized gives text that does not depend on the caller's locale.
          return internalMessage.formatNonLocalized();
      }
      else {
          // This is used for exceptions where no message is set.
          return getCause().getMessage();
      }
  } // getMessage


  ////////////////////////////////////////////////////
  // UTILITY METHODS
  ////////////////////////////////////////////////////

  /**
   * Logs this exception by writing a predefined message that contains the exception's original message.
   * No log entry is created, if the given severity would not lead to a log entry for the given category.
   *
   * @param severity      The severity, which determines the importance of the written audit log entry
   *                      (it shall never be "null").
   * @param category      The category, which determines the identity and type of the written audit log
   *                      entry (it shall never be "null").
   * @param location      The location ('classname' context) of the writing context.
   * @param sublocation   Sub-location specifying the particular calling method.
   * @return              Returns the exception message, if this exception is externalizable; otherwise a text
   *                      naming the written log entry id or stating that no log entry was created.
   */
  public String logIDException (int severity, Category category, Location location, String sublocation) {
      String result = null;

      // The message is built and logged only when the category accepts this severity.
      if ( category.beLogged(severity) ) {
          String exceptionText = getMessage();

          VSIServiceMessage.Msg2 logMessage = new VSIServiceMessage.Msg2("0001", "An exception occurred. Further details should be available in the audit trace for location \"{0}\". "
                                                         + "The exception text is: \"{1}\".", VSIServiceMessage.class);
          VSIServiceMessage idexceptionMessage = logMessage.create(location.getName(), exceptionText);
          // The identifier returned by log is placed in the result text so the caller can find the
          // entry.
          String messageID = idexceptionMessage.log(severity, category, location, sublocation);
          result = "Log entry with identifier \"" + messageID + "\" created";
      }
      else {
          result = "No log entry created because category \"" + category.getName()
                                                             + "\" is not active with sufficient severity";
          String dummyLogID = "<" + result + ">";
      }

      // An externalizable exception returns its own message whether or not a log entry was
      // written; any other exception returns only the log status text.
      if ( isExternalizable() ) {
        return getMessage();
      }
      else {
          return result;
      }

  }  // logIDException

} // VSIServiceException
