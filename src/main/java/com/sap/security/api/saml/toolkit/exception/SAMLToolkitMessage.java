/*
 * Defines the error message catalogue for the SAML toolkit: each public constant pairs a
 * four-digit code with a default English text whose numbered placeholders are filled from
 * arguments. neverCalledMethod repeats every code and text, each joined to PREFIX_IN_BUNDLE as the
 * message key, so the pairs can be collected from the source. The constructor builds a concrete
 * message from one of these definitions plus a context array and hands the shared prefix to
 * IDMessage. main prints the definition code of one created message. The class holds no mutable
 * state; all definitions are static final and built once at class initialisation.
 */
package com.sap.security.api.saml.toolkit.exception;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

/**
 * Message type whose static constants serve as the fixed definitions; every definition passes this
 * class as its owner, so new entries must do the same to be grouped with the rest.
 */
public class SAMLToolkitMessage extends IDMessage {
  
  /**
   * Fixed serialization identifier; changing it makes previously serialized instances of this
   * class fail to deserialize.
   */
  static final long serialVersionUID = 3562530032444952099L;
  
  /**
   * the prefix of the message keys in the resource bundle.
   */
  public static final String PREFIX_IN_BUNDLE = "ASJ.saml11.tk";
  
  // message classes
  public static final Msg1 ID0000_PROPERTIES_NOT_FOUND =
          new Msg1("0000", "Failed to load the built-in properties file from location {0}.", SAMLToolkitMessage.class);
  /**
   * The digit in the definition type matches the number of placeholders in the text, Msg0 has none
   * and Msg1 uses only {0}, so a new message must pick the type by its highest placeholder index
   * plus one.
   */
  public static final Msg1 ID0001_PROPERTIES_NO_CLASS_NAME =
          new Msg1("0001", "The properties currently in use do not contain the key {0} which denotes the SAMLFactory to instantiate.", SAMLToolkitMessage.class);
  public static final Msg1 ID0002_FACTORY_INSTANCE_NOT_FOUND =
          new Msg1("0002", "Failed to create an instance of the SAMLFactory implementation (searched for class {0}).", SAMLToolkitMessage.class);
  /**
   * A Msg2 text uses {0} and {1}; here {0} is the configuration key and {1} the type of the object
   * found under it.
   */
  public static final Msg2 ID0003_PROPERTIES_MAPPING_OBJECT =
          new Msg2("0003", "The object with key {0} in the configuration data cannot be assigned to \"Mapping\". It has type {1}.", SAMLToolkitMessage.class);
  public static final Msg2 ID0004_PROPERTIES_MAPPING_FILE =
          new Msg2("0004", "The mapping file {0} with key {1} in the configuration data cannot be loaded.", SAMLToolkitMessage.class);
  /**
   * A Msg0 definition, so its text takes no arguments.
   */
  public static final Msg0 ID0005_NO_MAPPING =
          new Msg0("0005", "No mapping data could be determined (no object in cofig, no filename given).", SAMLToolkitMessage.class);
  /**
   * The text spells out the required call order on a signature object: an optional setPublicKey(),
   * then isValid(), then an optional getPublicKey().
   */
  public static final Msg0 ID0006_DSIG_WRONG_CALL_SEQUENCE =
          new Msg0("0006", "Wrong calling sequence for digital signature. Correct: [setPublicKey()] --> isValid() --> [getPublicKey()].", SAMLToolkitMessage.class);
  public static final Msg0 ID0007_DSIG_METHOD_NOT_AVAILABLE =
          new Msg0("0007", "The method called on the signature object is not available in the current context, e.g. for an incoming signature \"getPrivateKey()\" cannot be called.", SAMLToolkitMessage.class);
  public static final Msg1 ID0008_DSIG_VERIFICATION_EXCEPTION =
          new Msg1("0008", "The XML Signature Tookkit has thrown an exception when validating the signature in element {0}.", SAMLToolkitMessage.class);
  /**
   * Three placeholders: {0} the handler class, {1} the class it expects, {2} the class it actually
   * received.
   */
  public static final Msg3 ID0009_DSIG_HANDLER_WRONG_OBJECT =
          new Msg3("0009", "Class {0} has been called as external object handler for a digital signature, but the given object is not class {1}, but class {2}.", SAMLToolkitMessage.class);
  public static final Msg1 ID0010_DSIG_ELEMENT_NOT_SUPPORTED =
          new Msg1("0010", "Application of digital signatures only supported for \"Assertion\", \"Request\" and \"Response\", but not for {0}.", SAMLToolkitMessage.class);
  /**
   * {0} names the signed element and {1} the attribute that must hold its ID.
   */
  public static final Msg2 ID0011_DSIG_SIGNED_ELEMENT_NO_ID =
          new Msg2("0011", "For a signature of element {0}, the attribute {1} must contain an ID, but is currently empty.", SAMLToolkitMessage.class);
  public static final Msg1 ID0012_DSIG_NOT_GENERATED =
          new Msg1("0012", "Method XMLSigner.generate({0}) did not generate a signature.", SAMLToolkitMessage.class);
  public static final Msg1 ID0013_UNMARSHAL_ERROR =
          new Msg1("0013", "Failed to unmarshal element {0}.", SAMLToolkitMessage.class);
  public static final Msg2 ID0014_MARSHALLING_ERROR =
          new Msg2("0014", "Failed to marshal an object of class {0} into a DOM Element underneath {1}.", SAMLToolkitMessage.class);
  /**
   * {0} is the element being read, {1} the expected class and {2} the class found instead.
   */
  public static final Msg3 ID0015_UNMARSHAL_WRONG_TARGET =
          new Msg3("0015", "When unmarshalling element {0}, an object of class {1} was expected, but class {2} was found which cannot be converted to the target class.", SAMLToolkitMessage.class);
  public static final Msg1 ID0016_MISSING_CONTENT =
          new Msg1("0016", "The element {0} requires the presence of content.", SAMLToolkitMessage.class);
  /**
   * The placeholders appear out of order in the text, so the first argument ({0}) is the element
   * and the second ({1}) is the field, e.g. arguments ("Assertion", "Issuer") read as "field
   * Issuer of element Assertion".
   */
  public static final Msg2 ID0017_MISSING_FIELD =
          new Msg2("0017", "The required field {1} of element {0} has no value(s).", SAMLToolkitMessage.class);
  public static final Msg1 ID0018_DECISION_VALUE =
          new Msg1("0018", "Field \"Decision\" of element \"AuthorizationDecisionStatement\" can only have one of the values \"Permit\", \"Deny\"  or \"Indeterminate\". Current value is {0}.", SAMLToolkitMessage.class);
  public static final Msg0 ID0019_EVIDENCE_WITHOUT_CONTENT =
          new Msg0("0019", "Element \"Evidence\" needs at least one of \"AssertionIDReference\" or \"Assertion\".", SAMLToolkitMessage.class);
  public static final Msg0 ID0020_SUBJECT_STRUCTURE =
          new Msg0("0020", "Element \"Subject\" must have at least one of \"NameIdentifer\" and \"SubjectConfirmation\".", SAMLToolkitMessage.class);
  /**
   * {0} receives the current number of query types set on the request; any value other than one
   * triggers this message.
   */
  public static final Msg1 ID0021_REQUEST_QUERY_STRUCTURE =
          new Msg1("0021", "Element \"Request\" must have exactly one type of query set, but currently has {0}.", SAMLToolkitMessage.class);
  public static final Msg1 ID0022_SECURITY_ALGORITHM_NOT_AVAILABLE =
          new Msg1("0022", "Algorithm {0} is not available. A suitable security provider must be installed and configured for usage of the SAML functionality.", SAMLToolkitMessage.class);
  /**
   * The length rule for a type-1 SourceID is 20 bytes; {0} carries the received length, e.g. 16
   * for a too-short identifier.
   */
  public static final Msg1 ID0024_ARTIFACT1_SOURCEID =
          new Msg1("0024", "The SourceID for an assertion artifact of type 1 must have a length of 20 bytes. Received {0} bytes.", SAMLToolkitMessage.class);
  /**
   * {0} is the input and {1}, {2} the two leading type-code bytes that were not recognised.
   */
  public static final Msg3 ID0025_UNKONWN_TYPECODE =
          new Msg3("0025", "Cannot create an assertion artifact from {0} because the first two bytes are ({1},{2}): Unknown typecode.", SAMLToolkitMessage.class);
  /**
   * Raised for input of length 0 or 1, since two bytes are needed to read the type code.
   */
  public static final Msg1 ID0026_BYTESEQUENCE_TOO_SHORT =
          new Msg1("0026", "Cannot create an assertion artifact from {0} because it is shorter than 2 bytes which contain the type code.", SAMLToolkitMessage.class);
  /**
   * For type-1 artifacts the whole input must be exactly 40 bytes; {0} is the actual length, e.g.
   * 39 or 41 both fail.
   */
  public static final Msg1 ID0027_ARTIFACT_LENGTH =
          new Msg1("0027", "For assertion artifact type 1 exactly 40 bytes must be present,  but the current input has {0} bytes.", SAMLToolkitMessage.class);
  public static final Msg1 ID0028_PREFIX_UNRESOLVEABLE =
          new Msg1("0028", "The namespace prefix of the QName \"{0}\" cannot be resolved in the current XML element context.", SAMLToolkitMessage.class);
  public static final Msg1 ID0029_FILE_NOT_FOUND =
          new Msg1("0029", "The mapping file \"{0}\" cannot be read.", SAMLToolkitMessage.class);
  public static final Msg3 ID0030_ASSERTION_PAYLOAD_TOO_LONG =
          new Msg3("0030", "The artifact implementation {0} can only store {1} bytes as payload, but should store {2} bytes.", SAMLToolkitMessage.class);
  /**
   * For type-2 artifacts the rule is a lower bound, 20 bytes after the two-byte type code, so an
   * input of 22 bytes passes and 21 fails with {0} set to 19.
   */
  public static final Msg1 ID0031_ARTIFACT2_LENGTH =
          new Msg1("0031", "For assertion artifact type 2 at least 20 bytes must follow the type code, but there are only {0} bytes.", SAMLToolkitMessage.class);

  // never called; lists every message key together with its text in the source code
  private void neverCalledMethod() {
    // Each log line below joins PREFIX_IN_BUNDLE with a code, e.g. "ASJ.saml11.tk" + "0000" gives
    // the key "ASJ.saml11.tk0000", next to the same text as the matching constant.
    Location loc = Location.getLocation("");
    // Key and text here must stay identical to the corresponding constant above; editing a message
    // means changing both places, and a new constant needs a new line here.
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0000", "Failed to load the built-in properties file from location {0}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0001", "The properties currently in use do not contain the key {0} which denotes the SAMLFactory to instantiate.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0002", "Failed to create an instance of the SAMLFactory implementation (searched for class {0}).");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0003", "The object with key {0} in the configuration data cannot be assigned to \"Mapping\". It has type {1}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0004", "The mapping file {0} with key {1} in the configuration data cannot be loaded.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0005", "No mapping data could be determined (no object in cofig, no filename given).");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0006", "Wrong calling sequence for digital signature. Correct: [setPublicKey()] --> isValid() --> [getPublicKey()].");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0007", "The method called on the signature object is not available in the current context, e.g. for an incoming signature \"getPrivateKey()\" cannot be called.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0008", "The XML Signature Tookkit has thrown an exception when validating the signature in element {0}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0009", "Class {0} has been called as external object handler for a digital signature, but the given object is not class {1}, but class {2}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0010", "Application of digital signatures only supported for \"Assertion\", \"Request\" and \"Response\", but not for {0}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0011", "For a signature of element {0}, the attribute {1} must contain an ID, but is currently empty.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0012", "Method XMLSigner.generate({0}) did not generate a signature.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0013", "Failed to unmarshal element {0}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0014", "Failed to marshal an object of class {0} into a DOM Element underneath {1}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0015", "When unmarshalling element {0}, an object of class {1} was expected, but class {2} was found which cannot be converted to the target class.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0016", "The element {0} requires the presence of content.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0017", "The required field {1} of element {0} has no value(s).");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0018", "Field \"Decision\" of element \"AuthorizationDecisionStatement\" can only have one of the values \"Permit\", \"Deny\"  or \"Indeterminate\". Current value is {0}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0019", "Element \"Evidence\" needs at least one of \"AssertionIDReference\" or \"Assertion\".");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0020", "Element \"Subject\" must have at least one of \"NameIdentifer\" and \"SubjectConfirmation\".");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0021", "Element \"Request\" must have exactly one type of query set, but currently has {0}.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0022", "Algorithm {0} is not available. A suitable security provider must be installed and configured for usage of the SAML functionality.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0024", "The SourceID for an assertion artifact of type 1 must have a length of 20 bytes. Received {0} bytes.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0025", "Cannot create an assertion artifact from {0} because the first two bytes are ({1},{2}): Unknown typecode.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0026", "Cannot create an assertion artifact from {0} because it is shorter than 2 bytes which contain the type code.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0027", "For assertion artifact type 1 exactly 40 bytes must be present,  but the current input has {0} bytes.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0028", "The namespace prefix of the QName \"{0}\" cannot be resolved in the current XML element context.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0029", "The mapping file \"{0}\" cannot be read.");
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0030", "The artifact implementation {0} can only store {1} bytes as payload, but should store {2} bytes.");
    // The last entry pairs code 0031 with the type-2 artifact length text, mirroring
    // ID0031_ARTIFACT2_LENGTH.
    SimpleLogger.log(500, Category.SYS_SERVER, loc, PREFIX_IN_BUNDLE + "0031", "For assertion artifact type 2 at least 20 bytes must follow the type code, but there are only {0} bytes.");
  }

  /**
   * Takes one of the static definitions and the argument values meant for its placeholders.
   */
  public SAMLToolkitMessage(BaseMsg baseMsg, Object[] context) {
      // Passes PREFIX_IN_BUNDLE along so the superclass receives the same prefix used to build the
      // keys in neverCalledMethod.
      super(baseMsg, context, PREFIX_IN_BUNDLE);
  }

  /**
   * Standalone entry point that only exercises message creation; it is declared to throw Exception
   * so any failure ends the program with a stack trace.
   */
  public static void main(String[] args) throws Exception {
    // Creates a message from the one-argument definition ID0000 with a single argument and prints
    // the value returned by getMessageClassDefinitionCode().
    System.out.println(ID0000_PROPERTIES_NOT_FOUND.create("").getMessageClassDefinitionCode());

  }

}
