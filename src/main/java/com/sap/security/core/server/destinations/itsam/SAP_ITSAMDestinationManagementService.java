/*
 * Destination management operations exposed for a CIM class: destinations are listed, created,
 * read, stored, updated, pinged and removed by type and name. Properties travel as arrays of
 * SAP_ITSAMMapEntry key/value entries, and further methods return a CIM model as bytes with a
 * version number.
 */
package com.sap.security.core.server.destinations.itsam;

/**
 * <h2>SAP_ITSAMDestinationManagementService</h2>
 *
 * Helper methods for ITSAM-Destination-Service CIMClass
 */

public interface SAP_ITSAMDestinationManagementService {

  static final String CIM_MODEL_TYPE_LEGACY = "CIM_MODEL_TYPE_LEGACY";
  static final String CIM_MODEL_TYPE_DYNAMIC = "CIM_MODEL_TYPE_DYNAMIC";
  /**
   * JMX object name of the service; the key properties are joined by commas, so no separator may
   * be lost between the concatenated parts.
   */
  static final String OBJECTNAMEBASE =
    "com.sap.default:version=1.0,cimclass=SAP_ITSAMDestinationManagementService,type=SAP_ITSAMJ2eeCluster.SAP_ITSAMDestinationManagementService,"+
                    "SAP_ITSAMDestinationManagementService.ElementName=DestinationManagementService,"+
                    "SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster";
  static final String PING_TMP_DESTINATION_PREFIX = "$T$M$P_";
  /**
   * The trailing ",*" makes this a JMX ObjectName pattern that matches any further key properties
   * besides cimclass.
   */
  static final String OBJECTNAMEPATTERN = "com.sap.default:cimclass=SAP_ITSAMDestinationManagementService,*";

  static final String DESTINATIONNAMESPACENAME = "active"; // namespace attribute of the registered mbean

  public String getElementName();
  public String[] getDestinationTypes();
  public String getCaption();
  public String getDescription();

  /**
   * These methods take the destination type together with a name or pvddName; getDestinationNames
   * supplies the names that getDestination and removeDestination accept.
   */
  public SAP_ITSAMMapEntry[] createDestination(String pvddName, String destinationType);
  public SAP_ITSAMMapEntry[] getDestination(String destinationType, String name);
  public String[] getDestinationNames(String destinationType);
  public void removeDestination(String Type, String Name);
  public void storeDestination(String pvddName, String destinationType, SAP_ITSAMMapEntry[] entries);
  public SAP_ITSAMMapEntry[] ping(String pvddName, String destinationType);
  public void updateDestination(String pvddName, String destinationType, SAP_ITSAMMapEntry[] entries);

    // handling of different CIM-Models & PVDDs/TYPEs
    public byte[] getCIMModel();
    /**
     * Overload that selects the model for one pvddName, unlike the parameterless form.
     */
    public byte[] getCIMModel(String pvddName);
    public long getDynamicCIMModelVersion();

}
