/*
 * Carries one message that SAP_ITSAMSAMLManagementService returns when a configuration is checked
 * or updated, or that SAP_ITSAMSAMLReadResult lists as an error. It keeps the parts of a
 * localizable message (a bundle name, a pattern key and arguments) alongside a preformatted text,
 * plus Path and Field strings; nothing here formats or resolves them.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLMessage {
   private String ResourceBundleName = null;
   private String PatternKey = null;
   private String[] Arguments = null;
   private String NonLocalizedFormattedMessage = null;
   private String Path = null;
   private String Field = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;
   
   public SAP_ITSAMSAMLMessage() {
   }
   
   /**
    * Eight String parameters and one String array are matched by position only, so a swapped pair
    * such as Path and Field still compiles.
    */
   public SAP_ITSAMSAMLMessage(String ResourceBundleName, String PatternKey, String[] Arguments, String NonLocalizedFormattedMessage, String Path, String Field, String Caption, String Description, String ElementName) {
      this.ResourceBundleName = ResourceBundleName;
      this.PatternKey = PatternKey;
      this.Arguments = Arguments;
      this.NonLocalizedFormattedMessage = NonLocalizedFormattedMessage;
      this.Path = Path;
      this.Field = Field;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }
   
   public String getResourceBundleName() {
      return ResourceBundleName;
   }
   
   public String getPatternKey() {
      return PatternKey;
   }
   
   public String[] getArguments() {
      return Arguments;
   }
   
   public String getNonLocalizedFormattedMessage() {
      return NonLocalizedFormattedMessage;
   }
   
   public String getPath() {
      return Path;
   }
   
   public String getField() {
      return Field;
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
