/*
 * Holds the global settings object of SAP_ITSAMSAMLConfiguration: a flag permitting insecure
 * connections, an artifact parameter name and the three descriptive strings, all set only by the
 * full constructor.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLSettings {
   /**
    * Defaults to false when the no-arg constructor is used; with no setter, only the full
    * constructor can set it to true.
    */
   private boolean PermitInsecureConnections = false;
   private String ParameterNameArtifact = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;
   
   public SAP_ITSAMSAMLSettings() {
   }
   
   public SAP_ITSAMSAMLSettings(boolean PermitInsecureConnections, String ParameterNameArtifact, String Caption, String Description, String ElementName) {
      this.PermitInsecureConnections = PermitInsecureConnections;
      this.ParameterNameArtifact = ParameterNameArtifact;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }
   
   public boolean getPermitInsecureConnections() {
      return PermitInsecureConnections;
   }
   
   public String getParameterNameArtifact() {
      return ParameterNameArtifact;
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
