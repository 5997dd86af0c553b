/*
 * Describes one inbound partner as it appears in the PartnersInbound array of
 * SAP_ITSAMSAMLConfiguration. It holds a key, an active flag, a source ID, a target parameter
 * name, a destination name, a request version and the three descriptive strings. Only the full
 * constructor writes the fields.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLPartnerInbound {
   private String Key = null;
   /**
    * Stays false when the no-arg constructor is used, so such an instance reports getActive() as
    * false.
    */
   private boolean Active = false;
   private String SourceID = null;
   private String ParameterNameTarget = null;
   private String DestinationName = null;
   private String RequestVersion = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;
   
   public SAP_ITSAMSAMLPartnerInbound() {
   }
   
   public SAP_ITSAMSAMLPartnerInbound(String Key, boolean Active, String SourceID, String ParameterNameTarget, String DestinationName, String RequestVersion, String Caption, String Description, String ElementName) {
      // Each assignment needs "this." because every parameter shares its field's name, and a bare
      // assignment would only overwrite the parameter.
      this.Key = Key;
      this.Active = Active;
      this.SourceID = SourceID;
      this.ParameterNameTarget = ParameterNameTarget;
      this.DestinationName = DestinationName;
      this.RequestVersion = RequestVersion;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }
   
   public String getKey() {
      return Key;
   }
   
   public boolean getActive() {
      return Active;
   }
   
   public String getSourceID() {
      return SourceID;
   }
   
   public String getParameterNameTarget() {
      return ParameterNameTarget;
   }
   
   public String getDestinationName() {
      return DestinationName;
   }
   
   public String getRequestVersion() {
      return RequestVersion;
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
