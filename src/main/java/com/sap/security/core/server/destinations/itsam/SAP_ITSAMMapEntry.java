/*
 * Holds one map entry of a destination: key, value, element name, description and instance id. Key
 * and InstanceID are set only by the two-argument constructor; the rest have setters.
 */
package com.sap.security.core.server.destinations.itsam;

public class SAP_ITSAMMapEntry {

  private String Key = null;
  private String Value = null;
  private String ElementName = null;
  private String Description = null;
  private String InstanceID = null;

  /**
   * Leaves every field null, and key and instance id cannot be set afterwards.
   */
  public SAP_ITSAMMapEntry(){

  }

  public SAP_ITSAMMapEntry(String Key, String InstanceID){
    this.Key = Key;
    this.InstanceID = InstanceID;
  }

  public String getKey() {
    return Key;
  }

  public String getValue() {
    return Value;
  }

  public void setValue(String Value) {
    this.Value = Value;
  }

  public String getElementName() {
    return this.ElementName;
  }

  public void setElementName(String ElementName) {
    this.ElementName = ElementName;
  }

  public String getDescription() {
    return this.Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  public String getInstanceID() {
    return this.InstanceID;
  }
}
