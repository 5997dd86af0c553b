/*
 * Holds a repository of 29 error messages for destination type creation, each a static message
 * constant with a four-digit ID and a text template, paired with a static _log method of the same
 * name plus "_log". Every _log method fixes severity 400, the "destinations" subcategory under
 * Category.SYS_SECURITY and the type "log", and hands the IDMessage it receives to logAndTrace.
 * logAndTrace uses the type string to choose between tracing through the Location, logging through
 * the message itself, or both. The constructor tags each instance with RANGE, and main builds
 * every constant once and prints its definition code.
 */
package com.sap.security.core.server.destinations.api.dynamictype.creation;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * Extends IDMessage so instances carry this class's range. All message definitions, loggers and
 * the helper are static and need no instance, and logAndTrace is the single sink that every _log
 * method funnels into.
 */
public class DestinationTypeCreationMessage extends IDMessage {

    /*** START MESSAGE REPOSITORY ***/
    public static final String RANGE = "ASJ.dest.if";


    /**
     * Message 0002 has no placeholders, so main builds it with create() and no arguments. The
     * constants whose text uses {0}, {1} or {2} are created with one, two or three arguments to
     * match.
     */
    public static final Msg0 ID0002_ASSERTION_TICKET_CLIENT_ERROR = new Msg0("0002", "For assertion ticket authentication, the client of the target system needs to be set as a three-digit number (e.g. 000) in a String representation.", DestinationTypeCreationMessage.class);

    /**
     * Logs msg with fixed settings. Nothing ties msg to ID0002, so any IDMessage passed here is
     * written the same way. Because type is "log", logAndTrace skips its trace branch, so e is not
     * passed on. msg must be non-null, because logAndTrace calls msg.log on it without a check.
     */
    public static final void ID0002_ASSERTION_TICKET_CLIENT_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         // Passed as a raw int straight to msg.log. logAndTrace compares it with the Severity
         // constants only on its trace path, and type "log" never reaches that path.
         int severity = 400;
         // Combined with Category.SYS_SECURITY below to pick the category that the entry is logged
         // under.
         String subcategory = "destinations";
         // "log" turns tracing off in logAndTrace and leaves logging on. "trace" would do the
         // reverse, and any other string, null included, would do both.
         String type = "log";

         // Fetched on each call rather than held in a field. The pair SYS_SECURITY and
         // "destinations" yields the category handed to msg.log.
         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         // LOCATION serves both as the trace location and as the log location, and method becomes
         // the sublocation given to msg.log.
         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Created with two arguments: {0} is the type being registered and {1} is the group
     * description that was repeated.
     */
    public static final Msg2 ID0003_DESTINATIONTYPE_DUPLICATE_GROUP_DESCRIPTION = new Msg2("0003", "Error when trying to register new destination type {0}. A group with description {1} has been added already to the destination type specification. Please choose a different group description to distinguish the property groups.", DestinationTypeCreationMessage.class);

    /**
     * Same fixed settings as the 0002 logger; only the method name differs. Changing the severity
     * or subcategory for one message therefore means editing that message's own method.
     */
    public static final void ID0003_DESTINATIONTYPE_DUPLICATE_GROUP_DESCRIPTION_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * One argument, the property name, fills {0}. The text's rule is that a null description is
     * allowed but an empty one is not.
     */
    public static final Msg1 ID0004_PROPERTY_DESCRIPTION_CHECK_ERROR = new Msg1("0004", "The property description of property {0} is invalid. The description may be null but may not equal an empty String.", DestinationTypeCreationMessage.class);

    public static final void ID0004_PROPERTY_DESCRIPTION_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments. The text covers the keystore view and the alias together, so it does not
     * say which of the two was missing or empty.
     */
    public static final Msg0 ID0005_X509_PROPERTY_ERROR = new Msg0("0005", "For X.509 authentication, both, the clientCertificateKeystoreView and the clientCertificateAlias need to be specified and may neither be null nor an empty String.", DestinationTypeCreationMessage.class);

    public static final void ID0005_X509_PROPERTY_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the type name. Unlike 0017, this text rejects null as well as the empty string.
     */
    public static final Msg1 ID0006_DESTINATIONTYPE_DISPLAYNAME_CHECK_ERROR = new Msg1("0006", "Error when trying to register new destination type {0}. The display name of the destination type spec needs to be specified. Leaving it null or setting an empty String is not sufficient.", DestinationTypeCreationMessage.class);

    /**
     * The signature is the same for every message, whatever its placeholder count. The message is
     * already built when it arrives, so this method never sees the raw arguments.
     */
    public static final void ID0006_DESTINATIONTYPE_DISPLAYNAME_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property. The text states that required may be true only while visible and
     * editable are both true; 0021 and 0027 state the same dependency from the other side.
     */
    public static final Msg1 ID0007_PROPERTY_REQUIREDQUALIFIER_CHECK_ERROR = new Msg1("0007", "An error occured when trying to set the 'required' qualifier of property {0}. The 'required' qualifier may only be set to 'true' if both 'visible' and 'editable' are set to 'true' as well.   ", DestinationTypeCreationMessage.class);

    public static final void ID0007_PROPERTY_REQUIREDQUALIFIER_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Three arguments in order: property name, group, then the clashing display name. The display
     * name comes last here but second in 0012, so the argument order must follow each template.
     */
    public static final Msg3 ID0008_GROUP_DUPLICATE_PROPERTY_DISPLAYNAME = new Msg3("0008", "Error when adding property {0} to group {1}. The display name {2} of this property has been added already to the group. Please choose a different display name to distinguish the properties in the generic UI.     ", DestinationTypeCreationMessage.class);

    public static final void ID0008_GROUP_DUPLICATE_PROPERTY_DISPLAYNAME_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property, {1} the type of the given default value and {2} the type declared for
     * the property.
     */
    public static final Msg3 ID0009_PROPERTY_DEFAULTVALUE_CHECK_ERROR = new Msg3("0009", "The default value of property {0} is invalid. The type of the default value {1} does not match the specified type {2} of this property. ", DestinationTypeCreationMessage.class);

    public static final void ID0009_PROPERTY_DEFAULTVALUE_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments. The text concerns a DestinationTypeSpec that the DestinationTypeManager
     * did not create.
     */
    public static final Msg0 ID0010_DESTINATIONTYPE_INCOMPATIBLE_TYPESPECS = new Msg0("0010", "The received DestinationTypeSpec was not created by the DestinationTypeManager.  ", DestinationTypeCreationMessage.class);

    public static final void ID0010_DESTINATIONTYPE_INCOMPATIBLE_TYPESPECS_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} names the calling component. The text concerns the manager being inactive rather than a
     * bad value in a spec.
     */
    public static final Msg1 ID0011_INSTANCE_NOT_ACTIVE = new Msg1("0011", "Caller component {0} issued a call to the destination type manager which is currently inactive. This may be the case because the destination service is not started or currently starting. The destination service status can be checked via the telnet administration. To prevent this effect from happening, the caller component should use a strong runtime reference instead of a weak one. ", DestinationTypeCreationMessage.class);

    /**
     * Logs at the same severity and category as the validation messages, so an inactive manager
     * and a rejected spec value are recorded at one level.
     */
    public static final void ID0011_INSTANCE_NOT_ACTIVE_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the type, {1} the display name and {2} the property. Swapping the last two would put
     * the property name where the display name belongs in the text.
     */
    public static final Msg3 ID0012_DESTINATIONTYPE_DUPLICATE_PROPERTY_DISPLAYNAME = new Msg3("0012", "Error when trying to register new destination type {0}. The display name {1} of property {2} has been added already to the destination type specification. Please choose a different property display name to distinguish the properties.", DestinationTypeCreationMessage.class);

    public static final void ID0012_DESTINATIONTYPE_DUPLICATE_PROPERTY_DISPLAYNAME_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the type and {1} the repeated property name. 0022 reports the same clash within a
     * single group.
     */
    public static final Msg2 ID0013_DESTINATIONTYPE_DUPLICATE_PROPERTY_NAME = new Msg2("0013", "Error when trying to register new destination type {0}. A property named {1} has already been added to the destination type specification.", DestinationTypeCreationMessage.class);

    public static final void ID0013_DESTINATIONTYPE_DUPLICATE_PROPERTY_NAME_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property whose type was given as null.
     */
    public static final Msg1 ID0014_PROPERTY_TYPE_CHECK_ERROR = new Msg1("0014", "The property type of property {0} is invalid. The type may not be null.", DestinationTypeCreationMessage.class);

    public static final void ID0014_PROPERTY_TYPE_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments and concerns a user name that was not given for basic authentication.
     */
    public static final Msg0 ID0015_BASIC_USERNAME_ERROR = new Msg0("0015", "For basic authentication, the username to be used at the target system has to be specified.", DestinationTypeCreationMessage.class);

    public static final void ID0015_BASIC_USERNAME_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments. The text requires both creationClassName and name to be set.
     */
    public static final Msg0 ID0016_USERMAPPING_PROPERTY_ERROR = new Msg0("0016", "For usermapping authentication, both, the creationClassName and the name have to be set to correctly identity a system in the SLD.", DestinationTypeCreationMessage.class);

    public static final void ID0016_USERMAPPING_PROPERTY_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the type. The rule matches 0004, null allowed and empty rejected, applied to the
     * type's own description.
     */
    public static final Msg1 ID0017_DESTINATIONTYPE_DESCRIPTION_CHECK_ERROR = new Msg1("0017", "Error when trying to register new destination type {0}. The description of the destination type spec may be null but may not equal an empty String.", DestinationTypeCreationMessage.class);

    public static final void ID0017_DESTINATIONTYPE_DESCRIPTION_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the type name that is already registered. The text offers removing the existing type
     * or renaming the new one.
     */
    public static final Msg1 ID0018_DESTINATIONTYPE_DUPLICATE_TYPE_NAME = new Msg1("0018", "Error when trying to register new destination type {0}. A destination type with that name is already registered in the destination service. Please either remove the existing destination type first before registering this destination type or choose a different name. ", DestinationTypeCreationMessage.class);

    /**
     * severity, subcategory and type are declared afresh in each logger and read no shared
     * constant, so all 29 loggers have to be kept in step by hand.
     */
    public static final void ID0018_DESTINATIONTYPE_DUPLICATE_TYPE_NAME_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments, so the text cannot name the group that failed. It rejects both null and
     * the empty string.
     */
    public static final Msg0 ID0019_GROUP_DESCRIPTION_CHECK_ERROR = new Msg0("0019", "The group description needs to be specified for property groups to be added to the destination type. Leaving it null or setting an empty String is not sufficient.", DestinationTypeCreationMessage.class);

    public static final void ID0019_GROUP_DESCRIPTION_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} holds the required name pattern, not the type name, since the text reports that the name
     * itself is missing or does not match.
     */
    public static final Msg1 ID0020_DESTINATIONTYPE_NAME_CHECK_ERROR = new Msg1("0020", "Error when trying to register a new destination type. The name of the destination type spec needs to be specified. Leaving it null or setting an empty String is not sufficient. The name needs to conform to the {0} pattern.", DestinationTypeCreationMessage.class);

    public static final void ID0020_DESTINATIONTYPE_NAME_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property. editable may be set to false only while required is false.
     */
    public static final Msg1 ID0021_PROPERTY_EDITABLEQUALIFIER_CHECK_ERROR = new Msg1("0021", "An error occured when trying to set the 'editable' qualifier of property {0}. The 'editable' qualifier may only be set to 'false' if 'required' is set to 'false' as well.", DestinationTypeCreationMessage.class);

    public static final void ID0021_PROPERTY_EDITABLEQUALIFIER_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property being added and {1} the group that already holds a property of that
     * name.
     */
    public static final Msg2 ID0022_GROUP_DUPLICATE_PROPERTY_NAME = new Msg2("0022", "Error when adding property {0} to group {1}. A property with that name has been already added to the property group. ", DestinationTypeCreationMessage.class);

    public static final void ID0022_GROUP_DUPLICATE_PROPERTY_NAME_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the new type, {1} the display name and {2} the registered type whose display name is
     * similar.
     */
    public static final Msg3 ID0023_DESTINATIONTYPE_DUPLICATE_TYPE_DISPLAYNAME = new Msg3("0023", "Error when trying to register new destination type {0}. A similar display name {1} is already used by registered destination type {2}. Please choose a different display name. ", DestinationTypeCreationMessage.class);

    public static final void ID0023_DESTINATIONTYPE_DUPLICATE_TYPE_DISPLAYNAME_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments. The text asks for a three-character SID and gives a sample value.
     */
    public static final Msg0 ID0024_ASSERTION_TICKET_SID_ERROR = new Msg0("0024", "For assertion ticket authentication, the SID of the target system needs to be set as a String with three characters (e.g. MK1). ", DestinationTypeCreationMessage.class);

    public static final void ID0024_ASSERTION_TICKET_SID_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property. The display name must be non-empty and unique among the display names
     * of the type.
     */
    public static final Msg1 ID0025_PROPERTY_DISPLAYNAME_CHECK_ERROR = new Msg1("0025", "The property display name of property {0} is invalid. The display name needs to be specified for each property to be added to the destination type and needs to be unique among all property display names of that type. Leaving it null or setting an empty String is not sufficient.     ", DestinationTypeCreationMessage.class);

    public static final void ID0025_PROPERTY_DISPLAYNAME_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments and concerns a null authentication type in the feature setting.
     */
    public static final Msg0 ID0026_DESTINATIONTYPE_AUTHENTICATION_FEATURE_SETTING_TYPE_NULL = new Msg0("0026", "The authentication feature setting may not be null. Please select a valid AuthenticationFeatureSetting.AuthenticationType!", DestinationTypeCreationMessage.class);

    public static final void ID0026_DESTINATIONTYPE_AUTHENTICATION_FEATURE_SETTING_TYPE_NULL_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the property. This mirrors 0021 for the visible qualifier: false is allowed only
     * while required is false.
     */
    public static final Msg1 ID0027_PROPERTY_VISIBLEQUALIFIER_CHECK_ERROR = new Msg1("0027", "An error occured when trying to set the 'visible' qualifier of property {0}. The 'visible' qualifier may only be set to 'false' if 'required' is set to 'false' as well.", DestinationTypeCreationMessage.class);

    /**
     * Only the method name differs from the other loggers; a caller that picks the wrong logger
     * still logs correctly, since msg alone carries the text.
     */
    public static final void ID0027_PROPERTY_VISIBLEQUALIFIER_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} is the array property and {1} its declared type. The text also rejects null entries in
     * the default array.
     */
    public static final Msg2 ID0028_PROPERTY_DEFAULTVALUES_CHECK_ERROR = new Msg2("0028", "The default value of array property {0} is invalid. The type of one or more of the values in the default values array does not match the specified type {1} of this property. None of the values in the array may be null.", DestinationTypeCreationMessage.class);

    public static final void ID0028_PROPERTY_DEFAULTVALUES_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * Takes no arguments. The component name added to the access list must be neither null nor
     * empty.
     */
    public static final Msg0 ID0029_DESTINATIONTYPE_COMPONENTNAME_CHECK_ERROR = new Msg0("0029", "Error when adding component to the access list. The component name may neither be null nor an empty String. ", DestinationTypeCreationMessage.class);

    public static final void ID0029_DESTINATIONTYPE_COMPONENTNAME_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /**
     * {0} holds the property name pattern, in the same way that 0020 holds the pattern for type
     * names.
     */
    public static final Msg1 ID0030_PROPERTY_NAME_CHECK_ERROR = new Msg1("0030", "The property name needs to be specified for each property to be added to the destination type and needs to be unique among all property names of that type. Leaving it null or setting an empty String is not sufficient. The name needs to conform to the {0} pattern.  ", DestinationTypeCreationMessage.class);

    /**
     * The method parameter reaches msg.log as the sublocation, so the entry records the calling
     * method's name rather than this logger's.
     */
    public static final void ID0030_PROPERTY_NAME_CHECK_ERROR_log(IDMessage msg, Location LOCATION, String method, Exception e) {

         int severity = 400;
         String subcategory = "destinations";
         String type = "log";

         Category category = Category.getCategory(Category.SYS_SECURITY, subcategory);

         logAndTrace(msg, LOCATION, method, e, category, severity, type);

      }
    
    /*** END MESSAGE REPOSITORY ***/
    
    
    
    
static public void main(String[] args) throws Exception {	     
      // Builds every constant once in ID order, with one empty string per placeholder (none for
      // 0002, three for 0008), and prints each definition code. It needs no runtime setup because
      // all the constants are static.
      System.out.println(ID0002_ASSERTION_TICKET_CLIENT_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0003_DESTINATIONTYPE_DUPLICATE_GROUP_DESCRIPTION.create("", "").getMessageClassDefinitionCode());
      System.out.println(ID0004_PROPERTY_DESCRIPTION_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0005_X509_PROPERTY_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0006_DESTINATIONTYPE_DISPLAYNAME_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0007_PROPERTY_REQUIREDQUALIFIER_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0008_GROUP_DUPLICATE_PROPERTY_DISPLAYNAME.create("", "", "").getMessageClassDefinitionCode());
      System.out.println(ID0009_PROPERTY_DEFAULTVALUE_CHECK_ERROR.create("", "", "").getMessageClassDefinitionCode());
      System.out.println(ID0010_DESTINATIONTYPE_INCOMPATIBLE_TYPESPECS.create().getMessageClassDefinitionCode());
      System.out.println(ID0011_INSTANCE_NOT_ACTIVE.create("").getMessageClassDefinitionCode());
      System.out.println(ID0012_DESTINATIONTYPE_DUPLICATE_PROPERTY_DISPLAYNAME.create("", "", "").getMessageClassDefinitionCode());
      System.out.println(ID0013_DESTINATIONTYPE_DUPLICATE_PROPERTY_NAME.create("", "").getMessageClassDefinitionCode());
      System.out.println(ID0014_PROPERTY_TYPE_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0015_BASIC_USERNAME_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0016_USERMAPPING_PROPERTY_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0017_DESTINATIONTYPE_DESCRIPTION_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0018_DESTINATIONTYPE_DUPLICATE_TYPE_NAME.create("").getMessageClassDefinitionCode());
      System.out.println(ID0019_GROUP_DESCRIPTION_CHECK_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0020_DESTINATIONTYPE_NAME_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0021_PROPERTY_EDITABLEQUALIFIER_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0022_GROUP_DUPLICATE_PROPERTY_NAME.create("", "").getMessageClassDefinitionCode());
      System.out.println(ID0023_DESTINATIONTYPE_DUPLICATE_TYPE_DISPLAYNAME.create("", "", "").getMessageClassDefinitionCode());
      System.out.println(ID0024_ASSERTION_TICKET_SID_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0025_PROPERTY_DISPLAYNAME_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0026_DESTINATIONTYPE_AUTHENTICATION_FEATURE_SETTING_TYPE_NULL.create().getMessageClassDefinitionCode());
      System.out.println(ID0027_PROPERTY_VISIBLEQUALIFIER_CHECK_ERROR.create("").getMessageClassDefinitionCode());
      System.out.println(ID0028_PROPERTY_DEFAULTVALUES_CHECK_ERROR.create("", "").getMessageClassDefinitionCode());
      System.out.println(ID0029_DESTINATIONTYPE_COMPONENTNAME_CHECK_ERROR.create().getMessageClassDefinitionCode());
      System.out.println(ID0030_PROPERTY_NAME_CHECK_ERROR.create("").getMessageClassDefinitionCode());
} 
    
    /* ***********************************************************
     * 
     *  HELPER METHODS
     * 
     * *************************************************************/   
     
    public static final void logAndTrace(IDMessage msg, Location location,
         String sublocation, Exception ex, Category category, int severity, String type){
      // Both flags start true, so a type other than "log" or "trace" both logs and traces. Null is
      // included, since equals is called on the literal and does not throw.
      boolean logMsg = true;
      boolean traceMsg = true;
      
      com.sap.tc.logging.LogRecord traceRecord = null;
            
      // "log" disables only tracing. The two checks cannot both match, so at least one flag always
      // stays true.
      if ("log".equals(type)){
         traceMsg = false;                           
      }
      if ("trace".equals(type)){
         logMsg = false;                              
      }      
      
      // The trace branch needs location and msg to be non-null. If either is null, tracing is
      // skipped without an error, but the logging step below still runs.
      if (traceMsg){   
         if (location != null){
            if (msg != null){
               // With an exception, traceThrowableT takes severity as given, so any int is traced.
               // Without one, severity must equal one of the six Severity constants tested below,
               // or nothing is traced.
               if (ex != null){
               // Trace output always uses formatNonLocalized, whichever method is chosen.
               traceRecord = location.traceThrowableT(severity,  msg.formatNonLocalized(), ex);
               }
               else{

                  // Each call below carries its own level, so severity only selects which call
                  // runs. A value such as the 400 used by the loggers takes one of these calls
                  // only if it equals one of the constants.
                  if (severity == com.sap.tc.logging.Severity.DEBUG){
                     traceRecord = location.debugT( msg.formatNonLocalized());
                  }
                  if (severity == com.sap.tc.logging.Severity.PATH){
                     traceRecord = location.pathT( msg.formatNonLocalized());
                  }
                  if (severity == com.sap.tc.logging.Severity.INFO){
                     traceRecord = location.infoT( msg.formatNonLocalized());
                  }
                  if (severity == com.sap.tc.logging.Severity.WARNING){
                     traceRecord = location.warningT( msg.formatNonLocalized());
                  }
                  if (severity == com.sap.tc.logging.Severity.ERROR){
                     traceRecord = location.errorT( msg.formatNonLocalized());
                  }
                  if (severity == com.sap.tc.logging.Severity.FATAL){
                     traceRecord = location.fatalT( msg.formatNonLocalized());
                  }                 
               }
   
            }
         }
      }
      // Logging does not depend on whether anything was traced. msg must be non-null here, and
      // location and sublocation reach msg.log unchecked, so a null location is passed straight
      // through.
      if (logMsg){
         msg.log(severity, category, location, sublocation);      
      }
   
   } 
     

   /**
    * Builds an instance from a base message and its arguments, always passing RANGE, so the
    * superclass receives this class's range and not one chosen by the caller.
    */
   public DestinationTypeCreationMessage(BaseMsg baseMsg, Object[] args) {
      super(baseMsg, args, RANGE);
   }



}
