package com.sap.engine.services.jndi;

/**
 * Defines the configuration of JNDI Service. All changes in this file will
 * affect behaviour of <code>JNDIService</code>.
 */

public final class ServiceConfiguration {

  /**
   * Private constructor to prevent instantiation.
   */
  private ServiceConfiguration() {
  }


  /**
   * The name of object, under which the default root JNDIContext instance is
   * stored in the tree. This means that the object, which has this name will
   * have default context assigned to it and it will be the default root.
   */
  public final static String OBJECT_FACTORY_REGISTRATION_NAME = "RedirectableServerContext";

  /**
   * Indicates that subcontexts are to be replicated.
   */
  public final static short REPLICATED_OPERATION = 2;

  /**
   * Indicates that subcontexts are not to be replicated.
   */
  public final static short NOT_REPLICATED_OPERATION = 3;

  /**
   * Indicates that contexts are to be replicated using P4 protocol.
   */
  public final static short REMOTE_REPLICATED_OPERATION = 4;

  /**
   * Indicates that should be performed lookup with
   * lookup mode =
   * <code>JNDIStringConstants.PROVIDER_LOOKUP_APPLICATION_ROOT</code>
   * , and in case of failure or
   * negative result given lookup mode should be
   * repeated with lookup mode =
   * <code>JNDIStringConstants.NO_VALIDATION</code>.
   * For details please check
   * <code>JNDIStringConstants.PROVIDER_LOOKUP_APPLICATION_ROOT</code>
   * and
   * <code>JNDIStringConstants.NO_VALIDATION</code>.
   * Defines whether Application Root Lookup feature will be used in the service.
   */
  private static boolean applicationRootLookupEnabled = true;


  /**
    * All the references to objects , which can be represented as remote , are wrapped in remote references , which holds the host and the port on which this reference is situated.
    * With this property can be defined what objects are to be treated as remote and looked up with P4Protocol.
    See:
    <code>JNDIStringConstants.REFERENCE_PROPERTY_TYPE</code>
    <code>JNDIStringConstants.P4_OBJECT</code>
    <code>JNDIStringConstants.P4_OBJECT_IN_REFERENCE</code>
   */
  public static final String P4_OBJECT_BROKER = "P4_OBJECT_BROKER";


  /**
  * Instead of throwing Exception when rebind a nontransient object, nothing should happen.
   */

  private static boolean nonSerializablelRebindOldBehaviour = false;

  /**
   * Defaults to false and is read or changed only through the accessor pair below.
   */
  private static boolean destroyContextOldBehaviour = false;

  /**
   * Defaults to true. Only setSecurityEnabled changes it.
   */
  private static boolean securityEnabled = true;
  /**
   * Constant stored as value of <code>ClusterProperty.intProperty</code>,
   * indicates that no subcontext is defined for this property.
   */
  public final static short NOT_DEFINED_OBJECT = -1;

  /**
     * Defines whether to keep absolute name of the cluster
     * properties in the resultnames returned from NamingEnumeration of particular
     * context. During enumeration cluster property can change name,
     * by which is searched for. this name is absolute name. During enumeration
     * usually all names of the subobjects are returned, relative to the current object.
     * Mark with true, if want to keep absolute name, or with false if not.
     */
  public final static boolean KEEP_ABSOLUTE_NAME = true;

   /**
    * The lock trials.
    *
    * It determines how many times will the Service try to gain access to the lock.
    */
  private static int lockTrials = 1;

  /**
   * The default replication message size.
   *
   * It represents the maximum size of a P4 Message, sent by the JNDI service,
   * to be replicated.
   * JNDI Service splits its messages in ByteChunkMessage messages
   * each one containing not more than replicationMessageSize bytes.
   */
  private static int replicationMessageSize = 2 * 1024 * 1024;

  /**
    *
    * Gets the number of lock trials in cluster environment lookup.
    */
  public static int getLockTrials( ){
    // All settings here are static fields. A setter call changes the value seen by every caller of
    // this class in the same class loader, not by one instance.
    return lockTrials;
  }

  /**
   * Sets the number of lock trials while performing lookup in the cluster.
   * @param value
   */
  public static void setLockTrials(int value){
      // Any int is stored unchanged. The default of 1 gives a single attempt at the lock.
      lockTrials=value;
  }

  /**
    * Gets the replication message size.
    * JNDI Service splits its messages in ByteChunkMessage messages
    * each one containing not more than replicationMessageSize bytes.
    */
  public static int getReplicationMessageSize(){
      return replicationMessageSize;
  }

  /**
   * Sets the replication message size.
   * @see #getReplicationMessageSize()
   */
  public static void setReplicationMessageSize(int messageSize){
      // The value is stored without checks. The default is 2 * 1024 * 1024 = 2,097,152 bytes, so a
      // 5 MiB message is split into three chunks: two full ones of 2 MiB and a last one of 1 MiB.
      replicationMessageSize = messageSize;
  }

  public static boolean isDestroyContextOldBehaviour() {
    return destroyContextOldBehaviour;
  }

  public static void setDestroyContextOldBehaviour(boolean destroyContextOldBehaviour1) {
     destroyContextOldBehaviour = destroyContextOldBehaviour1;
  }

  /**
   * Application Root Lookup feature is enabled. For details please check
   * <code>applicationRootLookupEnabled</code>.
   * @return boolean
   */
  public static boolean isApplicationRootLookupEnabled(){
     return applicationRootLookupEnabled;
  }

  /**
   * Enable or disable the Application Root Lookup Feature.
   * For details please check <code>applicationRootLookupEnabled</code>.
   *
   * @param enabled if set to true the features is enabled. It it is false the
   * feature is disabled
   */
  public static void setApplicationRootLookupEnabled(boolean enabled){
    // Defaults to true. The flag is returned unchanged by isApplicationRootLookupEnabled, and
    // nothing else in this class reads it.
    applicationRootLookupEnabled = enabled;
  }

  public static boolean isNonSerializablelRebindOldBehaviour() {
    return nonSerializablelRebindOldBehaviour;
  }

  /**
   * Defaults to false. The stored value is returned as-is by isNonSerializablelRebindOldBehaviour.
   */
  public static void setNonSerializablelRebindOldBehaviour(boolean nonSerializablelRebindBehaviour) {
     nonSerializablelRebindOldBehaviour = nonSerializablelRebindBehaviour;
  }

  public static boolean isSecurityEnabled() {
    return securityEnabled;
  }

  public static void setSecurityEnabled(boolean securityEnabled) {
    ServiceConfiguration.securityEnabled = securityEnabled;
  }




}
