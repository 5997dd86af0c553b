/*
 * Returned by SAP_ITSAMSAMLManagementService.readConfiguration, pairing the configuration that was
 * read with the error messages found, plus the three descriptive strings.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLReadResult {
   private SAP_ITSAMSAMLConfiguration Configuration;
   private SAP_ITSAMSAMLMessage[] ErrorMessages;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;
   
   /**
    * Leaves Configuration and ErrorMessages null, so callers should test both for null before use.
    */
   public SAP_ITSAMSAMLReadResult() {
   }
   
   public SAP_ITSAMSAMLReadResult(SAP_ITSAMSAMLConfiguration Configuration, SAP_ITSAMSAMLMessage[] ErrorMessages, String Caption, String Description, String ElementName) {
      this.Configuration = Configuration;
      this.ErrorMessages = ErrorMessages;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }
   
   public SAP_ITSAMSAMLConfiguration getConfiguration() {
      return Configuration;
   }
   
   /**
    * Returns the stored array itself, not a copy.
    */
   public SAP_ITSAMSAMLMessage[] getErrorMessages() {
      return ErrorMessages;
   }
   
   public String getCaption() {
      return Caption;
   }
   
   public String getDescription() {
      return Description;
   }
   
   public String getElementName() {
      return ElementName;
   }
}
