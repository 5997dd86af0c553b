/*
 * Holds one destination's key and descriptive strings, as returned in the array from
 * SAP_ITSAMSAMLManagementService.getAvailableDestinations; the constructor fixes the values.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLDestinationInfo {
   private String Key = null;
   private String Description = null;
   private String Caption = null;
   private String ElementName = null;
   
   public SAP_ITSAMSAMLDestinationInfo() {
   }
   
   /**
    * All four parameters are Strings, so swapped arguments compile unnoticed; the order is Key,
    * Description, Caption, ElementName.
    */
   public SAP_ITSAMSAMLDestinationInfo(String Key, String Description, String Caption, String ElementName) {
      this.Key = Key;
      this.Description = Description;
      this.Caption = Caption;
      this.ElementName = ElementName;
   }
   
   public String getKey() {
      return Key;
   }
   
   public String getDescription() {
      return Description;
   }
   
   public String getCaption() {
      return Caption;
   }
   
   public String getElementName() {
      return ElementName;
   }
}
