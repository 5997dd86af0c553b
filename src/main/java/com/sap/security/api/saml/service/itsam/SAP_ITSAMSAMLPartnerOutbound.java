/*
 * Describes one outbound partner as held in the PartnersOutbound array of
 * SAP_ITSAMSAMLConfiguration. It holds a key, an artifact receiver URL, the names of the target
 * and artifact request parameters, an issuer name, a source ID, two validity values, a responder
 * user, an assertion version and the three descriptive strings. Only the full constructor writes
 * the fields, and each getter reads its field back unchanged.
 */
package com.sap.security.api.saml.service.itsam;

public class SAP_ITSAMSAMLPartnerOutbound {
   private String Key = null;
   private String ArtifactReceiverURL = null;
   private String ParameterNameTarget = null;
   private String ParameterNameArtifact = null;
   private String IssuerName = null;
   private String SourceID = null;
   /**
    * ValidityBeforeIssue and ValidityAfterIssue default to 0 with the no-arg constructor; nothing
    * here checks the sign or range of values passed in.
    */
   private int ValidityBeforeIssue = 0;
   private int ValidityAfterIssue = 0;
   private String ResponderUser = null;
   private String AssertionVersion = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;
   
   public SAP_ITSAMSAMLPartnerOutbound() {
   }
   
   /**
    * Takes thirteen positional parameters, eleven Strings and two ints, so swapping for example
    * ParameterNameTarget and ParameterNameArtifact still compiles; check the order against the
    * field list.
    */
   public SAP_ITSAMSAMLPartnerOutbound(String Key, String ArtifactReceiverURL, String ParameterNameTarget, String ParameterNameArtifact, String IssuerName, String SourceID, int ValidityBeforeIssue, int ValidityAfterIssue, String ResponderUser, String AssertionVersion, String Caption, String Description, String ElementName) {
      this.Key = Key;
      this.ArtifactReceiverURL = ArtifactReceiverURL;
      this.ParameterNameTarget = ParameterNameTarget;
      this.ParameterNameArtifact = ParameterNameArtifact;
      this.IssuerName = IssuerName;
      this.SourceID = SourceID;
      this.ValidityBeforeIssue = ValidityBeforeIssue;
      this.ValidityAfterIssue = ValidityAfterIssue;
      this.ResponderUser = ResponderUser;
      this.AssertionVersion = AssertionVersion;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }
   
   public String getKey() {
      return Key;
   }
   
   public String getArtifactReceiverURL() {
      return ArtifactReceiverURL;
   }
   
   public String getParameterNameTarget() {
      return ParameterNameTarget;
   }
   
   public String getParameterNameArtifact() {
      return ParameterNameArtifact;
   }
   
   public String getIssuerName() {
      return IssuerName;
   }
   
   public String getSourceID() {
      return SourceID;
   }
   
   public int getValidityBeforeIssue() {
      return ValidityBeforeIssue;
   }
   
   public int getValidityAfterIssue() {
      return ValidityAfterIssue;
   }
   
   public String getResponderUser() {
      return ResponderUser;
   }
   
   public String getAssertionVersion() {
      return AssertionVersion;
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
