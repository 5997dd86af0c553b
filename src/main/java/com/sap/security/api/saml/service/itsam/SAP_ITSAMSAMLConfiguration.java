/*
 * Groups the settings object, the inbound and outbound partner arrays and three descriptive
 * strings into one value. SAP_ITSAMSAMLManagementService takes it in checkConfiguration and
 * updateConfiguration, and returns it inside SAP_ITSAMSAMLReadResult. Only the full constructor
 * sets fields.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLConfiguration {
   private SAP_ITSAMSAMLSettings Settings;
   private SAP_ITSAMSAMLPartnerInbound[] PartnersInbound;
   private SAP_ITSAMSAMLPartnerOutbound[] PartnersOutbound;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;
   
   /**
    * Leaves Settings and both arrays null, so readers must expect null here rather than empty
    * arrays.
    */
   public SAP_ITSAMSAMLConfiguration() {
   }
   
   public SAP_ITSAMSAMLConfiguration(SAP_ITSAMSAMLSettings Settings, SAP_ITSAMSAMLPartnerInbound[] PartnersInbound, SAP_ITSAMSAMLPartnerOutbound[] PartnersOutbound, String Caption, String Description, String ElementName) {
      this.Settings = Settings;
      this.PartnersInbound = PartnersInbound;
      this.PartnersOutbound = PartnersOutbound;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }
   
   public SAP_ITSAMSAMLSettings getSettings() {
      return Settings;
   }
   
   /**
    * Returns the stored array itself, so element changes made through it alter this configuration.
    */
   public SAP_ITSAMSAMLPartnerInbound[] getPartnersInbound() {
      return PartnersInbound;
   }
   
   public SAP_ITSAMSAMLPartnerOutbound[] getPartnersOutbound() {
      return PartnersOutbound;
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
