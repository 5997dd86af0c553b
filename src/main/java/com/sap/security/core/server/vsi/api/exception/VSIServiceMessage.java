/*
 * Defines the message catalog for the virus scan service and the message objects built from it.
 * Each public static Msg0 to Msg4 constant pairs a four-digit key with a default text and the
 * class to instantiate; its create method collects the arguments and reaches the private static
 * create, which reflectively calls that class's (BaseMsg, Object[]) constructor. The constructor
 * hands the parent formatter a resource accessor that always answers with the default text, under
 * the key formed by the bundle prefix plus the four-digit key. getMessage maps a numeric scanner
 * return code to one of the argument-free constants by rebuilding its key and searching the public
 * fields. Instances can format themselves without a locale or write themselves to a logging
 * category with their message ID.
 */
package com.sap.security.core.server.vsi.api.exception;

import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.ResourceAccessor;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.SimpleLogger;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * Each instance is one concrete message: a pattern from the constants below plus the arguments it
 * was created with, which the inherited getArguments returns.
 */
public class VSIServiceMessage extends LocalizableTextFormatter {
	// localized texts are kept in the same place (in the same way) as the
	// default texts

	private static final long serialVersionUID = 1236892041592483055L;
	/**
	 * The fully qualified class name, passed by the public constructor as the bundle name.
	 */
	public static final String BUNDLE = VSIServiceMessage.class
			.getName();

	/** All messages have a prefix in the BUNDLE: */
	public static final String PREFIX_IN_BUNDLE = "ASJ.vscan.00";

	/** All messages have a prefix (which should be output): */
	public static final String PREFIX_IN_OUTPUT = "ASJ.vscan.00";

	/**
	 * Used by the static create to trace a failed reflective instantiation.
	 */
	private static final Location LOCATION = Location.getLocation(VSIServiceMessage.class);

	/** Internal message handling: */
	private BaseMsg _baseMsg;

	/**
	 * Prefix as reported by getPrefixInOutput; the public constructor sets it to PREFIX_IN_OUTPUT.
	 */
	private String _prefixInOutput;

	/**
	 * Prefix joined with the pattern key to form both the parent's message key and _messageID.
	 */
	private String _prefixInBundle;

	/**
	 * Full message ID, for example "ASJ.vscan.00" + "0503" gives "ASJ.vscan.000503"; log passes it
	 * to SimpleLogger.
	 */
	private String _messageID;

	/**
	 * Set to true in the constructor, so log takes the message-ID branch for every instance.
	 */
	private final boolean _usesMessageID;

	/** Common messages 000x stand alone */
	public static final Msg1 ID0001_GENERIC_EXCEPTION = new Msg1("0001",
			"Generic Exception: {0}", VSIServiceMessage.class);

	/**
	 * Takes one argument and prints it unchanged as the whole text.
	 */
	public static final Msg1 ID0002_EXCEPTION = new Msg1("0002", "{0}",
			VSIServiceMessage.class);

	/** Error messages for the VSIConfiguration */
	public static final Msg0 ID0100_NO_INSTANCE_AVAILABLE = new Msg0("0100",
			"No instance available.", VSIServiceMessage.class);

	/**
	 * Needs four arguments: {0} class, {1} field and {2}, {3} the two method names.
	 */
	public static final Msg4 ID0101_CONFIG_REFLECTION_ERROR = new Msg4("0101",
			"Reflection error during access to field {1} in class {0} with methods {2} and {3}.",
			VSIServiceMessage.class);

	/**
	 * Placeholder order differs from ID0101: {0} is the class being created, while {1} and {2} are
	 * the field and its owning class.
	 */
	public static final Msg3 ID0102_CONFIG_CLASS_INSTANTIATION = new Msg3(
			"0102",
			"Exception when creating an instance of class {0} (field {1} in class {2}).",
			VSIServiceMessage.class);

	/**
	 * Takes the field name first and its class second.
	 */
	public static final Msg2 ID0103_CONFIG_FILE_ERROR = new Msg2("0103",
			"During processing of field {0} in class {1} (byte array) a stream exception has occurred.",
			VSIServiceMessage.class);

	/**
	 * {0} is the class and {1} the method where the configuration manager access failed.
	 */
	public static final Msg2 ID0104_CONFIG_ACCESS_ERROR = new Msg2("0104",
			"Error during access to configuration manager in class {0} in method {1} .",
			VSIServiceMessage.class);

	public static final Msg2 ID0105_CONFIG_OBJECT_ERROR = new Msg2("0105",
			"Object {0} is not allowed to be passed for method {1}.",
			VSIServiceMessage.class);

	/**
	 * The two string literals are joined with a space at each side of the seam, so the joined text
	 * holds two spaces before "passed".
	 */
	public static final Msg2 ID0106_CONFIG_OBJECT_NULL = new Msg2("0106",
			"The object {0} is new and must first be created. Invalid object "
					+ " passed to method {1}.", VSIServiceMessage.class);

	/** Error from method implementation */
	public static final Msg2 ID0113_BAD_METHOD_INPUT = new Msg2("0113",
			"The provided input {0} for method {1} is not correct",
			VSIServiceMessage.class);

	/**
	 * Has no placeholders, so create takes no arguments.
	 */
	public static final Msg0 ID0114_WRONG_INSTANCE_PASSED = new Msg0("0114",
			"Wrong instance object passed.", VSIServiceMessage.class);

	/**
	 * The text states that the entry will be deleted, but deleting is left to the caller; this
	 * constant only carries the message.
	 */
	public static final Msg4 ID0115_WRONG_FIELD_TYPE = new Msg4("0115",
			"Configuration entry {0} in node {1} has field type {2}, but expected is {3}. The database entry will be deleted.",
			VSIServiceMessage.class);

	/**
	 * {0} is the configuration path whose handler threw.
	 */
	public static final Msg1 ID0116_CONFIG_HANDLER_EXC = new Msg1("0116",
			"The configuration handler for path {0} has thrown an exception.",
			VSIServiceMessage.class);

	/**
	 * {0} class, {1} field, {2} type name.
	 */
	public static final Msg3 ID0117_CONFIG_UNSUPPORTED_TYPE = new Msg3(
			"0117",
			"Configuration class {0} has field {1} with type {2} which is not supported.",
			VSIServiceMessage.class);

	/**
	 * {0} parameter name, {1} path.
	 */
	public static final Msg2 ID0118_CONFIG_PARAM_EMPTY = new Msg2("0118",
			"Configuration parameter {0} must have a value (path: {1}).",
			VSIServiceMessage.class);

	/**
	 * {1} is the offending value, shown unchanged, and {2} the path.
	 */
	public static final Msg3 ID0119_CONFIG_PARAM_NEGATIVE = new Msg3(
			"0119",
			"Configuration parameter {0} must have a non-negative value. Current value is {1} (path: {2}).",
			VSIServiceMessage.class);

	/**
	 * {2} carries the reason the adapter name was rejected.
	 */
	public static final Msg4 ID0120_CONFIG_VSA_NAME = new Msg4(
			"0120",
			"Configuration parameter {0} has value \"{1}\" which is no valid adapter name: {2} (path: {3}).",
			VSIServiceMessage.class);

	/**
	 * Same argument layout as ID0120, for a server name instead of an adapter name.
	 */
	public static final Msg4 ID0121_CONFIG_VSCAN_NAME = new Msg4(
			"0121",
			"Configuration parameter {0} has value \"{1}\" which is no valid \"Virus Scan Server\" name: {2} (path: {3}).",
			VSIServiceMessage.class);

	/**
	 * The text reports a fallback to en_US, but choosing that locale happens in the caller; {0}
	 * parameter, {1} path.
	 */
	public static final Msg2 ID0122_CONFIG_VSCAN_LOCALE = new Msg2("0122",
			"Configuration parameter {0} no valid locale: set default en_US (path: {1}).",
			VSIServiceMessage.class);

	/** Used for change logging within VSIConfiguration */
	public static final Msg4 ID0123_CHANGELOG_MODIFY = new Msg4("0123",
			"Virus Scan Provider: \"{0}\", attribute \"{1}\": Changed from \"{2}\" to \"{3}\"",
			VSIServiceMessage.class);

	/**
	 * {0} and {1} are joined with a slash to name the changed node; {2} is the added item and {3}
	 * its data.
	 */
	public static final Msg4 ID0124_CHANGELOG_ADD = new Msg4("0124",
			"Virus Scan Provider: \"{0}/{1}\": Added \"{2}\" with data \"{3}\"",
			VSIServiceMessage.class);

	/**
	 * Same layout as ID0124, with {3} holding the data as they were before removal.
	 */
	public static final Msg4 ID0125_CHANGELOG_REMOVE = new Msg4("0125",
			"Virus Scan Provider: \"{0}/{1}\": Removed \"{2}\" (data were \"{3}\")",
			VSIServiceMessage.class);

	/** Service messages */
	public static final Msg0 ID0200_SERVICE_STARTING = new Msg0("0200",
			"\"Virus Scan Provider\" service starting.",
			VSIServiceMessage.class);

	/**
	 * Shares the same plain texts with 0200, 0202 and 0203 and takes no arguments.
	 */
	public static final Msg0 ID0201_SERVICE_STARTED = new Msg0("0201",
			"\"Virus Scan Provider\" service started.",
			VSIServiceMessage.class);

	public static final Msg0 ID0202_SERVICE_STOPPING = new Msg0("0202",
			"\"Virus Scan Provider\" service stopping.",
			VSIServiceMessage.class);

	public static final Msg0 ID0203_SERVICE_STOPPED = new Msg0("0203",
			"\"Virus Scan Provider\" service stopped.",
			VSIServiceMessage.class);

	/**
	 * Carries no argument, so the exception itself has to be logged or attached separately.
	 */
	public static final Msg0 ID0204_START_EXCEPTION = new Msg0(
			"0204",
			"The \"Virus Scan Provider\" service could not be started because an exception occurred.",
			VSIServiceMessage.class);

	public static final Msg0 ID0205_STOP_EXCEPTION = new Msg0("0205",
			"When stopping the VSI Service an exception occurred.",
			VSIServiceMessage.class);

	/**
	 * {0} is the name of the logging category that received the detailed messages.
	 */
	public static final Msg1 ID0206_CONFIG_ERROR = new Msg1("0206",
			"The VSI configuration has errors. Detailed messages were written to logging category \"{0}\".",
			VSIServiceMessage.class);

	/**
	 * Takes no arguments.
	 */
	public static final Msg0 ID0207_SERVICE_NOT_STARTED = new Msg0("0207",
			"The \"Virus Scan Provider\" service is not started",
			VSIServiceMessage.class);

	/** Error messages jRFC */
	public static final Msg1 ID0300_VSI_SERVER_CONNECT = new Msg1("0300",
			"The server {0} could not be reached", VSIServiceMessage.class);

	/**
	 * {0} is the RFC error key and {1} its message text.
	 */
	public static final Msg2 ID0305_VSI_JRFC_ERROR = new Msg2("0305",
			"Received RFC error key {0} with message: {1}",
			VSIServiceMessage.class);

	/** Error messages VSI Service */
	public static final Msg1 ID0306_PROVIDER_NOT_AVAILABLE = new Msg1("0306",
			"Virus scan provider {0} does not exist.", VSIServiceMessage.class);

	/**
	 * {0} is the profile name for which neither group nor profile was found.
	 */
	public static final Msg1 ID0307_PROFILE_NOT_AVAILABLE_1 = new Msg1(
			"0307", "No group or profile available for profile {0}.",
			VSIServiceMessage.class);

	/**
	 * Same argument layout as ID0305, for conversion errors.
	 */
	public static final Msg2 ID0308_JRFC_CONVERSION_ERROR = new Msg2("0308",
			"RFC conversion error key {0} with message {1}",
			VSIServiceMessage.class);

	/**
	 * {0} is the rejected index and {1} the highest allowed index, for example arguments 7 and 4
	 * read "7 is in not suitable for 0-4".
	 */
	public static final Msg2 ID0309_INDEX_OUT_OF_RANGE = new Msg2("0309",
			"The passed index {0} is in not suitable for 0-{1}",
			VSIServiceMessage.class);

	/**
	 * Each of the following single-argument messages takes the name of the profile, group or
	 * provider concerned.
	 */
	public static final Msg1 ID0311_PROFILE_NOT_ACTIVE = new Msg1("0311",
			"Virus scan profile {0} is not active.", VSIServiceMessage.class);

	public static final Msg1 ID0312_PROFILE_NOT_AVAILABLE = new Msg1("0312",
			"Virus scan profile {0} does not exist.", VSIServiceMessage.class);

	public static final Msg1 ID0313_GROUP_NOT_AVAILABLE = new Msg1("0313",
			"Virus scan group {0} does not exist.", VSIServiceMessage.class);

	/**
	 * The three "default ... not available" messages take no arguments.
	 */
	public static final Msg0 ID0314_DEFAULTPROVIDER_NOT_AVAILABLE = new Msg0(
			"0314", "No default virus scan provider available.",
			VSIServiceMessage.class);

	public static final Msg0 ID0315_DEFAULTGROUP_NOT_AVAILABLE = new Msg0(
			"0315", "No default virus scan group available.",
			VSIServiceMessage.class);

	public static final Msg0 ID0316_DEFAULTPROFILE_NOT_AVAILABLE = new Msg0(
			"0316", "No default virus scan profile available.",
			VSIServiceMessage.class);

	/**
	 * Takes no arguments, so the profile concerned is not named in the text.
	 */
	public static final Msg0 ID0317_PROFILE_RECURSION = new Msg0("0317",
			"The recursive usage of a scan profile is not allowed.",
			VSIServiceMessage.class);

	/**
	 * {0} is the scanner group name.
	 */
	public static final Msg1 ID0318_NO_PROVIDER_IN_GROUP = new Msg1("0318",
			"No virus scan provider available for scanner group {0}",
			VSIServiceMessage.class);

	/**
	 * {0} is the profile name.
	 */
	public static final Msg1 ID0319_NO_PROFILE_STEPS = new Msg1("0319",
			"Virus scan profile {0} does not contain any steps.",
			VSIServiceMessage.class);

	/**
	 * Refers to an AND-linked profile and takes no arguments.
	 */
	public static final Msg0 ID0320_PROFILE_NOT_AVAILABLE_2 = new Msg0(
			"0320",
			"Not all steps of the virus scan profile (AND linkage) are available.",
			VSIServiceMessage.class);

	/**
	 * Single-argument form; ID0324 below adds a second argument for extra detail.
	 */
	public static final Msg1 ID0321_PROFILE_NOT_AVAILABLE_3 = new Msg1(
			"0321", "The virus scan profile {0} is not available.",
			VSIServiceMessage.class);

	/**
	 * {0} is the server name.
	 */
	public static final Msg1 ID0322_VSI_SERVER_HOST_DIFFERENT = new Msg1(
			"0322",
			"The virus scan server {0} is not running on local host",
			VSIServiceMessage.class);

	/**
	 * {1} is the cause, shown inside quotes.
	 */
	public static final Msg2 ID0323_VSI_PROVIDER_ERROR = new Msg2("0323",
			"Error in virus scan provider {0}, because of: \"{1}\".",
			VSIServiceMessage.class);

	/**
	 * {1} is appended after the sentence, so an empty argument leaves only the first sentence.
	 */
	public static final Msg2 ID0324_PROFILE_NOT_AVAILABLE_4 = new Msg2(
			"0324", "The virus scan profile {0} is not available. {1}",
			VSIServiceMessage.class);

	/** Notes during scan */
	public static final Msg1 ID0400_VSI_VIRUS_FOUND = new Msg1("0400",
			"The virus scan provider {0} found at least one infection",
			VSIServiceMessage.class);

	/**
	 * {1} is the number of infections; MessageFormat prints a Number argument using the locale's
	 * grouping.
	 */
	public static final Msg2 ID0401_VSI_VIRUS_FOUND_0 = new Msg2("0401",
			"The virus scan provider {0} found {1} infections",
			VSIServiceMessage.class);

	/**
	 * {0} is the virus name and {1} the object in which it was found.
	 */
	public static final Msg2 ID0402_VSI_VIRUS_FOUND_2 = new Msg2("0402",
			"The virus \"{0}\" was found in {1}!", VSIServiceMessage.class);

	/**
	 * The 0410 to 0412 group mirrors 0400 to 0402 for scan failures: provider, then object with
	 * one error text, then object with an error count.
	 */
	public static final Msg1 ID0410_VSI_SCAN_ERROR = new Msg1("0410",
			"The virus scan provider {0} failed during the scan",
			VSIServiceMessage.class);

	public static final Msg2 ID0411_VSI_SCAN_ERROR_0 = new Msg2("0411",
			"The virus scan for {0} failed with error \"{1}\".",
			VSIServiceMessage.class);

	public static final Msg2 ID0412_VSI_SCAN_ERROR_1 = new Msg2("0412",
			"The virus scan for {0} failed with {1} error(s).",
			VSIServiceMessage.class);

	/**
	 * The 0413 to 0415 group follows the same pattern for active content.
	 */
	public static final Msg1 ID0413_VSI_ACTIVE_CONTENT = new Msg1("0413",
			"The virus scan provider {0} found active content.",
			VSIServiceMessage.class);

	public static final Msg2 ID0414_VSI_ACTIVE_CONTENT_0 = new Msg2("0414",
			"Active content found in {0}. Block it because of: \"{1}\".",
			VSIServiceMessage.class);

	public static final Msg2 ID0415_VSI_ACTIVE_CONTENT_1 = new Msg2("0415",
			"Active content found in {0}. Block for {1} object(s).",
			VSIServiceMessage.class);

	/**
	 * The 0416 to 0418 group follows the same pattern for policy blocks.
	 */
	public static final Msg1 ID0416_VSI_POLICY_BLOCK = new Msg1("0416",
			"The virus scan provider {0} blocked the content because of a policy.",
			VSIServiceMessage.class);

	public static final Msg2 ID0417_VSI_POLICY_BLOCK_0 = new Msg2("0417",
			"The content in {0} was blocked because of: \"{1}\".",
			VSIServiceMessage.class);

	public static final Msg2 ID0418_VSI_POLICY_BLOCK_1 = new Msg2("0418",
			"Block content in {0} because of a policy setting. Block for {1} object(s).",
			VSIServiceMessage.class);

	/** Note from scanner registry */
	public static final Msg0 ID0451_VSI_NOT_SCAN = new Msg0("0451",
			"The passed object was not scanned.", VSIServiceMessage.class);

	/**
	 * Same as ID0451 but quotes the scan engine's text as {0}.
	 */
	public static final Msg1 ID0452_VSI_NOT_SCAN = new Msg1("0452",
			"The passed object was not scanned. Message from the scan engine: \"{0}\"",
			VSIServiceMessage.class);

	/**
	 * {0} names the parameter for which null came back.
	 */
	public static final Msg1 ID0453_VSI_NULL_PARAM = new Msg1("0453",
			"The used adapter returned a null parameter for {0}.",
			VSIServiceMessage.class);

	/**
	 * {0} is the parameter type and {1} what it was used for.
	 */
	public static final Msg2 ID0454_VSI_PARAMETERTYPE_UNKNOWN = new Msg2(
			"0454", "The parameter type {0} for {1} is not supported!",
			VSIServiceMessage.class);

	public static final Msg2 ID0455_VSI_PARAMETER_UNKNOWN = new Msg2("0455",
			"The parameter {0} for {1} is not supported!",
			VSIServiceMessage.class);

	/**
	 * {0} name, {1} value, {2} expected type.
	 */
	public static final Msg3 ID0456_VSI_INVALID_PARAMETER_VALUE = new Msg3(
			"0456", "The parameter {0} with value {1} is not type of {2}.",
			VSIServiceMessage.class);

	/**
	 * {0} is the error text from the failed adapter start.
	 */
	public static final Msg1 ID0457_VSI_LOAD_POOL_FAILED = new Msg1("0457",
			"The adapter start failed with error: \"{0}\"",
			VSIServiceMessage.class);

	/** Return codes from the adapter */
	public static final Msg0 ID0500_VSI_OK = new Msg0("0500",
			"No error, no virus.", VSIServiceMessage.class);

	/**
	 * getMessage maps non-negative return codes to this block: 1 gives key 0501, 26 gives 0526,
	 * and 0 gives 0500 (ID0500_VSI_OK).
	 */
	public static final Msg0 ID0501_VSI_E_NO_SPACE = new Msg0("0501",
			"Resource problem: no memory,disk space,handle,etc. avail.",
			VSIServiceMessage.class);

	public static final Msg0 ID0502_VSI_E_NULL_PARAM = new Msg0("0502",
			"NULL parameter was supplied to function, where not allowed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0503_VSI_E_INVALID_PARAM = new Msg0("0503",
			"At least one parameter is invalid.", VSIServiceMessage.class);

	public static final Msg0 ID0504_VSI_E_INVALID_HANDLE = new Msg0("0504",
			"Handle to adapter invalid.", VSIServiceMessage.class);

	public static final Msg0 ID0505_VSI_E_NOT_INITIALISED = new Msg0("0505",
			"The adapter startup routine failed. Initialization failed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0506_VSI_E_EXPIRED = new Msg0("0506",
			"Engine or driver(s) out of date - need update.",
			VSIServiceMessage.class);

	public static final Msg0 ID0507_VSI_E_LOAD_FAILED = new Msg0("0507",
			"Loading engine or another library failed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0508_VSI_E_BAD_EXPRESSION = new Msg0("0508",
			"The passed regular expression contains a bad expression.",
			VSIServiceMessage.class);

	public static final Msg0 ID0509_VSI_E_DRIVER_FAILED = new Msg0("0509",
			"Loading the driver(s) failed or invalid driver.",
			VSIServiceMessage.class);

	public static final Msg0 ID0510_VSI_E_NOT_SUPPORTED = new Msg0("0510",
			"Action type or parameter setting is not supported by this adapter.",
			VSIServiceMessage.class);

	public static final Msg0 ID0511_VSI_E_INVALID_SCANOBJECT = new Msg0(
			"0511",
			"Not correct object, such as \"c:\" for scanFile.",
			VSIServiceMessage.class);

	public static final Msg0 ID0512_VSI_E_CIO_FAILED = new Msg0("0512",
			"Client I/O callback failed. Scan could not be performed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0513_VSI_E_SCAN_FAILED = new Msg0("0513",
			"See ScanError, any scan problem during action occurred.",
			VSIServiceMessage.class);

	/**
	 * The text states this is a warning rather than an error, but the object is built the same way
	 * as the error messages.
	 */
	public static final Msg0 ID0514_VSI_E_NOT_SCANNED = new Msg0("0514",
			"Not an error, but a warning for the caller.",
			VSIServiceMessage.class);

	public static final Msg0 ID0515_VSI_E_END_FAILED = new Msg0("0515",
			"Termination/unload of VSA (engine) failed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0516_VSI_E_N_PROGRESS = new Msg0("0516",
			"VsaCleanup was not possible, a thread is still running.",
			VSIServiceMessage.class);

	public static final Msg0 ID0517_VSI_E_CBC_TERMINATED = new Msg0("0517",
			"Callback action was terminated by user.",
			VSIServiceMessage.class);

	public static final Msg0 ID0518_VSI_E_VSA_LOAD_FAILED = new Msg0("0518",
			"Load of the VSA failed, might not correct version.",
			VSIServiceMessage.class);

	public static final Msg0 ID0519_VSI_E_INVALID_PARAM_TYPE = new Msg0(
			"0519", "This parameters has another type a requested.",
			VSIServiceMessage.class);

	public static final Msg0 ID0520_VSI_E_PARAM_UNSUPPORTED = new Msg0(
			"0520",
			"At least one parameter is not supported or unknown.",
			VSIServiceMessage.class);

	public static final Msg0 ID0521_VSI_E_SCANPAR_UNSUPPORTED = new Msg0(
			"0521",
			"The scan action is not supported by VSA, e.g. VsiClean.",
			VSIServiceMessage.class);

	public static final Msg0 ID0522_VSI_E_OBJPAR_UNSUPPORTED = new Msg0(
			"0522",
			"At least one object type is not supported by VSA, e.g. scanBytes.",
			VSIServiceMessage.class);

	public static final Msg0 ID0523_VSI_E_CONVERSION_FAILED = new Msg0(
			"0523", "The internal character conversion failed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0524_VSI_E_XML_CONFIG_FAILED = new Msg0(
			"0524",
			"At least one XML based configuration action failed.",
			VSIServiceMessage.class);

	public static final Msg0 ID0525_VSI_E_INVALID_ENUM_INDEX = new Msg0(
			"0525",
			"At least one \"enumerator\" function was called with an invalid index.",
			VSIServiceMessage.class);

	public static final Msg0 ID0526_VSI_E_BUFFER_TOO_SHORT = new Msg0(
			"0526",
			"The provided buffer to the function was too short.",
			VSIServiceMessage.class);

	public static final Msg0 ID0527_VSI_E_NO_SCANINFO = new Msg0("0527",
			"There is no extra information about the error available.",
			VSIServiceMessage.class);

	/** Scan info from the VSA related to a scan */
	public static final Msg0 ID0601_VSI_E_CLEAN_OK = new Msg0("0601",
			"Repair/clean of object was OK, object cleaned.",
			VSIServiceMessage.class);

	/**
	 * getMessage maps negative codes to this block by their absolute value: -2 gives key 0602, -6
	 * gives 0606.
	 */
	public static final Msg0 ID0602_VSI_E_VIRUS_FOUND = new Msg0("0602",
			"Malicious object found.", VSIServiceMessage.class);

	public static final Msg0 ID0603_VSI_E_MACRO_FOUND = new Msg0("0603",
			"Found active content, which is forbidden by policy settings.",
			VSIServiceMessage.class);

	public static final Msg0 ID0604_VSI_E_PATTERN_FOUND = new Msg0("0604",
			"Found one pattern match, which is forbidden by policy settings.",
			VSIServiceMessage.class);

	public static final Msg0 ID0605_VSI_E_CLEAN_FAILEDD = new Msg0("0605",
			"Repair (cleaning) of object failed.", VSIServiceMessage.class);

	public static final Msg0 ID0606_VSI_E_BLOCKED_BY_POLICY = new Msg0(
			"0606",
			"Block object because of current policy settings.",
			VSIServiceMessage.class);

	/**
	 * Pattern for messages without placeholders; N in MsgN is the number of arguments its public
	 * create accepts.
	 */
	public static class Msg0 extends BaseMsg {
		/**
		 * Package-private, unlike the private serialVersionUID of the outer class.
		 */
		static final long serialVersionUID = 4031012816233914077L;

		public Msg0(String ID, String defaultText, Class creator) {
			super(ID, defaultText, creator);
		}

		public VSIServiceMessage create() {
			// Passes an empty array, so getArguments yields zero elements.
			return super.create(new Object[] {});
		}

		/**
		 * Reachable only within the outer class; getMessage uses it to attach the return code and
		 * the field-name suffix as arguments to an otherwise argument-free text.
		 */
		private VSIServiceMessage create(Integer vsRC, String vsRC_KEY) {
			return super.create(new Object[] { vsRC, vsRC_KEY });
		}
	}

	/**
	 * Single-argument pattern; create wraps the value in a one-element array.
	 */
	public static class Msg1 extends BaseMsg {
		static final long serialVersionUID = -7409816605729206270L;

		public Msg1(String ID, String defaultText, Class creator) {
			super(ID, defaultText, creator);
		}

		public VSIServiceMessage create(Object arg0) {
			return super.create(new Object[] { arg0 });
		}
	}

	/**
	 * Two-argument pattern; argument order matches {0} and {1} in the default text.
	 */
	public static class Msg2 extends BaseMsg {
		static final long serialVersionUID = 2181596398908618677L;

		public Msg2(String ID, String defaultText, Class creator) {
			super(ID, defaultText, creator);
		}

		public VSIServiceMessage create(Object arg0, Object arg1) {
			return super.create(new Object[] { arg0, arg1 });
		}
	}

	/**
	 * Three-argument pattern.
	 */
	public static class Msg3 extends BaseMsg {
		static final long serialVersionUID = -154399007875051987L;

		public Msg3(String ID, String defaultText, Class creator) {
			super(ID, defaultText, creator);
		}

		public VSIServiceMessage create(Object arg0, Object arg1, Object arg2) {
			return super.create(new Object[] { arg0, arg1, arg2 });
		}
	}

	/**
	 * Four-argument pattern.
	 */
	public static class Msg4 extends BaseMsg {
		static final long serialVersionUID = 3235532093527769493L;

		public Msg4(String ID, String defaultText, Class creator) {
			super(ID, defaultText, creator);
		}

		public VSIServiceMessage create(Object arg0, Object arg1, Object arg2,
				Object arg3) {
			return super.create(new Object[] { arg0, arg1, arg2, arg3 });
		}
	}

	/**
	 * Holds the immutable data of one pattern: key, default text and the class instantiated by
	 * create.
	 */
	public abstract static class BaseMsg implements Serializable {
		static final long serialVersionUID = -7366176275557258899L;

		/**
		 * Four-digit key such as "0503"; it is joined with the bundle prefix and compared by
		 * getMessage.
		 */
		private String _key;

		private String _defaultText;

		/**
		 * Must offer a public (BaseMsg, Object[]) constructor, otherwise the static create returns
		 * null.
		 */
		private Class _implementingClass;

		/**
		 * Private, so only the nested MsgN classes can extend BaseMsg.
		 */
		private BaseMsg(String key, String defaultText, Class implementor) {
			_key = key;
			_defaultText = defaultText;
			_implementingClass = implementor;
		}

		public String getKey() {
			return _key;
		}

		public String getDefaultText() {
			return _defaultText;
		}

		/**
		 * Every constant shown passes VSIServiceMessage.class here.
		 */
		public Class getImplementingClass() {
			return _implementingClass;
		}

		/**
		 * Shared by all MsgN create methods; the result is null when reflective construction
		 * fails.
		 */
		private VSIServiceMessage create(Object[] parameters) {
			return VSIServiceMessage.create(this, parameters);
		}

		/**
		 * Used in the failure report built by the static create.
		 */
		public String toString() {
			return "BaseMsg [Key = \"" + _key + "\", DefaultText = \""
					+ _defaultText + "\", ImplementingClass = \""
					+ _implementingClass.getName() + "\"]";
		}
	}

	/*
	 * ====================================================================
	 * Additional methods ====================================================================
	 */

	private static VSIServiceMessage create(BaseMsg pattern, Object[] args) {
		// Method name passed to the trace call below.
		final String METHOD = "create()";

		try {
			// Generic instance creation
			Class messageClass = pattern.getImplementingClass();
			// Looks up the public constructor with exactly the parameter types BaseMsg and
			// Object[].
			Constructor constructor = messageClass.getConstructor(new Class[] {
					BaseMsg.class, Object[].class });
			// The args array is passed as one element of the argument array, so it arrives as the
			// constructor's Object[] parameter and is not spread out.
			return (VSIServiceMessage) constructor.newInstance(new Object[] {
					pattern, args });
		} catch (Exception e) {
			// Should never happen
			StringBuffer out = new StringBuffer();
			// Builds a text of the pattern and each argument, for example Arg0 = "x".
			out
					.append("The creation of an VSIMessage failed. Technical data: ");
			out.append(pattern.toString());
			// Each shown caller passes an array literal, so args is non-null here.
			for (int i = 0; i < args.length; i++)
				out.append("Arg" + i + " = \"" + args[i] + "\" ");
			// Traces the exception at severity 500 through LOCATION, then returns null, so callers
			// of any create method must be prepared for null.
			LOCATION.traceThrowable(500, METHOD, null, e);

			return null;
		}
	}

	/**
	 * Creates a message with the given arguments.
	 */
	public VSIServiceMessage(BaseMsg pattern, Object[] arguments) {
		// Fixes the bundle name and both prefixes to the class constants.
		this(pattern, arguments, BUNDLE, PREFIX_IN_BUNDLE, PREFIX_IN_OUTPUT);
	}

	/**
	 * Lets subclasses pass their own bundle prefix and output prefix.
	 */
	protected VSIServiceMessage(BaseMsg pattern, Object[] arguments,
			String filename, String prefixInBundle, String prefixInOutput) {
		// Parent class initialization; the default text is supplied by a
		// dummy resource accessor
		super(new DummyResourceAccessor(pattern.getDefaultText()),
				prefixInBundle + pattern.getKey(), arguments);

		// Kept so formatNonLocalized and log can reach the default text.
		_baseMsg = pattern;
		_prefixInBundle = prefixInBundle;
		_prefixInOutput = prefixInOutput;
		// Same string as the key given to the parent constructor above.
		_messageID = _prefixInBundle + _baseMsg.getKey();
		// Fixed for every instance built through this constructor.
		_usesMessageID = true;
	}

	/**
	 * Tries to find a message for the given return code of the virus scanner.
	 * For this it walks through the Msg0 fields of this class and looks for
	 * the key derived from the return code.
	 * 
	 * @param vsRC
	 *            the return code
	 * @return the appropriate VSIServiceMessage, <code>null</code> if none is
	 *         found
	 */
	public static VSIServiceMessage getMessage(int vsRC) {
		// A null collection counts as "no additional information", so the code lookup always runs.
		return getMessage(null, vsRC);
	}

	/**
	 * Tries to find a message for the given return code of the virus scanner.
	 * For this it walks through the Msg0 fields of this class and looks for
	 * the key derived from the return code. A message is only searched if no
	 * additional information is given.
	 * 
	 * @param info
	 *            a Collection containing additional information
	 * @param vsRC
	 *            the return code
	 * @return the appropriate VSIServiceMessage, <code>null</code> if none is
	 *         found
	 */
	public static VSIServiceMessage getMessage(Collection info, int vsRC) {
		// Returns null without searching when info holds any element; otherwise it rebuilds the
		// key and scans the public Msg0 fields.
		VSIServiceMessage result;
		Field[] fields;
		Msg0 fieldMsg;
		String key;
		Object object;

		// Created only so that getClass below yields the class whose public fields are scanned.
		object = ID0500_VSI_OK.create();
		// The key always starts with "0", followed by the block digit and a two-digit code.
		if (info == null || info.isEmpty()) {
			key = "0";
			// Non-negative codes fall into the 05xx block of adapter return codes.
			if (vsRC >= 0) {
				// return code
				if (vsRC > 9) {
					// Two-digit codes are appended as they are: 12 gives "0512"; a three-digit
					// code such as 100 gives "05100", which matches no key, so null is returned.
					key = key.concat("5".concat(String.valueOf(vsRC)));
				} else {
					// One-digit codes get a leading zero: 3 gives "0503".
					key = key.concat("50".concat(String.valueOf(vsRC)));
				}
			} else {
				// scan info
				if (vsRC < -9) {
					// Negative codes are negated into the 06xx scan-info block: -12 gives "0612",
					// for which no constant exists, so the result is null.
					key = key.concat("6".concat(String.valueOf(0 - vsRC)));
				} else {
					// For example -2 gives "0602" (ID0602_VSI_E_VIRUS_FOUND).
					key = key.concat("60".concat(String.valueOf(0 - vsRC)));
				}
			}
			// getFields returns only public fields, which includes every ID constant.
			fields = object.getClass().getFields();
			// Walks from last to first; keys are unique among the Msg0 constants, so the direction
			// does not change which one matches.
			for (int i = fields.length - 1; i >= 0; i--) {
				// Skips the Msg1 to Msg4 constants and the String and long fields.
				if (Msg0.class.isAssignableFrom(fields[i].getType())) {
					try {
						// For a static field the argument of Field.get is ignored, so any object
						// works here.
						fieldMsg = (Msg0) fields[i]
								.get(VSIServiceMessage.class.getClass());
						if (fieldMsg.getKey().equals(key)) {
							// substring(7) cuts off the seven characters "IDnnnn_", so
							// ID0503_VSI_E_INVALID_PARAM yields "VSI_E_INVALID_PARAM"; the return
							// code and this name become the message's two arguments.
							return fieldMsg.create(new Integer(vsRC), fields[i]
									.getName().substring(7));
						}
					} catch (Exception e) {
						// ignored, continue with the next field
					}
				}
			}
		}

		// default
		result = null;
		// Reached when info is non-empty or no Msg0 constant has the computed key.
		return result;
	}

	/**
	 * Method to format the message
	 */
	public String formatNonLocalized() {

		// Uses the pattern's default text directly, bypassing the resource accessor and any
		// locale.
		String defaultText = _baseMsg.getDefaultText();
		// The array passed at construction; for a Msg0 from getMessage it holds the code and name,
		// which a text without placeholders simply does not print.
		Object[] arguments = getArguments();

		// MessageFormat treats single quotes as escape characters, so a default text containing an
		// apostrophe would print differently from its literal form.
		MessageFormat format = new MessageFormat(defaultText);
		try {
			// Extra arguments are ignored and missing ones leave "{n}" in the output.
			return format.format(arguments);
		} catch (IllegalArgumentException e) {
			// Instead of throwing, returns a marker text naming the key, the raw text and the
			// arguments.
			StringBuffer b = new StringBuffer();
			b.append("***Formatting error: ID='" + getPatternKey()
					+ "', Text='" + defaultText + "', Arguments: [");
			// Separates the arguments with ", " and wraps each in single quotes, for example ['a',
			// 'b'].
			for (int i = 0; i < arguments.length; i++) {
				if (i != 0) {
					b.append(", ");
				}
				b.append("'");
				b.append((String) arguments[i]);
				b.append("'");
			}
			b.append("].");
			return b.toString();
		}
	}

	public String getPrefixInOutput() {
		return _prefixInOutput;
	}

	public String getPrefixInBundle() {
		return _prefixInBundle;
	}

	/**
	 * Bundle prefix plus four-digit key, fixed at construction.
	 */
	public String getMessageID() {
		return _messageID;
	}

	/**
	 * Gives callers access to the key and default text of the pattern used.
	 */
	public BaseMsg getBaseMsg() {
		return _baseMsg;
	}

	/**
	 * @return the ID of the created log record, or a note that the category
	 *         is not active.
	 */
	public String log(int severity, Category category, Location location,
			String sublocation) {
		LogRecord record = null;

		// Nothing is logged when the category does not accept this severity; record stays null.
		if (category.beLogged(severity)) {
			// Always true for instances from the constructors shown, so logging goes through
			// SimpleLogger with the message ID.
			if (_usesMessageID) {
				// Log with message ID
				record = SimpleLogger.log(severity, category, location,
						getMessageID(), getBaseMsg().getDefaultText(),
						getArguments());
			} else {
				// Log outside of bundle
				record = category.logT(severity, location, sublocation,
						getBaseMsg().getDefaultText(), getArguments());
			}
		}

		// A null record, whether the category was inactive or nothing was logged, produces the
		// explanatory text instead of an ID.
		if (record != null) {
			return record.getId().toString();
		} else {
			return "[No log created, because category \"" + category.getName()
					+ "\" not active]";
		}
	}

	/**
	 * Makes the parent formatter resolve every key to the same default text, so localized output
	 * equals the default text whatever the locale or key.
	 */
	private static class DummyResourceAccessor extends ResourceAccessor {
		private static final long serialVersionUID = -7863217003154522588L;
		private final String text;

		public DummyResourceAccessor(String myText) {
			// Registers under this class's name, matching BUNDLE.
			super(VSIServiceMessage.class.getName());
			text = myText;
		}

		/**
		 * Ignores both the locale and the key and always returns the text given to the
		 * constructor.
		 */
		public String getMessageText(Locale arg0, String arg1) {
			return text;
		}

	}
}
