package com.sap.security.core.server.vsi.api.exception;

import com.sap.security.core.server.vsi.api.ScanError;

import java.util.Collection;

/**
 * VirusScanException indicates, that a problem occured at runtime during
 * virusscan without explicit infection information, but for example when
 * system errors happened. The exception provides access to general error 
 * messages from the scanning and cleaning process, so “Error reporting” can 
 * be used to get detailed information about the 
 * exception.
 */
public class VirusScanException extends VSIServiceException implements ExternalizableException {

    
  private static final long serialVersionUID = 767595368807300482L;

  /**
   * This m_rc is separate from the one in VSIServiceException; getLastErrorRC and getLastErrorKey
   * below read only this field.
   */
  private int m_rc = 127;

  private Collection m_ScanErrors;

    /**
     * Constructor of the class.
     * @param scanErrorList A list of the detected errors given to the exception class during the scanning. 
     * @param cause The cause of the current exception.
     */
    public VirusScanException(Collection scanErrorList, Throwable cause){
      // The base constructor used here sets no localizable message, so getIDMessage falls back to
      // the cause or the wrapper message.
      super(cause);
      // The collection is stored as given, so later changes by the caller show through
      // getScanErrorCollection.
      m_ScanErrors = scanErrorList;
    } // VirusScanException
    
    /**
     * Constructor of the class.
     * @param scanErrorList A list of the detected errors given to the exception class during the scanning. 
     * @param messageId The message object of the excception.
     * @param rc The last error RC.
     * @param cause The cause of the current exception.
     */
    public VirusScanException(Collection scanErrorList, VSIServiceMessage messageId, int rc, Throwable cause){
      super(messageId, cause);
      m_ScanErrors = scanErrorList;
      m_rc = rc;
    } // VirusScanException


    /**
     * Returns all scan errors given by the scan operation.
     * @return All scan errors of the given scan process. 
     */
    public com.sap.security.core.server.vsi.api.ScanError[] getScanErrors() {
      if (m_ScanErrors != null) {
        // Every element must be a ScanError, or toArray throws ArrayStoreException.
        return (ScanError[])m_ScanErrors.toArray(new ScanError[0]);
      }
      else {
        // A null list gives an empty array here, while getScanErrorCollection returns null.
        return new ScanError[0];
      }
    } // getScanErrors()


    /**
     * Returns the collection of type com.sap.security.core.server.vsi.api.ScanError detected by the scanner.
     * @return All scan errors of type ScanError as a collection.
     */
    public Collection getScanErrorCollection() {
      return m_ScanErrors;
    } // getScanErrorCollection
    
    
    /**
     * Returns the last error RC, either the one given at construction or the one carried by the message.
     * 
     * @return Returns the last error RC, or 127 if it is unknown.
     */
    public int getLastErrorRC () {
      // LOCAL LAST ERROR RC ?
      if (m_rc != 127) {
        // A value other than 127 passed to the four-argument constructor wins over the message
        // arguments.
        return m_rc;
      }
      
      // NO ? TRY MESSAGE
      else if (getIDMessage().getArguments().length==2 && Integer.parseInt(getIDMessage().getBaseMsg().getKey())>499 ) {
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
        return "VSI_E_UNKNOWN_ERROR";
      }
      
      // NO ? TRY MESSAGE
      else if (getIDMessage().getArguments().length==2 && Integer.parseInt(getIDMessage().getBaseMsg().getKey())>499 ) {
        // Used only when no local RC was set and the message key is numeric and above 499.
        return (String)getIDMessage().getArguments()[1];
      }
      
      // NO ? THEN RETURN DEFAULT CONSTANT ...
      else {
        return "VSI_E_UNKNOWN_ERROR";
      }
    } // getLastErrorKey
} // VirusScanException
