package com.sap.security.api.saml.service.itsam;

/**
 * Management interface for reading, checking and updating the SAML configuration as a whole.
 * checkConfiguration and updateConfiguration declare no checked exception, so problems come back
 * as returned messages.
 */
public interface SAP_ITSAMSAMLManagementService {
       
   /**
    * Undocumented. It returns the element name of the managed element.
    */
   public String getElementName();       
        
   
   /**
    * @return   The available destinations
    */       
   public SAP_ITSAMSAMLDestinationInfo[] getAvailableDestinations() ;
      
        
   
   /**
    * @return   The caption of the managed element
    */       
   public String getCaption() ;
      
        
   
   /**
    * @return   The description of the managed element
    */       
   public String getDescription() ;
      
        
   /**
    * Reads the configuration.
    * 
    * @param mappingError Flag passed to the read operation
    * @return        Result of the read configuration operation
    */       
   public SAP_ITSAMSAMLReadResult readConfiguration(boolean mappingError) ;
      
        
   /**
    * Check the passed configuration and return the messages found.
    * @param configuration   The passed configuration
    * @return                The resulting messages
    */       
   public SAP_ITSAMSAMLMessage[] checkConfiguration(SAP_ITSAMSAMLConfiguration configuration) ;
      
        
   /**
    * Update to the passed configuration and return the messages found.
    * @param configuration   The passed configuration
    * @return                The resulting messages
    */       
   public SAP_ITSAMSAMLMessage[] updateConfiguration(SAP_ITSAMSAMLConfiguration configuration) ;
      
        
   /**
    * Abort the current update operation
    */       
   public void abortUpdate() ;
      
   
}
