package com.sap.security.core.server.vsi.api.exception;

import com.sap.security.core.server.vsi.api.Infection;

import java.util.Collection;

/**
 * VirusInfectionException indicates, that a problem occured at runtime during
 * virusscan and a virus infection was found in a  component. The exception 
 * provides access to error messages from the scanning and cleaning process, so 
 * “Error reporting” can be used to get detailed information about the 
 * exception.
 */
public class VirusInfectionException extends VSIServiceException implements ExternalizableException {

    
    private static final long serialVersionUID = -2177501201549429849L;
    
    /**
     * This m_rc is separate from the one in VSIServiceException; getLastErrorRC and
     * getLastErrorKey below read only this field.
     */
    private int m_rc = 127;

    private Collection m_Infections;
    
    /**
     * Constructor the class.
     * @param infectionList A list of the detected infections given to the exception class. If null indicates an error on the scanning level.
     * @param wrappedThrowable A further exception, which may occur during the process.
     */
    public VirusInfectionException(Collection infectionList, Throwable wrappedThrowable){
      // The base constructor used here sets no localizable message, so getIDMessage falls back to
      // the cause or the wrapper message.
      super(wrappedThrowable);
      // The collection is stored as given, so later changes by the caller show through
      // getInfectionCollection.
      m_Infections = infectionList;
    } // VirusInfectionException
    
    
    /**
     * Constructor of the class.
     * @param infectionList A list of the detected infections given to the exception class. If null indicates an error on the scanning level.
     * @param messageId The message object of the excception.
     * @param rc The last error RC.
     * @param cause The cause of the current exception.
     */
    public VirusInfectionException(Collection infectionList, VSIServiceMessage messageId, int rc, Throwable cause) {
      super(messageId, cause);
      m_Infections = infectionList;
      m_rc = rc;
    } // VirusInfectionException


    /**
     * Returns all infections copies into an array.
     * @return All infections detected by the virus scanning. 
     */
    public com.sap.security.core.server.vsi.api.Infection[] getInfections() {
      if (m_Infections != null) {
        // Every element must be an Infection, or toArray throws ArrayStoreException.
        return (Infection[])m_Infections.toArray(new Infection[0]);
      }
      else {
        // A null list gives an empty array here, while getInfectionCollection returns null.
        return new Infection[0];
      }
    } // getInfections


    /**
     * Returns all infections of the class.
     * @return All infections detected by the virus scanning. 
     */
    public Collection getInfectionCollection() {
      return m_Infections;
    } // getInfectionCollection

    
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
    
} // VirusInfectionException
