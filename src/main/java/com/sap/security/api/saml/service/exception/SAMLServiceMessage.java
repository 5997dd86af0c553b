/*
 * Holds the numbered message texts of the SAML service for errors, warnings and start and stop
 * notices. Each public constant pairs a four-character ID with an English text whose {n}
 * placeholders take values from the caller. Calling create() on a constant yields a message
 * object, as main shows. The constructor wraps such a definition and its argument values with the
 * fixed bundle prefix in the IDMessage superclass. By topic, IDs up to 0068 concern request,
 * artifact, SOAP and user handling, 0099 to 0129 configuration checks and locking, 0200 to 0207
 * service start, stop and configuration state, and 0300 to 0304 checks on received assertions and
 * redirects.
 */
package com.sap.security.api.saml.service.exception;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

/**
 * This class holds all message texts of the SAML Service.
 */
public class SAMLServiceMessage extends IDMessage {
    /**
     * Fixed serialization version of this message type. Java compares it on deserialization, so
     * changing it makes instances serialized with the old value fail to load with
     * InvalidClassException.
     */
    static final long serialVersionUID = 1667248459141593004L;

    /**
     * Bundle prefix handed to every instance by the constructor. The literal keys in the private
     * listing method below spell this prefix out, for example ASJ.saml11.sv0000 for ID 0000,
     * instead of referring to this constant. A change here therefore does not reach them.
     */
    public static final String PREFIX_IN_BUNDLE = "ASJ.saml11.sv";

    /**
     * In this file the digit in each MsgN type equals the number of placeholders {0} to {N-1} in
     * its text. This text has three placeholders, so it is a Msg3. The arguments are the class,
     * then the field, then the unsupported type.
     */
    public static final Msg3 ID0000_CONFIG_UNSUPPORTED_TYPE = new Msg3("0000",
        "Configuration class {0} has field {1} with type {2} which is not supported.", SAMLServiceMessage.class);

    /**
     * The placeholder order differs from the reading order. {0} is the class and {1} the field,
     * although the field is named first. {2} and {3} are the two accessor methods. Swapping the
     * first two arguments produces a misleading text.
     */
    public static final Msg4 ID0001_CONFIG_REFLECTION_ERROR = new Msg4("0001",
        "Reflection error during access to field {1} in class {0} with methods {2} and {3}.", SAMLServiceMessage.class);

    /**
     * Arguments: {0} is the class that could not be instantiated, {1} the field, and {2} the class
     * that declares the field.
     */
    public static final Msg3 ID0002_CONFIG_CLASS_INSTANTIATION = new Msg3("0002",
        "Exception when creating an instance of class {0} (field {1} in class {2}).", SAMLServiceMessage.class);

    /**
     * Here the field comes first ({0}) and the class second ({1}). This is the reverse of ID 0001,
     * so the two messages cannot take their arguments in the same order.
     */
    public static final Msg2 ID0003_CONFIG_FILE_ERROR = new Msg2("0003",
        "During processing of field {0} in class {1} (byte array) a stream exception has occurred.", SAMLServiceMessage.class);

    /**
     * Takes the URL as its single argument. URLs held in configuration fields are reported by ID
     * 0102 instead, which also names the field and the parser detail.
     */
    public static final Msg1 ID0004_MALFORMED_REQUEST_URL = new Msg1("0004",
        "The URL {0} cannot be evaluated because it is malformed.", SAMLServiceMessage.class);

    /**
     * Msg0 texts have no placeholders, so such a message is built without argument values, as main
     * does with this constant.
     */
    public static final Msg0 ID0007_START_SERVICE_FAILED = new Msg0("0007",
        "Failed to start the SAML Service.", SAMLServiceMessage.class);

    /**
     * 0008 refuses insecure access outright. 0014 covers insecure access that was let through
     * because a configuration setting allows it. In both, {0} is the item that was accessed.
     */
    public static final Msg1 ID0008_SSL_REQUIRED = new Msg1("0008",
        "The access to \"{0}\" must use a secure connection.", SAMLServiceMessage.class);

    /**
     * Covers a URL parameter that is absent and one given more than once; {0} names the parameter.
     */
    public static final Msg1 ID0009_URL_PARAMETER_ERROR = new Msg1("0009",
        "URL parameter {0} must be present with a single value.", SAMLServiceMessage.class);

    /**
     * {1} names the configuration setting and {2} its current value; together they explain why the
     * insecure access was accepted.
     */
    public static final Msg3 ID0014_SSL_RECOMMENDED = new Msg3("0014",
        "The access to \"{0}\" should use a secure connection, but was done using an insecure connection. This is currently possible because configuration setting \"{1}\"is set to \"{2}\".",
        SAMLServiceMessage.class);

    /**
     * The text announces that the offending database entry will be deleted, so it reports a
     * consequence as well as a mismatch. {2} is the stored type and {3} the expected one.
     */
    public static final Msg4 ID0015_WRONG_FIELD_TYPE = new Msg4("0015",
        "Configuration entry {0} in node {1} has field type {2}, but expected is {3}. The database entry will be deleted.",
        SAMLServiceMessage.class);
    
    /**
     * The SourceID must decode to 20 bytes. With the Hex: prefix that is 40 hex digits. With B64:
     * it is 28 Base64 characters: six full 3-byte groups give 24 characters, and the last 2 bytes
     * give 4 more, including one padding sign.
     */
    public static final Msg2 ID0016_SOURCEID_FORMAT = new Msg2("0016",
        "Field SourceID for the partner with key {0} must specify the 20 bytes of the source ID encoded in hexadecimal or Base64 notation (start with \"Hex:\"or \"B64:\") in correct format. Current value: {1}.",
        SAMLServiceMessage.class);

    /**
     * Reports the same condition as ID 0207 but puts the SourceID first ({0}) and the two partner
     * keys after it. 0207 puts the partners first and the SourceID last.
     */
    public static final Msg3 ID0018_SOURCEID_DUPLICATE = new Msg3("0018",
        "SourceID {0} is entered for multiple incoming partners (example: keys {1} and {2}).", SAMLServiceMessage.class);

    /**
     * Used when a SourceID extracted from incoming data matches no configured entry; {0} is that
     * SourceID.
     */
    public static final Msg1 ID0019_SOURCEID_UNKNOWN = new Msg1("0019", "No customizing entry for extracted sourceID {0}.",
        SAMLServiceMessage.class);

    /**
     * {2} is the moment of expiry and {3} the storage time in seconds. For an assertion kept 300
     * seconds, the text ends "after a storage time of 300 seconds."
     */
    public static final Msg4 ID0020_ASSERTION_EXPIRED = new Msg4("0020",
        "Assertion with key \"{0}\" (issued to partner with key \"{1}\") was deleted from the assertion store because it has expired at {2} after a storage time of {3} seconds.",
        SAMLServiceMessage.class);
    
    /**
     * Concerns outbound partners only; {0} is the key that has no configuration entry.
     */
    public static final Msg1 ID0023_PARTNER_NOT_FOUND = new Msg1("0023",
        "Outbound partner with key {0} cannot be found in the configuration.", SAMLServiceMessage.class);

    /**
     * 0024, 0025, 0036 and 0052 cover the ways a SOAP body can fail: more than one expected
     * element, an unexpected element, a status element, or no expected element at all. Here {0} is
     * the name of the expected element.
     */
    public static final Msg1 ID0024_SOAP_NUMBER_BODY_ELEMENTS = new Msg1("0024",
        "The incoming SOAP message contains more than a single \"{0}\" element. Only one is permitted.", SAMLServiceMessage.class);

    /**
     * {0} and {1} are the namespace prefix and the local name of the offending element, joined by
     * a colon in the text. {2} is the element that is permitted.
     */
    public static final Msg3 ID0025_SOAP_WRONG_BODY_ELEMENT = new Msg3("0025",
        "The incoming SOAP message contains element \"{0}:{1}\". Only {2} or \"Status...\" is permitted.", SAMLServiceMessage.class);

    /**
     * Keeps the destination name {0} apart from the URL {1} it was resolved to.
     */
    public static final Msg2 ID0026_HTTP_CONNECT_EXC = new Msg2("0026",
        "Failed to connect to destination \"{0}\" with URL \"{1}\".", SAMLServiceMessage.class);

    /**
     * The version is split over two placeholders, major {1} and minor {2}, so version 1.1 is
     * passed as 1 and 1. {0} names the item that carries the version.
     */
    public static final Msg3 ID0027_VERSION_MISMATCH = new Msg3("0027",
        "The {0} specifies version {1}.{2} which is  not supported.", SAMLServiceMessage.class);

    /**
     * The four arguments follow the SOAP Fault children in order: faultcode, faultstring,
     * faultactor, detail.
     */
    public static final Msg4 ID0028_SOAP_FAULT_RECEIVED = new Msg4("0028",
        "The response to a SOAP call contained a SOAP Fault element: FaultCode: {0}, FaultString: {1}, FaultActor: {2}, Detail: {3}",
        SAMLServiceMessage.class);

    /**
     * Used when a response's InResponseTo does not match the request; {0} is the request ID and
     * {1} the value received.
     */
    public static final Msg2 ID0029_WRONG_RESPONSE_ID = new Msg2("0029",
        "The response to request {0} has InResponseTo as {1}.", SAMLServiceMessage.class);
    
    /**
     * The StatusCode and StatusMessage of the SAML response go into {0} and {1}.
     */
    public static final Msg2 ID0030_SAML_RESPONSE_STATUS = new Msg2("0030",
        "Incoming SAML response has error status. StatusCode: {0}, StatusMessage: {1}.", SAMLServiceMessage.class);

    /**
     * {1} is the count found and {2} the count requested. A response with 0 assertions to a
     * request for 1 reads "contains 0 Assertion elements, but 1 were requested."
     */
    public static final Msg3 ID0031_RESPONSE_NUMBER_ASSERTION = new Msg3("0031",
        "The SAML Response with ID {0} contains {1} Assertion elements, but {2} were requested.", SAMLServiceMessage.class);

    /**
     * Only HTTP 200 and 500 are accepted, as SOAP over HTTP returns faults with status 500. Any
     * other code, such as 404, gets this text. Headers and body are wrapped in -->...<-- so that
     * empty values still show as "--><--".
     */
    public static final Msg4 ID0032_HTTP_RESPONSE_STATUS = new Msg4("0032",
        "SOAP call to destination \"{0}\" resulted in HTTP ResponseCode {1}. Expected are only 200 and 500. HTTP-Headers: -->{2}<--. Data: -->{3}<--.",
        SAMLServiceMessage.class);

    /**
     * Uses the same header and data layout as 0032, for a response whose content type is not
     * text/xml.
     */
    public static final Msg4 ID0033_HTTP_CONTENT_TYPE = new Msg4("0033",
        "SOAP call to destination \"{0}\" resulted in a response with content-type \"{1}\". Expected is \"text/xml\". HTTP-Headers: -->{2}<--. Data: -->{3}<--.",
        SAMLServiceMessage.class);

    /**
     * {1} is the location the response was read from. Unlike 0032 and 0033, the text has a headers
     * placeholder but no data placeholder.
     */
    public static final Msg3 ID0034_EXC_READ_HTTP = new Msg3("0034",
        "An exception occurred when reading the response of SOAP call to destination \"{0}\" at location \"{1}\". HTTP-Headers: -->{2}<--.",
        SAMLServiceMessage.class);

    /**
     * The interval {1} to {2} must contain the current time {3}. An assertion checked before its
     * start and one checked after its end both produce this text.
     */
    public static final Msg4 ID0035_ASSERTION_OUTDATED = new Msg4("0035",
        "Received assertion with ID {0} specifies a validity interval {1} to {2} that does not contain the current time {3}.",
        SAMLServiceMessage.class);

    /**
     * Unlike 0030, the error arrives as a status element directly under the SOAP body, not as the
     * status of a SAML response.
     */
    public static final Msg1 ID0036_STATUS_IN_BODY = new Msg1("0036",
        "The incoming SOAP message has a status element as child of the SOAP body. This indicates that the processing was not successfully carried out. Error element: \"{0}\".",
        SAMLServiceMessage.class);
    
    /**
     * Msg0: says only that the service cannot be reached, with no detail arguments.
     */
    public static final Msg0 ID0039_SAML_SERVICE_LOOKUP = new Msg0("0039",
        "The SAML Service could not be accessed. Make sure the service is started.", SAMLServiceMessage.class);

    /**
     * {1} and {2} repeat the HTTP headers and data, as in 0032, for a body that cannot be read as
     * a SOAP message.
     */
    public static final Msg3 ID0041_SOAP_UNMARSHAL_FAILED = new Msg3("0041",
        "SOAP call to destination \"{0}\" resulted in data that cannot be unmarshalled into a SOAP message. HTTP-Headers: -->{1}<--. Data: -->{2}<--.",
        SAMLServiceMessage.class);

    /**
     * Artifacts in one list are expected to share a SourceID; {1} and {2} are two SourceIDs that
     * differ.
     */
    public static final Msg3 ID0043_SOURCEID_DIFFERING = new Msg3("0043",
        "The list of artifacts {0} contains differing SourceIDs {1} and {2}.", SAMLServiceMessage.class);

    /**
     * The parenthesis defines an SSO assertion here: a Conditions element with validity dates plus
     * at least one AuthenticationStatement.
     */
    public static final Msg1 ID0044_NUMBER_SSO_ASSERTIONS = new Msg1("0044",
        "The SAML Response with ID {0} contains no SSO assertion (Conditions element with validity dates and at least one AuthenticationStatement).",
        SAMLServiceMessage.class);
    
    /**
     * Counterpart of 0024, for zero occurrences of the element named in {0}.
     */
    public static final Msg1 ID0052_SOAP_NO_BODY = new Msg1("0052",
        "The incoming SOAP message contains no {0} element.", SAMLServiceMessage.class);

    /**
     * Covers an artifact that has no entry in the assertion store, as happens after an expired
     * assertion is deleted under 0020.
     */
    public static final Msg1 ID0053_UNKNOWN_ARTIFACT = new Msg1("0053",
        "The assertion artifact \"{0}\" cannot be found in the assertion store.", SAMLServiceMessage.class);

    /**
     * {1} is the query user name recorded when the assertion was issued, and {2} the name of the
     * current caller.
     */
    public static final Msg3 ID0054_WRONG_CALLER_ID = new Msg3("0054",
        "The assertion with artifact \"{0}\" was issued to destination site with expected query user name \"{1}\", but the actual query user name is \"{2}\".",
        SAMLServiceMessage.class);

    /**
     * Lists three possible causes in one text and puts a log entry ID in {1}. Which cause applied
     * is found in that log entry, not in this text.
     */
    public static final Msg2 ID0055_ARTIFACT_UNRESOLVABLE = new Msg2("0055",
        "The assertion artifact \"{0}\" cannot be resolved. Possible reasons are: (a) Artifact unknown, (b) Assertion was issued to another destination, (c) Assertion expired. Details were written to a log entry with ID \"{1}\".",
        SAMLServiceMessage.class);

    /**
     * {2} is the expected type. Unlike 0015, the text does not carry the actual type found.
     */
    public static final Msg3 ID0056_ASSERTIONSTORE_WRONG_FIELD = new Msg3("0056",
        "The entry with key {0} in the assertion store does not have a field {1} with the expected type {2}.", SAMLServiceMessage.class);
    
    /**
     * The partner has an entry but is set to inactive, which differs from 0023, where no entry
     * exists.
     */
    public static final Msg1 ID0059_PARTNER_NOT_ACTIVE = new Msg1("0059",
        "An artifact from the partner with key \"{0}\" should be resolved, but this partner is currently in status \"inactive\" in the SAML configuration.",
        SAMLServiceMessage.class);

    /**
     * Covers resolution at another cluster node: {0} is the artifact and {1} the node.
     */
    public static final Msg2 ID0060_REMOTE_RETRIEVE_EXC = new Msg2("0060",
        "An exception occurred when trying to resolve artifact {0} at cluster node {1}.", SAMLServiceMessage.class);

    /**
     * {0} is the unrecognised message type and {1} the node that sent it.
     */
    public static final Msg2 ID0061_UNKNOWN_MESSAGE_TYPE = new Msg2("0061",
        "An inter cluster message with type {0} was received from cluster node {1}. This message type is unknown.", SAMLServiceMessage.class);

    /**
     * {0} is the configuration path whose handler threw the exception.
     */
    public static final Msg1 ID0062_CONFIG_HANDLER_EXC = new Msg1("0062",
        "The configuration handler for path {0} has thrown an exception.", SAMLServiceMessage.class);

    /**
     * 0063 reports that the service itself cannot be reached. 0064 reports that one destination
     * cannot be read from it.
     */
    public static final Msg1 ID0063_DESTINATIONS_SERVICE_NOT_FOUND = new Msg1("0063",
        "The service \"{0}\" could not be accessed.", SAMLServiceMessage.class);

    public static final Msg1 ID0064_DESTINATIONS_SERVICE_EXC = new Msg1("0064",
        "The destination with key \"{0}\" could not be read from the destinations service.", SAMLServiceMessage.class);
    
    /**
     * Msg0: the text names neither the user nor the thread.
     */
    public static final Msg0 ID0065_IN_SYSTEM_THREAD = new Msg0("0065",
        "The determination of user data is not possible when called from a system thread.", SAMLServiceMessage.class);
    
    /**
     * {0} is the name under which the security context object was requested.
     */
    public static final Msg1 ID0066_SECURITY_CONTEXT_NA = new Msg1("0066",
        "Unable to access security context object with name \"{0}\".", SAMLServiceMessage.class);

    /**
     * {1} is the actual principal class and {2} the class that carries the authentication method.
     */
    public static final Msg3 ID0067_PRINCIPAL_NO_AUTH_METHOD = new Msg3("0067",
        "The principal object that specifies the current user \"{0}\" is of class \"{1}\". Only principals of class \"{2}\" carry the information about the authentication method. A SAML assertion therefore cannot be issued.",
        SAMLServiceMessage.class);

    /**
     * {1} is the authentication method found on the principal, shown as it is, including the value
     * meaning no method was set.
     */
    public static final Msg2 ID0068_PRINCIPAL_NO_AUTH = new Msg2("0068",
        "The principal that identifies the current user \"{0}\" specifies authentication method \"{1}\", which means that the principal creator did not specify the method. Possibly it is the anonymous principal. A SAML assertion cannot be issued for such user.",
        SAMLServiceMessage.class);

    /**
     * Header for configuration errors. It names the path and the field, and its text announces
     * that a detailed message such as 0100 to 0107 follows.
     */
    public static final Msg2 ID0099_CONFIG_ERROR = new Msg2("0099",
        "The configuration of the SAML service contains errors. Path: \"{0}\", Field \"{1}\". Detailed message follows.",
        SAMLServiceMessage.class);
    
    /**
     * Each of 0100 to 0105 begins with the field name in {0}, so the field reads the same after
     * the 0099 header.
     */
    public static final Msg1 ID0100_CONFIG_PARAM_EMPTY = new Msg1("0100", "Field \"{0}\" must have a value.",
        SAMLServiceMessage.class);

    /**
     * Zero passes this rule. A value of -5 gives "Current value is -5."
     */
    public static final Msg2 ID0101_CONFIG_PARAM_NEGATIVE = new Msg2("0101",
        "Field \"{0}\" must have a non-negative value. Current value is {1}.", SAMLServiceMessage.class);

    /**
     * {2} carries the parser's explanation of why {1} is not a valid URL.
     */
    public static final Msg3 ID0102_MALFORMED_URL = new Msg3("0102", "Field \"{0}\" has value \"{1}\" which is no valid URL: {2}.",
        SAMLServiceMessage.class);

    /**
     * Covers a value without either prefix, for example 40 hex digits with no Hex: in front.
     */
    public static final Msg2 ID0103_SOURCEID_PREFIX = new Msg2("0103",
        "Field \"{0}\" has value \"{1}\" which does not start with either \"Hex:\" or \"B64:\".", SAMLServiceMessage.class);

    /**
     * {2} holds the reason the value could not be decoded, such as a character that is not a hex
     * digit after Hex:.
     */
    public static final Msg3 ID0104_SOURCEID_PARSING = new Msg3("0104",
        "Field \"{0}\" has value \"{1}\" which cannot be evaluated: {2}.", SAMLServiceMessage.class);

    /**
     * Worked example: "Hex:" followed by 38 hex digits decodes to 19 bytes, so {2} is 19 and the
     * value fails the 20-byte rule.
     */
    public static final Msg3 ID0105_SOURCEID_LENGTH = new Msg3("0105",
        "Field \"{0}\" has value \"{1}\" which corresponds to {2} bytes. Expected are 20 bytes.", SAMLServiceMessage.class);

    /**
     * 0106 covers a SourceID that is not properly filled, with only a hint about IssuerName. 0107
     * covers an empty SourceID where a proposal derived from IssuerName {0} can be shown in {1}.
     */
    public static final Msg0 ID0106_SOURCEID_EMPTY_NO_PROPOSAL = new Msg0("0106",
        "The parameter SourceID is not properly filled. For outbound partners: If parameter IssuerName is filled, the system will calculate a proposal.",
        SAMLServiceMessage.class);

    public static final Msg2 ID0107_SOURCEID_EMPTY_WITH_PROPOSAL = new Msg2("0107",
        "The parameter SourceID is empty. According to IssuerName \"{0}\", the system proposes to use \"{1}\".", SAMLServiceMessage.class);
    
    /**
     * Msg0: the exception itself has no placeholder in this text.
     */
    public static final Msg0 ID0111_CLEANUP_DAEMON_EXC = new Msg0("0111",
        "During execution of the Assertion Store Cleanup Daemon process an exception occurred.", SAMLServiceMessage.class);

    /**
     * {1} is the payload size found and {2} the size expected, which includes the cluster ID.
     */
    public static final Msg3 ID0112_ASSERTION_WITHOUT_CLUSTERID = new Msg3("0112",
        "The assertion artifact {0} contains a payload of {1} bytes, but {2} bytes are expected (carrying the cluster ID).",
        SAMLServiceMessage.class);

    /**
     * {1} is the responder URI carried in the typecode 2 artifact, shown in its encoded form.
     */
    public static final Msg2 ID0113_ASSERTIONTYPE2_UNSUPPORTED = new Msg2("0113",
        "The server does not support the alternative SAML Artifact with typecode 2. Received artifact: {0}, encoded responder URI: {1}.",
        SAMLServiceMessage.class);

    /**
     * 0114, 0115 and 0117 are the general failures of reading, writing and checking the
     * configuration. 0116 covers a check that found errors, so the write to the database was
     * refused.
     */
    public static final Msg0 ID0114_GET_CONFIG = new Msg0("0114",
        "An exception occurred during retrieval of the SAML configuration.", SAMLServiceMessage.class);

    public static final Msg0 ID0115_SET_CONFIG = new Msg0("0115",
        "An exception occurred during setting of the SAML configuration.", SAMLServiceMessage.class);

    /**
     * Points to the log of the Security component for the individual errors rather than listing
     * them.
     */
    public static final Msg0 ID0116_ERROR_IN_CONFIG = new Msg0("0116",
        "The SAML configuration that shall be set contains errors and cannot be written to database. See log of \"Security\" component.",
        SAMLServiceMessage.class);

    public static final Msg0 ID0117_CHECK_CONFIG = new Msg0("0117",
        "An exception occurred during checking of the SAML configuration.", SAMLServiceMessage.class);

    /**
     * {0} and {1} are the class and the toString() result of the unexpected check message.
     */
    public static final Msg2 ID0118_UNKNOWN_MSG_IN_CHECK = new Msg2("0118",
        "Check of SAML configuration issued unknown message type. Class: \"{0}\", toString: \"{1}\".", SAMLServiceMessage.class);

    /**
     * {1} lists all reserved names, so the user sees every name to avoid in the same text.
     */
    public static final Msg2 ID0119_FORBIDDEN_CONFIG_NAME = new Msg2("0119",
        "Name \"{0}\" cannot be used because this name is reserved internally. Reserved names: \"{1}\".", SAMLServiceMessage.class);

    /**
     * {1} lists all reserved characters.
     */
    public static final Msg2 ID0120_FORBIDDEN_CONFIG_CHAR = new Msg2("0120",
        "Name \"{0}\" cannot be used because it contains a reserved character. Reserved characters: \"{1}\".", SAMLServiceMessage.class);

    /**
     * {1} is the raw, not localized text of the failure, as the text itself states.
     */
    public static final Msg2 ID0121_RESPONDER_USER_UNKNOWN = new Msg2("0121",
        "The user configured as responder user (\"{0}\") cannot be found. Message text (not localized): {1}.", SAMLServiceMessage.class);

    /**
     * Same layout as 0121, for the callback destination; {1} is the text of the failure, which the
     * message marks as not localized.
     */
    public static final Msg2 ID0122_DESTINATION_UNKNOWN = new Msg2("0122",
        "The destination configured for source site callback (\"{0}\") cannot be found. Message text (not localized): {1}.", SAMLServiceMessage.class);

    /**
     * 0123 to 0129 cover the exclusive lock around configuration updates. 0123 is for checking out
     * while another user holds the lock, 0125 for an update with no lock, and 0126 for an update
     * while someone else holds it.
     */
    public static final Msg1 ID0123_CONFIG_LOCKED = new Msg1("0123",
        "The SAML Configuration is already checked out for update by user \"{0}\".", SAMLServiceMessage.class);

    /**
     * {0} describes the enqueue server operation that failed.
     */
    public static final Msg1 ID0124_LOCKSERVER_ERROR = new Msg1("0124",
        "An error occurred during execution of an enqueue server operation: \"{0}\".", SAMLServiceMessage.class);

    /**
     * Built from three concatenated literals. The private listing method below holds the same text
     * as a single literal, so an edit must be made in both places. The text names
     * readConfiguration(true) as the read that must come before an update.
     */
    public static final Msg1 ID0125_UPDATE_WITHOUT_LOCK = new Msg1("0125", "Update of the SAML Configuration is only allowed if an exclusive lock "
        + "is held by the current user \"{0}\". If this error appears in an SAP application: The lock entry was probably manually removed on the enqueue server. "
        + "If this error appears using the JMX interface of the SAML Service directly: Before updating the SAML Configuration the current data must be read with method \"readConfiguration(true)\".",
        SAMLServiceMessage.class);

    /**
     * {0} is the current user and {1} the user who holds the lock.
     */
    public static final Msg2 ID0126_UPDATE_FOREIGN_LOCK = new Msg2("0126",
        "Update of the SAML Configuration is only allowed if an exclusive lock is held by the current user \"{0}\", but currently this lock is held by user \"{1}\".",
        SAMLServiceMessage.class);

    public static final Msg0 ID0127_GET_DESTINATIONS = new Msg0("0127",
        "An exception occurred during determination of the available HTTP destinations in the destinations service.", SAMLServiceMessage.class);

    /**
     * {1} lists all supported versions.
     */
    public static final Msg2 ID0128_UNKNOWN_VERSION = new Msg2("0128",
        "Version \"{0}\" is not supported. Supported versions are: \"{1}\".", SAMLServiceMessage.class);

    /**
     * {0} is this server and {1} the recorded lock owner. {2} is the user the lock was set for,
     * which identifies the lock an operator has to remove.
     */
    public static final Msg3 ID0129_LOCK_REMOVAL_FAILED = new Msg3("0129",
        "Removal of lock failed. Possible reason: This server ({0}) is not the lock owner ({1}). Remove the lock manually (lock set for user \"{2}\").",
        SAMLServiceMessage.class);

    /**
     * 0200 to 0203 are lifecycle notices that take no arguments.
     */
    public static final Msg0 ID0200_SERVICE_STARTING = new Msg0("0200",
        "SAML Service starting.", SAMLServiceMessage.class);

    public static final Msg0 ID0201_SERVICE_STARTED = new Msg0("0201",
        "SAML Service started.", SAMLServiceMessage.class);

    public static final Msg0 ID0202_SERVICE_STOPPING = new Msg0("0202",
        "SAML Service stopping.", SAMLServiceMessage.class);
    
    public static final Msg0 ID0203_SERVICE_STOPPED = new Msg0("0203",
        "SAML Service stopped.", SAMLServiceMessage.class);

    /**
     * 0204 and 0205 report failures during start and stop. 0007 also reports a failed start, with
     * its own shorter text.
     */
    public static final Msg0 ID0204_START_EXCEPTION = new Msg0("0204",
        "The SAML Service could not be started because an exception occurred.", SAMLServiceMessage.class);

    public static final Msg0 ID0205_STOP_EXCEPTION = new Msg0("0205",
        "When stopping the SAML Service an exception occurred.", SAMLServiceMessage.class);
    
    /**
     * {0} names the logging category that holds the detailed messages, such as 0099 and its
     * follow-ups.
     */
    public static final Msg1 ID0206_CONFIG_ERROR = new Msg1("0206",
        "The SAML configuration has errors. Detailed messages were written to logging category \"{0}\".", SAMLServiceMessage.class);
    
    /**
     * Partner names go in {0} and {1} and the SourceID in {2}, the reverse of the order in 0018.
     */
    public static final Msg3 ID0207_DUPLICATE_SOURCEID = new Msg3("0207",
        "The SAML inbound partners \"{0}\" and \"{1}\" both specify the same SourceID \"{2}\".", SAMLServiceMessage.class);
    
    /**
     * {0} is the number of assertions received; any count other than one is covered by this text.
     */
    public static final Msg1 ID0300_TOO_MANY_ASSERTIONS = new Msg1("0300",
        "The SAMLLoginModule has received {0} assertions from the source site. Only one is expected.", SAMLServiceMessage.class);

    /**
     * {0} is the type of the Condition element found. The text forbids every such condition, not
     * just certain types.
     */
    public static final Msg1 ID0301_CONDITION_ELEMENT = new Msg1("0301",
        "The SAMLLoginModule found a Condition element of type {0} in the received assertion. No such conditions are allowed.",
        SAMLServiceMessage.class);

    /**
     * Covers two or more AuthenticationStatements in one assertion.
     */
    public static final Msg0 ID0302_ASSERTION_NUMBER_AUTH = new Msg0("0302",
        "The SAMLLoginModule found more than one AuthenticationStatement in the received assertion. Only a single one is allowed.",
        SAMLServiceMessage.class);

    public static final Msg0 ID0303_NO_NAMEIDENTIFIER = new Msg0("0303",
        "The SAMLLoginModule did not find a NameIdentifier element in  the received assertion.", SAMLServiceMessage.class);
    
    /**
     * {0} is the redirect target that the artifact receiver servlet refused.
     */
    public static final Msg1 ID0304_NONALLOWED_REDIRECT = new Msg1("0304", "The SAML artifact receiver servlet cannot perform redirection to target \"{0}\"", SAMLServiceMessage.class);

    /**
     * Wraps the message definition other and its argument values paramV, always with
     * PREFIX_IN_BUNDLE. Every message built through this class therefore carries the same bundle
     * prefix, whatever constant it comes from.
     */
    public SAMLServiceMessage(BaseMsg other, Object[] paramV) {
        super(other, paramV, PREFIX_IN_BUNDLE);
    }

    /**
     * Each call pairs a literal key, PREFIX_IN_BUNDLE followed by a constant's ID, with that
     * constant's text in the same order as the constants above. The keys are string literals, not
     * references to PREFIX_IN_BUNDLE. Adding a constant or editing a text therefore needs the
     * matching line here changed by hand.
     */
    private void neverCalledMethod() {
        // Never called; lists every message key together with its text.
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0000", "Configuration class {0} has field {1} with type {2} which is not supported.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0001", "Reflection error during access to field {1} in class {0} with methods {2} and {3}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0002", "Exception when creating an instance of class {0} (field {1} in class {2}).");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0003", "During processing of field {0} in class {1} (byte array) a stream exception has occurred.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0004", "The URL {0} cannot be evaluated because it is malformed.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0007", "Failed to start the SAML Service.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0008", "The access to \"{0}\" must use a secure connection.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0009", "URL parameter {0} must be present with a single value.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0014", "The access to \"{0}\" should use a secure connection, but was done using an insecure connection. This is currently possible because configuration setting \"{1}\"is set to \"{2}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0015", "Configuration entry {0} in node {1} has field type {2}, but expected is {3}. The database entry will be deleted.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0016", "Field SourceID for the partner with key {0} must specify the 20 bytes of the source ID encoded in hexadecimal or Base64 notation (start with \"Hex:\"or \"B64:\") in correct format. Current value: {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0018", "SourceID {0} is entered for multiple incoming partners (example: keys {1} and {2}).");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0019", "No customizing entry for extracted sourceID {0}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0020", "Assertion with key \"{0}\" (issued to partner with key \"{1}\") was deleted from the assertion store because it has expired at {2} after a storage time of {3} seconds.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0023", "Outbound partner with key {0} cannot be found in the configuration.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0024", "The incoming SOAP message contains more than a single \"{0}\" element. Only one is permitted.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0025", "The incoming SOAP message contains element \"{0}:{1}\". Only {2} or \"Status...\" is permitted.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0026", "Failed to connect to destination \"{0}\" with URL \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0027", "The {0} specifies version {1}.{2} which is  not supported.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0028", "The response to a SOAP call contained a SOAP Fault element: FaultCode: {0}, FaultString: {1}, FaultActor: {2}, Detail: {3}");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0029", "The response to request {0} has InResponseTo as {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0030", "Incoming SAML response has error status. StatusCode: {0}, StatusMessage: {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0031", "The SAML Response with ID {0} contains {1} Assertion elements, but {2} were requested.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0032", "SOAP call to destination \"{0}\" resulted in HTTP ResponseCode {1}. Expected are only 200 and 500. HTTP-Headers: -->{2}<--. Data: -->{3}<--.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0033", "SOAP call to destination \"{0}\" resulted in a response with content-type \"{1}\". Expected is \"text/xml\". HTTP-Headers: -->{2}<--. Data: -->{3}<--.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0034", "An exception occurred when reading the response of SOAP call to destination \"{0}\" at location \"{1}\". HTTP-Headers: -->{2}<--.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0035", "Received assertion with ID {0} specifies a validity interval {1} to {2} that does not contain the current time {3}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0036", "The incoming SOAP message has a status element as child of the SOAP body. This indicates that the processing was not successfully carried out. Error element: \"{0}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0039", "The SAML Service could not be accessed. Make sure the service is started.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0041", "SOAP call to destination \"{0}\" resulted in data that cannot be unmarshalled into a SOAP message. HTTP-Headers: -->{1}<--. Data: -->{2}<--.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0043", "The list of artifacts {0} contains differing SourceIDs {1} and {2}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0044", "The SAML Response with ID {0} contains no SSO assertion (Conditions element with validity dates and at least one AuthenticationStatement).");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0052", "The incoming SOAP message contains no {0} element.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0053", "The assertion artifact \"{0}\" cannot be found in the assertion store.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0054", "The assertion with artifact \"{0}\" was issued to destination site with expected query user name \"{1}\", but the actual query user name is \"{2}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0055", "The assertion artifact \"{0}\" cannot be resolved. Possible reasons are: (a) Artifact unknown, (b) Assertion was issued to another destination, (c) Assertion expired. Details were written to a log entry with ID \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0056", "The entry with key {0} in the assertion store does not have a field {1} with the expected type {2}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0059", "An artifact from the partner with key \"{0}\" should be resolved, but this partner is currently in status \"inactive\" in the SAML configuration.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0060", "An exception occurred when trying to resolve artifact {0} at cluster node {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0061", "An inter cluster message with type {0} was received from cluster node {1}. This message type is unknown.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0062", "The configuration handler for path {0} has thrown an exception.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0063", "The service \"{0}\" could not be accessed.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0064", "The destination with key \"{0}\" could not be read from the destinations service.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0065", "The determination of user data is not possible when called from a system thread.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0066", "Unable to access security context object with name \"{0}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0067", "The principal object that specifies the current user \"{0}\" is of class \"{1}\". Only principals of class \"{2}\" carry the information about the authentication method. A SAML assertion therefore cannot be issued.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0068", "The principal that identifies the current user \"{0}\" specifies authentication method \"{1}\", which means that the principal creator did not specify the method. Possibly it is the anonymous principal. A SAML assertion cannot be issued for such user.");
        // Configuration check texts start here, with the 0099 header followed by the field
        // messages from 0100 on.
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0099", "The configuration of the SAML service contains errors. Path: \"{0}\", Field \"{1}\". Detailed message follows.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0100", "Field \"{0}\" must have a value.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0101", "Field \"{0}\" must have a non-negative value. Current value is {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0102", "Field \"{0}\" has value \"{1}\" which is no valid URL: {2}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0103", "Field \"{0}\" has value \"{1}\" which does not start with either \"Hex:\" or \"B64:\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0104", "Field \"{0}\" has value \"{1}\" which cannot be evaluated: {2}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0105", "Field \"{0}\" has value \"{1}\" which corresponds to {2} bytes. Expected are 20 bytes.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0106", "The parameter SourceID is not properly filled. For outbound partners: If parameter IssuerName is filled, the system will calculate a proposal.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0107", "The parameter SourceID is empty. According to IssuerName \"{0}\", the system proposes to use \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0111", "During execution of the Assertion Store Cleanup Daemon process an exception occurred.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0112", "The assertion artifact {0} contains a payload of {1} bytes, but {2} bytes are expected (carrying the cluster ID).");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0113", "The server does not support the alternative SAML Artifact with typecode 2. Received artifact: {0}, encoded responder URI: {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0114", "An exception occurred during retrieval of the SAML configuration.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0115", "An exception occurred during setting of the SAML configuration.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0116", "The SAML configuration that shall be set contains errors and cannot be written to database. See log of \"Security\" component.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0117", "An exception occurred during checking of the SAML configuration.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0118", "Check of SAML configuration issued unknown message type. Class: \"{0}\", toString: \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0119", "Name \"{0}\" cannot be used because this name is reserved internally. Reserved names: \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0120", "Name \"{0}\" cannot be used because it contains a reserved character. Reserved characters: \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0121", "The user configured as responder user (\"{0}\") cannot be found. Message text (not localized): {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0122", "The destination configured for source site callback (\"{0}\") cannot be found. Message text (not localized): {1}.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0123", "The SAML Configuration is already checked out for update by user \"{0}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0124", "An error occurred during execution of an enqueue server operation: \"{0}\".");
        // This single literal equals the three concatenated pieces of the ID0125 text.
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0125", "Update of the SAML Configuration is only allowed if an exclusive lock is held by the current user \"{0}\". If this error appears in an SAP application: The lock entry was probably manually removed on the enqueue server. If this error appears using the JMX interface of the SAML Service directly: Before updating the SAML Configuration the current data must be read with method \"readConfiguration(true)\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0126", "Update of the SAML Configuration is only allowed if an exclusive lock is held by the current user \"{0}\", but currently this lock is held by user \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0127", "An exception occurred during determination of the available HTTP destinations in the destinations service.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0128", "Version \"{0}\" is not supported. Supported versions are: \"{1}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0129", "Removal of lock failed. Possible reason: This server ({0}) is not the lock owner ({1}). Remove the lock manually (lock set for user \"{2}\").");
        // Lifecycle and configuration-state texts 0200 to 0207 follow, in the same order as their
        // constants.
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0200", "SAML Service starting.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0201", "SAML Service started.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0202", "SAML Service stopping.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0203", "SAML Service stopped.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0204", "The SAML Service could not be started because an exception occurred.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0205", "When stopping the SAML Service an exception occurred.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0206", "The SAML configuration has errors. Detailed messages were written to logging category \"{0}\".");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0207", "The SAML inbound partners \"{0}\" and \"{1}\" both specify the same SourceID \"{2}\".");
        // Login module texts 0300 to 0303 and the redirect text 0304 end the list, matching the
        // last constants of the class.
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0300", "The SAMLLoginModule has received {0} assertions from the source site. Only one is expected.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0301", "The SAMLLoginModule found a Condition element of type {0} in the received assertion. No such conditions are allowed.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0302", "The SAMLLoginModule found more than one AuthenticationStatement in the received assertion. Only a single one is allowed.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0303", "The SAMLLoginModule did not find a NameIdentifier element in  the received assertion.");
        SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), "ASJ.saml11.sv0304", "The SAML artifact receiver servlet cannot perform redirection to target \"{0}\"");
    }
    
    /**
     * Builds a message from a Msg0 constant, so create() needs no argument values, and prints the
     * class definition code returned for it. Any exception from create() or the getter leaves main
     * through its throws clause.
     */
    public static void main(String[] args) throws Exception {
	  // Just print the class definition code of one of the messages
	  System.out.println(ID0007_START_SERVICE_FAILED.create().getMessageClassDefinitionCode());
    }
}
