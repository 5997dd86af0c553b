/*
 * Defines the catalogue of log and error messages for the XML binding code. Each public constant
 * pairs a four-digit code with a text whose {n} placeholders are filled from arguments, and the
 * digit in its type (Msg0 to Msg4) equals the number of distinct placeholders in that text. The
 * constants are built once when the class loads and are shared by all callers. The constructor
 * takes one of them with its arguments and passes both to IDMessage along with the bundle prefix.
 * Codes run from 0000 to 0042 with no gaps or repeats, and main prints definition code generated
 * from one message.
 */
package com.sap.security.core.server.xmlbind.exception;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

/**
 * This class manages the XML Binder Log Entry Messages. Each constant of type
 * "Msg0" to "Msg4" describes one log entry with its unique message id.
 */
public class XMLBindMessage extends IDMessage {

	/**
	 * Java serialization uses this as the stream version id for instances. Changing it makes
	 * earlier serialized instances fail to deserialize into this class.
	 */
	static final long serialVersionUID = -3820470175839053975L;

	/**
	 * Appending a four-digit code gives the full message id, built the same way as in the log
	 * calls further down. For example, "ASJ.secxmlb.00" + "0042" gives "ASJ.secxmlb.000042". The
	 * constructor also passes this prefix to IDMessage, so editing it changes every id at once.
	 */
	public final static String PREFIX_IN_BUNDLE = "ASJ.secxmlb.00";

	/**
	 * The four arguments form two colon-joined pairs: the first pair names the extending element,
	 * and the second names the unknown element it extends. Each code and text in these constants
	 * is repeated word for word in a SimpleLogger.log call below, so keep the two in step when
	 * editing either.
	 */
	public final static Msg4 ID0000_BROKEN_INHERITANCE = new Msg4("0000",
			"The element {0}:{1} claims to extend element {2}:{3}, but this type is unknown.",
			XMLBindMessage.class);

	public final static Msg1 ID0001_CLASS_INSTANTIATION = new Msg1("0001",
			"Failed to instantiate an object of type {0} dynamically.",
			XMLBindMessage.class);

	/**
	 * The single argument names the element or type that appears more than once.
	 */
	public final static Msg1 ID0002_DUPLICATE_TYPE = new Msg1("0002",
			"Element/type {0} is declared multiple times in the mapping data.",
			XMLBindMessage.class);

	/**
	 * This is a Msg0 because the text has no placeholders, so it is created without arguments.
	 */
	public final static Msg0 ID0003_NO_SAX_PARSER = new Msg0("0003",
			"Unable to obtain a SAX parser for mapping data processing.",
			XMLBindMessage.class);

	/**
	 * Arguments are positional: the parser line number goes in {0} and the column in {1}.
	 */
	public final static Msg2 ID0004_SAX_PARSER_EXCEPTION = new Msg2(
			"0004",
			"The SAX parser has thrown an exception during mapping data processing. Line {0}, Column {1}.",
			XMLBindMessage.class);

	public final static Msg0 ID0005_NO_MAPPING_ELEMENT_FOUND = new Msg0("0005",
			"The mapping data do not contain the \"Mapping\" element.",
			XMLBindMessage.class);

	/**
	 * The attribute name comes first and the element that holds it second.
	 */
	public final static Msg2 ID0006_UNKNOWN_ATTRIBUTE = new Msg2(
			"0006",
			"Unexpected attribute {0} found in element {1} of the mapping data.",
			XMLBindMessage.class);

	public final static Msg1 ID0007_UNKNOWN_ELEMENT = new Msg1("0007",
			"Unexpected element {0} found in the mapping data.",
			XMLBindMessage.class);

	/**
	 * {0} is the class, and {1} and {2} are two of the competing elements. The text gives them
	 * only as examples, so more than two may match.
	 */
	public final static Msg3 ID0008_MULTIPLE_MATCHING_ELEMENTS = new Msg3(
			"0008",
			"The mapping has multiple matching elements for class type {0}, e.g. {1} and {2}.",
			XMLBindMessage.class);

	/**
	 * The first two arguments are element names and the last two are the classes behind them, in
	 * the same child-then-parent order.
	 */
	public final static Msg4 ID0009_WRONG_INHERITANCE = new Msg4(
			"0009",
			"Element {0} pretends to extend element {1}, but the corresponding class {2} is not assignable to class {3}.",
			XMLBindMessage.class);

	/**
	 * The placeholders are out of order in the text. The argument order is factory {0}, method {1}
	 * and target type {2}, but the method is printed before the factory.
	 */
	public final static Msg3 ID0010_FACTORY_ERROR = new Msg3(
			"0010",
			"Unable to use method {1} in factory {0} to create an object of type {2}.",
			XMLBindMessage.class);

	/**
	 * The arguments are the offending class, the role it is registered under, and the interface it
	 * should implement.
	 */
	public final static Msg3 ID0011_HANDLER_WRONG_INTERFACE = new Msg3(
			"0011",
			"Class {0} is registered as {1} but does not implement interface {2}.",
			XMLBindMessage.class);

	/**
	 * {0} names the missing piece of information, and {1} and {2} locate it by element and field.
	 */
	public final static Msg3 ID0012_MISSING_MAPPING_DATA = new Msg3(
			"0012",
			"The required information {0} is empty (element {1}, field {2}).",
			XMLBindMessage.class);

	/**
	 * The list of supported types is fixed text inside the message. It is not built from code, so
	 * it must be edited by hand if that list ever changes.
	 */
	public final static Msg1 ID0013_UNSUPPORTED_TYPE = new Msg1(
			"0013",
			"The data type {0} is not supported. Use (int|boolean|Date|String) or an \"ExternalStringHandler\".",
			XMLBindMessage.class);

	public final static Msg2 ID0014_GETTER_METHOD = new Msg2(
			"0014",
			"Unable to locate getter method {0} in class {1}.",
			XMLBindMessage.class);

	/**
	 * As with 0010, the argument order is class {0}, method {1} and parameter type {2}, while the
	 * text prints method(parameter) first.
	 */
	public final static Msg3 ID0015_SETTER_METHOD = new Msg3("0015",
			"Unable to find setter method {1}({2}) in class {0}.",
			XMLBindMessage.class);

	/**
	 * The four arguments are again two colon-joined pairs, for the parent element and then its
	 * unmapped child.
	 */
	public final static Msg4 ID0016_CHILD_ELEMENT_WITHOUT_ENTRY = new Msg4(
			"0016",
			"Element {0}:{1} has a child element {2}:{3} which has no mapping entry.",
			XMLBindMessage.class);

	/**
	 * This and the two constants that follow have no arguments. They report a null parent node, a
	 * null element and a null object, one each.
	 */
	public final static Msg0 ID0017_PARENT_NODE_NULL = new Msg0("0017",
			"The XML marshaller has been called with a parent node that is NULL.",
			XMLBindMessage.class);

	public final static Msg0 ID0018_UNMARSHAL_ELEMENT_NULL = new Msg0("0018",
			"The XML unmarshaller has been called with an element that is NULL.",
			XMLBindMessage.class);

	public final static Msg0 ID0019_OBJECT_NULL = new Msg0("0019",
			"The XML marshaller has been called for a NULL object.",
			XMLBindMessage.class);

	public final static Msg1 ID0020_NO_MAPPING_FOR_CLASS = new Msg1(
			"0020",
			"The mapping data do not contain an element to represent class {0}.",
			XMLBindMessage.class);

	/**
	 * The marshaller variant takes the handler class and the object type. Its unmarshaller
	 * counterpart at 0022 instead takes the handler class plus a colon-joined element pair, which
	 * is why it is a Msg3.
	 */
	public final static Msg2 ID0021_MARSHALLER_OBJECT_HANDLER_EXCEPTION = new Msg2(
			"0021",
			"The external object handler in class {0} has thrown an exception when being called for an object of type {1}.",
			XMLBindMessage.class);

	public final static Msg3 ID0022_UNMARSHALLER_OBJECT_HANDLER_EXCEPTION = new Msg3(
			"0022",
			"The external object handler in class {0} has thrown an exception when being called for element {1}:{2}.",
			XMLBindMessage.class);

	/**
	 * The string-handler pair mirrors 0021/0022, but both take two arguments: the unmarshaller
	 * side reports the raw string in place of an element pair.
	 */
	public final static Msg2 ID0023_MARSHALLER_STRING_HANDLER_EXCEPTION = new Msg2(
			"0023",
			"The external string handler in class {0} has thrown an exception when being called for an object of type {1}.",
			XMLBindMessage.class);

	public final static Msg2 ID0024_UNMARSHALLER_STRING_HANDLER_EXCEPTION = new Msg2(
			"0024",
			"The external string handler in class {0} has thrown an exception when being called for string {1}.",
			XMLBindMessage.class);

	/**
	 * The arguments are the handler and the element for which it asked to be called again at the
	 * end.
	 */
	public final static Msg2 ID0025_LATE_CALLBACK_FOR_TOPELEMENT = new Msg2(
			"0025",
			"The external object handler {0} has requested end-of-element callback for element {1}, but the XMLMarshaller has not been called for any parent of this element and hence cannot call the method again at the end of the parent element.",
			XMLBindMessage.class);

	/**
	 * Unlike 0025, this names two handlers: {0} is the one making the request and {2} is the one
	 * already holding that position.
	 */
	public final static Msg3 ID0026_LATE_CALLBACK_OCCUPIED = new Msg3(
			"0026",
			"The external object handler {0} has requested end-of-element callback for element {1}, but this position is already occupied by handler {2}.",
			XMLBindMessage.class);

	/**
	 * The three DOM messages differ in what is being added: an element with its parent (0027), a
	 * text node with its parent only (0028), or an attribute with its element (0029).
	 */
	public final static Msg2 ID0027_DOM_EXCEPTION_ELEMENT = new Msg2("0027",
			"The DOM implementation has thrown an exception when adding a new element {0} to the parent {1}.",
			XMLBindMessage.class);

	public final static Msg1 ID0028_DOM_EXCEPTION_TEXT = new Msg1("0028",
			"The DOM implementation has thrown an exception when adding a new text node to the parent {0}.",
			XMLBindMessage.class);

	public final static Msg2 ID0029_DOM_EXCEPTION_ATTRIBUTE = new Msg2(
			"0029",
			"The DOM implementation has thrown an exception when adding a new attribute {0} to element {1}.",
			XMLBindMessage.class);

	/**
	 * {0} is the element the marshaller picked and {1} is the class it was picked for.
	 */
	public final static Msg2 ID0030_ABSTRACT_ELEMENT_FOUND = new Msg2(
			"0030",
			"The XML marshaller found element {0} to represent class {1}, but this element is abstract and cannot be used.",
			XMLBindMessage.class);

	/**
	 * This uses the same element-then-class argument order as 0030. It covers "anyType" and
	 * "abstract" elements that have no type name in the mapping.
	 */
	public final static Msg2 ID0031_NO_TYPE_DECLARED = new Msg2(
			"0031",
			"The XML marshaller found element {0} to represent class {1} in an \"anyType\" or \"abstract\" element, but this element does not specify its type name in the mapping.",
			XMLBindMessage.class);

	/**
	 * In both the getter and setter failure messages, the method comes first and the class second.
	 */
	public final static Msg2 ID0032_GETTER_METHOD_EXCEPTION = new Msg2(
			"0032", "Getter method {0} in class {1} has thrown an exception.",
			XMLBindMessage.class);

	public final static Msg2 ID0033_SETTER_METHOD_EXCEPTION = new Msg2(
			"0033", "Setter method {0} in class {1} has thrown an exception.",
			XMLBindMessage.class);

	/**
	 * The arguments are reversed in the text: the target type goes in {0} and the source object's
	 * class in {1}, but the class is printed first.
	 */
	public final static Msg2 ID0034_STRING_VALUE_CAST = new Msg2(
			"0034",
			"The attempt to convert an object of class {1} to the type {0} as specified in the mapping data failed.",
			XMLBindMessage.class);

	/**
	 * The two arguments form one colon-joined element pair.
	 */
	public final static Msg2 ID0035_UNMARSHAL_UNKNOWN_ELEMENT = new Msg2(
			"0035",
			"The XML unmarshaller was called for element {0}:{1}, but the mapping data do not have an entry for this element.",
			XMLBindMessage.class);

	/**
	 * This uses the same single element pair as 0035, for elements that need an "xsi:type"
	 * attribute.
	 */
	public final static Msg2 ID0036_UNMARSHAL_TYPE_REQUIRED = new Msg2(
			"0036",
			"The XML unmarshaller found element {0}:{1} which is declared to be abstract or any type, but did not find an \"xsi:type\" attribute in the element.",
			XMLBindMessage.class);

	/**
	 * The first two arguments are the element pair and the third is the type declaration whose
	 * prefix could not be resolved.
	 */
	public final static Msg3 ID0037_TYPE_WITHOUT_URI = new Msg3(
			"0037",
			"When unmarhalling element {0}:{1}, a type declaration {2} was found, but the prefix cannot be resolved to an URI.",
			XMLBindMessage.class);

	/**
	 * These are two colon-joined pairs: the element, then the type it specifies.
	 */
	public final static Msg4 ID0038_NO_MAPPING_FOR_TYPE = new Msg4(
			"0038",
			"In element {0}:{1}, type {2}:{3} is specified, but the mapping does not have an entry for this type.",
			XMLBindMessage.class);

	/**
	 * These are two colon-joined pairs: the parent element, then the child that is not declared.
	 */
	public final static Msg4 ID0039_FIELD_NOT_ALLOWED = new Msg4(
			"0039",
			"Element {0}:{1} has a child element {2}:{3} which is not declared in the mapping data.",
			XMLBindMessage.class);

	/**
	 * The raw field value comes first and the target type second.
	 */
	public final static Msg2 ID0040_PARSE_ERROR = new Msg2(
			"0040",
			"Field value {0} cannot be parsed into an object of type {1}.",
			XMLBindMessage.class);

	/**
	 * These are two colon-joined pairs for the parent and the child whose IsAnyElement setting
	 * disagrees.
	 */
	public final static Msg4 ID0041_INCONSISTENT_IS_ANY_ELEMENT = new Msg4(
			"0041",
			"Element {0}:{1} has a child element {2}:{3} which declares an IsAnyElement status different from the element descriptor representing it.",
			XMLBindMessage.class);

	/**
	 * {0}:{1} is the parent element, while {2} and {3} are two separate child names rather than a
	 * colon-joined pair.
	 */
	public final static Msg4 ID0042_DUPLICATE_IS_ANY_ELEMENT = new Msg4(
			"0042",
			"Element {0}:{1} specifies at least two childs {2} and {3} which both have the IsAnyElement indicator set.",
			XMLBindMessage.class);

	private void neverCalledMethod() {
		// This method is never called; it lists every message id together
		// with its text as a log call.
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE
				+ "0000",
				"The element {0}:{1} claims to extend element {2}:{3}, but this type is unknown.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE
						+ "0001",
						"Failed to instantiate an object of type {0} dynamically.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0002",
				"Element/type {0} is declared multiple times in the mapping data.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0003",
				"Unable to obtain a SAX parser for mapping data processing.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0004",
				"The SAX parser has thrown an exception during mapping data processing. Line {0}, Column {1}.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0005",
				"The mapping data do not contain the \"Mapping\" element.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0006",
						"Unexpected attribute {0} found in element {1} of the mapping data.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0007",
				"Unexpected element {0} found in the mapping data.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0008",
						"The mapping has multiple matching elements for class type {0}, e.g. {1} and {2}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE
						+ "0009",
						"Element {0} pretends to extend element {1}, but the corresponding class {2} is not assignable to class {3}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0010",
						"Unable to use method {1} in factory {0} to create an object of type {2}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0011",
						"Class {0} is registered as {1} but does not implement interface {2}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0012",
						"The required information {0} is empty (element {1}, field {2}).");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0013",
						"The data type {0} is not supported. Use (int|boolean|Date|String) or an \"ExternalStringHandler\".");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0014",
				"Unable to locate getter method {0} in class {1}.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0015",
				"Unable to find setter method {1}({2}) in class {0}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0016",
						"Element {0}:{1} has a child element {2}:{3} which has no mapping entry.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0017",
						"The XML marshaller has been called with a parent node that is NULL.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0018",
						"The XML unmarshaller has been called with an element that is NULL.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0019",
						"The XML marshaller has been called for a NULL object.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0020",
						"The mapping data do not contain an element to represent class {0}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0021",
						"The external object handler in class {0} has thrown an exception when being called for an object of type {1}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0022",
						"The external object handler in class {0} has thrown an exception when being called for element {1}:{2}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0023",
						"The external string handler in class {0} has thrown an exception when being called for an object of type {1}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0024",
						"The external string handler in class {0} has thrown an exception when being called for string {1}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0025",
						"The external object handler {0} has requested end-of-element callback for element {1}, but the XMLMarshaller has not been called for any parent of this element and hence cannot call the method again at the end of the parent element.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0026",
						"The external object handler {0} has requested end-of-element callback for element {1}, but this position is already occupied by handler {2}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0027",
						"The DOM implementation has thrown an exception when adding a new element {0} to the parent {1}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0028",
						"The DOM implementation has thrown an exception when adding a new text node to the parent {0}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0029",
						"The DOM implementation has thrown an exception when adding a new attribute {0} to element {1}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0030",
						"The XML marshaller found element {0} to represent class {1}, but this element is abstract and cannot be used.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0031",
						"The XML marshaller found element {0} to represent class {1} in an \"anyType\" or \"abstract\" element, but this element does not specify its type name in the mapping.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0032",
						"Getter method {0} in class {1} has thrown an exception.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0033",
						"Setter method {0} in class {1} has thrown an exception.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0034",
						"The attempt to convert an object of class {1} to the type {0} as specified in the mapping data failed.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0035",
						"The XML unmarshaller was called for element {0}:{1}, but the mapping data do not have an entry for this element.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0036",
						"The XML unmarshaller found element {0}:{1} which is declared to be abstract or any type, but did not find an \"xsi:type\" attribute in the element.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0037",
						"When unmarhalling element {0}:{1}, a type declaration {2} was found, but the prefix cannot be resolved to an URI.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0038",
						"In element {0}:{1}, type {2}:{3} is specified, but the mapping does not have an entry for this type.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0039",
						"Element {0}:{1} has a child element {2}:{3} which is not declared in the mapping data.");
		SimpleLogger.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0040",
				"Field value {0} cannot be parsed into an object of type {1}.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0041",
						"Element {0}:{1} has a child element {2}:{3} which declares an IsAnyElement status different from the element descriptor representing it.");
		SimpleLogger
				.log(500, Category.SYS_SERVER, Location.getLocation(""), PREFIX_IN_BUNDLE + "0042",
						"Element {0}:{1} specifies at least two childs {2} and {3} which both have the IsAnyElement indicator set.");
	}

	/**
	 * Wraps one of the constants above together with its placeholder arguments and hands them to
	 * IDMessage along with PREFIX_IN_BUNDLE, so every message built here shares that prefix.
	 */
	public XMLBindMessage(BaseMsg baseMsg, Object[] args) {
		super(baseMsg, args, PREFIX_IN_BUNDLE);
	}

	// Prints the generated message class definition code
	public static void main(String[] args) throws Exception {
		// create receives four arguments because ID0000 is a Msg4 with four placeholders. The
		// definition code is then read from the resulting message object.
		System.out.println(ID0000_BROKEN_INHERITANCE.create("", "", "", "")
				.getMessageClassDefinitionCode());
	}
}
