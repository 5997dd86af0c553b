package com.sap.security.core.server.xmlbind.mapping;

import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A mapping stores a list of element descriptors defining the mapping from Java
 * objects to XML schema and vice versa.
 */
public class Mapping {

	private List _elements; // ElementDescriptor
	private String _namespacePrefix;
	private String _namespaceURI;
	private HashMap _elementLookupByName; // NamespaceURI:LocalName --> ElementDescriptor
	private HashMap _elementLookupByType; // TypeNamespaceURI:TypeLocalName --> ElementDescriptor
	private Map _elementLookupByClassName; // Classname --> ElementDescriptor, read outside the lock
	private HashMap _classNameToElementDescrLookup; // Classname --> list of ElementDescriptor
	private HashMap _classNameToClassObjectLookup; // Classname --> Class object
	private HashMap _foundMatchingClasses; // Classname --> list of ElementDescriptor

	/**
	 * Represents the XML element Mapping.
	 */
	private static final String XML_ELEMENT_MAPPING = "Mapping";

	/**
	 * Represents the XML element DefaultContext.
	 */
	private static final String XML_ELEMENT_DEFAULTCONTEXT = "DefaultContext";

	/**
	 * Represents the XML element Element.
	 */
	private static final String XML_ELEMENT_ELEMENT = "Element";

	/**
	 * Represents the XML element Attribute.
	 */
	private static final String XML_ELEMENT_ATTRIBUTE = "Attribute";

	/**
	 * Represents the XML element Content.
	 */
	private static final String XML_ELEMENT_CONTENT = "Content";

	/**
	 * Represents the XML element ChildElement.
	 */
	private static final String XML_ELEMENT_CHILDELEMENT = "ChildElement";

	/**
	 * Represents the XML element ChildElementGroup.
	 */
	private static final String XML_ELEMENT_CHILDELEMENTGROUP = "ChildElementGroup";

	/**
	 * Represents the XML element GroupElement.
	 */
	private static final String XML_ELEMENT_GROUPELEMENT = "GroupElement";

	/**
	 * Represents the XML attribute NamespacePrefix.
	 */
	private static final String XML_ATTRIBUTE_NAMESPACEPREFIX = "NamespacePrefix";

	/**
	 * Represents the XML attribute NamespaceURI.
	 */
	private static final String XML_ATTRIBUTE_NAMESPACEPREURI = "NamespaceURI";

	/**
	 * Represents the XML attribute LocalName.
	 */
	private static final String XML_ATTRIBUTE_LOCALNAME = "LocalName";

	/**
	 * Represents the XML attribute ClassName.
	 */
	private static final String XML_ATTRIBUTE_CLASSNAME = "ClassName";

	/**
	 * Represents the XML attribute ParameterClassName.
	 */
	private static final String XML_ATTRIBUTE_PARAMETERCLASSNAME = "ParameterClassName";

	/**
	 * Represents the XML attribute SetterMethod.
	 */
	private static final String XML_ATTRIBUTE_SETTERMETHOD = "SetterMethod";

	/**
	 * Represents the XML attribute GetterMethod.
	 */
	private static final String XML_ATTRIBUTE_GETTERMETHOD = "GetterMethod";

	/**
	 * Represents the XML attribute StringHandlerClassName.
	 */
	private static final String XML_ATTRIBUTE_STRINGHANDLERCLASSNAME = "StringHandlerClassName";

	/**
	 * Represents the XML attribute ObjectHandlerClassName.
	 */
	private static final String XML_ATTRIBUTE_OBJECTHANDLERCLASSNAME = "ObjectHandlerClassName";

	/**
	 * Represents the XML attribute IsPrimitiveElement.
	 */
	private static final String XML_ATTRIBUTE_ISPRIMITIVEELEMENT = "IsPrimitiveElement";

	/**
	 * Represents the XML attribute IsAnyType.
	 */
	private static final String XML_ATTRIBUTE_ISANYTYPE = "IsAnyType";

	/**
	 * Represents the XML attribute IsAbstract.
	 */
	private static final String XML_ATTRIBUTE_ISABSTRACT = "IsAbstract";

	/**
	 * Represents the XML attribute ForceWriteNamespace.
	 */
	private static final String XML_ATTRIBUTE_FORCEWRITENAMESPACE = "ForceWriteNamespace";

	/**
	 * Represents the XML attribute IsAnyElement.
	 */
	private static final String XML_ATTRIBUTE_ISANYELEMENT = "IsAnyElement";
	/**
	 * Represents the XML attribute TypeNamespaceURI.
	 */
	private static final String XML_ATTRIBUTE_TYPENAMESPACEURI = "TypeNamespaceURI";

	/**
	 * Represents the XML attribute TypeLocalName.
	 */
	private static final String XML_ATTRIBUTE_TYPELOCALNAME = "TypeLocalName";

	/**
	 * Represents the XML attribute ExtendsTypeNamespaceURI.
	 */
	private static final String XML_ATTRIBUTE_EXTENDSTYPENAMESPACEURI = "ExtendsTypeNamespaceURI";

	/**
	 * Represents the XML attribute ExtendsTypeLocalName.
	 */
	private static final String XML_ATTRIBUTE_EXTENDSTYPELOCALNAME = "ExtendsTypeLocalName";

	/**
	 * Represents the XML attribute CreateMethodInFactory.
	 */
	private static final String XML_ATTRIBUTE_CREATEMETHODINFACTORY = "CreateMethodInFactory";

	public static final String PRIMITIVE_TYPE_INT = "int";
	public static final String PRIMITIVE_TYPE_STRING = "java.lang.String";
	public static final String PRIMITIVE_TYPE_DATE = "java.util.Date";
	public static final String PRIMITIVE_TYPE_BOOLEAN = "boolean";

	/**
	 * Set by the Handler to the document locator object it receives in a
	 * setDocumentLocator function call.<br>
	 * Used for the SAXParseExceptions thrown by the Handler with an
	 * XMLBindConfigException as inner exception. The locator contains
	 * information about the erroneous location for the exception handling in
	 * the parser.
	 */
	private Locator _documentLocator;

	/**
	 * Set to true by the Handler when the Mapping element was processed. This
	 * is used for determining the case when no Mapping element exists.
	 */
	private boolean _mappingFound;

	/**
	 * Represents the ElementDescriptor object that is currently being filled by
	 * the SAX2 parser.
	 */
	private ElementDescriptor _currentElementDescriptor;

	/**
	 * Represents the ElementGroup object that is currently being filled by the
	 * SAX2 parser.
	 */
	private ElementGroup _currentElementGroup;

	/**
	 * Represents the FieldDescriptor object that is currently being filled by
	 * the SAX2 parser.
	 */
	private FieldDescriptor _currentFieldDescriptor;

	/**
	 * Sets the namespace prefix for the mapping.
	 * 
	 * @param namespacePrefix
	 *            Namespace prefix for the mapping
	 */
	public void setNamespacePrefix(String namespacePrefix) {
		_namespacePrefix = namespacePrefix;
	}

	/**
	 * Returns the namespace prefix for the mapping.
	 * 
	 * @return Namespace prefix for the mapping
	 */
	public String getNamespacePrefix() {
		return _namespacePrefix;
	}

	/**
	 * Sets the namespace URI for the mapping.
	 * 
	 * @param namespaceURI
	 *            Namespace URI for the mapping.
	 */
	public void setNamespaceURI(String namespaceURI) {
		_namespaceURI = namespaceURI;
	}

	/**
	 * Returns the namespace URI for the mapping.
	 * 
	 * @return Namespace URI for the mapping.
	 */
	public String getNamespaceURI() {
		return _namespaceURI;
	}

	/**
	 * Adds an element descriptor to the mapping.
	 * 
	 * @param elementDescriptor
	 *            Element descriptor to be added.
	 * @throws XMLBindConfigException
	 *             This exception is thrown when there is a element descriptor
	 *             with the same qualified name or type qualified name already
	 *             have been added.
	 */
	public void addElementDescriptor(ElementDescriptor elementDescriptor)
			throws XMLBindConfigException {

		// Element name is the namespace URI and local name of the element
		String elementName = elementDescriptor.getNamespaceURI() + ":"
				+ elementDescriptor.getLocalName();
		if (_elementLookupByName.containsKey(elementName))
			throw new XMLBindConfigException(
					XMLBindMessage.ID0002_DUPLICATE_TYPE.create(elementName),
					null);

		// Type name is the qualified name of the XML type the element
		// descriptor represents.

		String typeName = null;
		if (elementDescriptor.getTypeLocalName() != null) {
			typeName = elementDescriptor.getTypeNamespaceURI() + ":"
					+ elementDescriptor.getTypeLocalName();
			if (_elementLookupByType.containsKey(typeName))
				throw new XMLBindConfigException(
						XMLBindMessage.ID0002_DUPLICATE_TYPE.create(typeName),
						null);
		}

		elementDescriptor.lock();
		_elements.add(elementDescriptor);
		_elementLookupByName.put(elementName, elementDescriptor);
		if (typeName != null) {
			_elementLookupByType.put(typeName, elementDescriptor);
		}

		// Update lookup of ElementDescriptor by class-names

		String className = elementDescriptor.getClassName();

		List descriptorList = (List) _classNameToElementDescrLookup
				.get(className);
		if (descriptorList == null) {
			descriptorList = new LinkedList();
			_classNameToElementDescrLookup.put(className, descriptorList);
		}
		descriptorList.add(elementDescriptor);
		_elementLookupByClassName.clear(); // Invalidate cached best matches
	}

	/**
	 * Returns an iterator over all element descriptors.
	 * 
	 * @return Returns an iterator over all element descriptors.
	 */
	public Iterator getElementDescriptorIterator() {
		return _elements.iterator();
	}

	/**
	 * Creates an empty mapping.
	 */
	public Mapping() {
        _elements = new ArrayList();
        _elementLookupByName = new HashMap();
        _elementLookupByType = new HashMap();
        _elementLookupByClassName = Collections.synchronizedMap(new HashMap());
        _classNameToElementDescrLookup = new HashMap();
        _classNameToClassObjectLookup = new HashMap();
        _foundMatchingClasses = new HashMap();
    }

	/**
	 * Constructor for XML mapping configuration.<br>
	 * Calls an internal appendFromXML(InputStream) to read the configuration
	 * content.
	 * 
	 * @param inputStream
	 *            The stream with XML mapping.
	 * @throws XMLBindConfigException
	 *             if the file cannot be read, the XML of the mapping
	 *             configuration is malformed or invalid.
	 */
	public Mapping(InputStream inputStream) throws XMLBindConfigException {
        this();
		appendFromXML(inputStream);
	}

	/**
	 * Parses the object mapping XML and adds the corresponding element
	 * descriptions to its internal list.<br>
	 * Called from the Mapping constructor.
	 * 
	 * @param inputStream
	 *            InputStream of the mapping file to be read.
	 * @throws XMLBindConfigException
	 *             if parsing the XML object mapping file returns an error.
	 */
	synchronized private void appendFromXML(InputStream inputStream)
			throws XMLBindConfigException {
		SAXParser parser;
		try {
			ClassLoader currentClassLoader = Thread.currentThread()
					.getContextClassLoader();
			SAXParserFactory factory;
			try {
				Thread.currentThread().setContextClassLoader(
						getClass().getClassLoader());
				factory = SAXParserFactory.newInstance();
			} finally {
				Thread.currentThread().setContextClassLoader(
						currentClassLoader);
			}
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			// External entities are never resolved
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			parser = factory.newSAXParser();
		} catch (Exception e) {
			throw new XMLBindConfigException(
					XMLBindMessage.ID0003_NO_SAX_PARSER.create(), e);
		}

		// The parser does not complain about a missing Mapping element,
		// so the handler records whether it was found in a flag.
		_mappingFound = false;
		// Initialize object-internal namespace attributes
		setNamespacePrefix(null);
		setNamespaceURI(null);

		try {

			// The "Handler" class is inner private documenthandler for the SAX
			// parser
			parser.parse(inputStream, new Handler());

		} catch (Exception e) {

			int line = 0;
			int column = 0;

			// If there is a location attached, get line and column numbers
			if (e instanceof SAXParseException) {
				line = ((SAXParseException) e).getLineNumber();
				column = ((SAXParseException) e).getColumnNumber();
			}

			throw new XMLBindConfigException(
					XMLBindMessage.ID0004_SAX_PARSER_EXCEPTION.create(
							new Integer(line), new Integer(column)),
					e);
		}

		if (!_mappingFound)
			throw new XMLBindConfigException(
					XMLBindMessage.ID0005_NO_MAPPING_ELEMENT_FOUND.create(),
					null);

	}

	/**
	 * Used for parsing the object mapping XML configuration file.
	 */
	private class Handler extends DefaultHandler {

		public void setDocumentLocator(Locator locator) {
			_documentLocator = locator;
		}

		public void startElement(String uri, String elementName,
				String qElementName, Attributes elementAttributes)
				throws SAXException {
			if (XML_ELEMENT_MAPPING.equals(elementName)) {
				// No attributes are checked for the element 'Mapping'.

				_mappingFound = true;

			} else if (XML_ELEMENT_DEFAULTCONTEXT.equals(elementName)) {
				String attName;
				String attValue;

				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_NAMESPACEPREFIX.equals(attName))
						setNamespacePrefix(attValue);
					else if (XML_ATTRIBUTE_NAMESPACEPREURI.equals(attName))
						setNamespaceURI(attValue);
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else if (XML_ELEMENT_ELEMENT.equals(elementName)) {
				_currentElementDescriptor = newElementDescriptor();
				String attName;
				String attValue;
				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_NAMESPACEPREFIX.equals(attName))
						_currentElementDescriptor.setNamespacePrefix(attValue);
					else if (XML_ATTRIBUTE_NAMESPACEPREURI.equals(attName))
						_currentElementDescriptor.setNamespaceURI(attValue);
					else if (XML_ATTRIBUTE_LOCALNAME.equals(attName))
						_currentElementDescriptor.setLocalName(attValue);
					else if (XML_ATTRIBUTE_TYPENAMESPACEURI.equals(attName))
						_currentElementDescriptor.setTypeNamespaceURI(attValue);
					else if (XML_ATTRIBUTE_TYPELOCALNAME.equals(attName))
						_currentElementDescriptor.setTypeLocalName(attValue);
					else if (XML_ATTRIBUTE_EXTENDSTYPENAMESPACEURI
							.equals(attName))
						_currentElementDescriptor
								.setExtendsTypeNamespaceURI(attValue);
					else if (XML_ATTRIBUTE_EXTENDSTYPELOCALNAME.equals(attName)) {
						try {
							_currentElementDescriptor
									.setExtendsTypeLocalName(attValue);
						} catch (XMLBindConfigException e) {
							throw new SAXParseException(null,
									_documentLocator, e);
						}
					} else if (XML_ATTRIBUTE_CLASSNAME.equals(attName))
						_currentElementDescriptor.setClassName(attValue);
					else if (XML_ATTRIBUTE_CREATEMETHODINFACTORY
							.equals(attName))
						_currentElementDescriptor
								.setCreateMethodInFactory(attValue);
					else if (XML_ATTRIBUTE_OBJECTHANDLERCLASSNAME
							.equals(attName))
						_currentElementDescriptor
								.setObjectHandlerClassName(attValue);
					else if (XML_ATTRIBUTE_STRINGHANDLERCLASSNAME
							.equals(attName))
						_currentElementDescriptor
								.setStringHandlerClassName(attValue);
					else if (XML_ATTRIBUTE_ISPRIMITIVEELEMENT.equals(attName))
						_currentElementDescriptor.setIsPrimitiveElement("true"
								.equals(attValue));
					else if (XML_ATTRIBUTE_ISANYTYPE.equals(attName))
						_currentElementDescriptor.setIsAnyType("true"
								.equals(attValue));
                    else if (XML_ATTRIBUTE_ISABSTRACT.equals(attName))
                        _currentElementDescriptor.setIsAbstract("true"
                                .equals(attValue));
					else if (XML_ATTRIBUTE_ISANYELEMENT.equals(attName))
						_currentElementDescriptor.setIsAnyElement("true"
								.equals(attValue));
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else if (XML_ELEMENT_ATTRIBUTE.equals(elementName)) {
				_currentFieldDescriptor = _currentElementDescriptor
						.newFieldDescriptor();
				String attName;
				String attValue;
				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_NAMESPACEPREFIX.equals(attName))
						_currentFieldDescriptor.setNamespacePrefix(attValue);
					else if (XML_ATTRIBUTE_NAMESPACEPREURI.equals(attName))
						_currentFieldDescriptor.setNamespaceURI(attValue);
					else if (XML_ATTRIBUTE_LOCALNAME.equals(attName))
						_currentFieldDescriptor.setLocalName(attValue);
					else if (XML_ATTRIBUTE_CLASSNAME.equals(attName))
						_currentFieldDescriptor.setClassName(attValue);
					else if (XML_ATTRIBUTE_SETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setSetterMethod(attValue);
					else if (XML_ATTRIBUTE_PARAMETERCLASSNAME.equals(attName))
						_currentFieldDescriptor.setParameterClassName(attValue);
					else if (XML_ATTRIBUTE_FORCEWRITENAMESPACE.equals(attName))
						_currentFieldDescriptor.setForceWriteNamespace("true"
								.equals(attValue));
					else if (XML_ATTRIBUTE_GETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setGetterMethod(attValue);
					else if (XML_ATTRIBUTE_STRINGHANDLERCLASSNAME
							.equals(attName))
						_currentFieldDescriptor
								.setStringHandlerClassName(attValue);
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else if (XML_ELEMENT_CONTENT.equals(elementName)) {
				_currentFieldDescriptor = _currentElementDescriptor
						.newFieldDescriptor();
				String attName;
				String attValue;
				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_CLASSNAME.equals(attName))
						_currentFieldDescriptor.setClassName(attValue);
					else if (XML_ATTRIBUTE_SETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setSetterMethod(attValue);
					else if (XML_ATTRIBUTE_PARAMETERCLASSNAME.equals(attName))
						_currentFieldDescriptor.setParameterClassName(attValue);
					else if (XML_ATTRIBUTE_GETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setGetterMethod(attValue);
					else if (XML_ATTRIBUTE_STRINGHANDLERCLASSNAME
							.equals(attName))
						_currentFieldDescriptor
								.setStringHandlerClassName(attValue);
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else if (XML_ELEMENT_CHILDELEMENT.equals(elementName)) {
				_currentFieldDescriptor = _currentElementDescriptor
						.newFieldDescriptor();
				String attName;
				String attValue;
				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_NAMESPACEPREFIX.equals(attName))
						_currentFieldDescriptor.setNamespacePrefix(attValue);
					else if (XML_ATTRIBUTE_NAMESPACEPREURI.equals(attName))
						_currentFieldDescriptor.setNamespaceURI(attValue);
					else if (XML_ATTRIBUTE_LOCALNAME.equals(attName))
						_currentFieldDescriptor.setLocalName(attValue);
					else if (XML_ATTRIBUTE_CLASSNAME.equals(attName))
						_currentFieldDescriptor.setClassName(attValue);
					else if (XML_ATTRIBUTE_SETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setSetterMethod(attValue);
					else if (XML_ATTRIBUTE_PARAMETERCLASSNAME.equals(attName))
						_currentFieldDescriptor.setParameterClassName(attValue);
					else if (XML_ATTRIBUTE_GETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setGetterMethod(attValue);
					else if (XML_ATTRIBUTE_ISANYELEMENT.equals(attName))
						_currentFieldDescriptor.setIsAnyElement("true"
								.equals(attValue));
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else if (XML_ELEMENT_CHILDELEMENTGROUP.equals(elementName)) {
				_currentElementGroup = new ElementGroup();
				String attName;
				String attValue;
				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_GETTERMETHOD.equals(attName))
						_currentElementGroup.setGetterMethod(attValue);
					else if (XML_ATTRIBUTE_SETTERMETHOD.equals(attName))
						_currentElementGroup.setSetterMethod(attValue);
					else if (XML_ATTRIBUTE_PARAMETERCLASSNAME.equals(attName))
						_currentElementGroup.setParameterClassName(attValue);
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else if (XML_ELEMENT_GROUPELEMENT.equals(elementName)) {
				_currentFieldDescriptor = _currentElementDescriptor
						.newFieldDescriptor();
				_currentFieldDescriptor.setSetterMethod(_currentElementGroup
						.getSetterMethod());
				_currentFieldDescriptor
						.setParameterClassName(_currentElementGroup
								.getParameterClassName());
				String attName;
				String attValue;
				for (int i = 0; i < elementAttributes.getLength(); i++) {
					attName = elementAttributes.getLocalName(i);
					attValue = elementAttributes.getValue(i);
					if (XML_ATTRIBUTE_NAMESPACEPREFIX.equals(attName))
						_currentFieldDescriptor.setNamespacePrefix(attValue);
					else if (XML_ATTRIBUTE_NAMESPACEPREURI.equals(attName))
						_currentFieldDescriptor.setNamespaceURI(attValue);
					else if (XML_ATTRIBUTE_LOCALNAME.equals(attName))
						_currentFieldDescriptor.setLocalName(attValue);
					else if (XML_ATTRIBUTE_CLASSNAME.equals(attName))
						_currentFieldDescriptor.setClassName(attValue);
					else if (XML_ATTRIBUTE_SETTERMETHOD.equals(attName))
						_currentFieldDescriptor.setSetterMethod(attValue);
					else if (XML_ATTRIBUTE_PARAMETERCLASSNAME.equals(attName))
						_currentFieldDescriptor.setParameterClassName(attValue);
					else if (XML_ATTRIBUTE_ISANYELEMENT.equals(attName))
						_currentFieldDescriptor.setIsAnyElement("true"
								.equals(attValue));
					else {
						throw new SAXParseException(
								null,
								_documentLocator,
								new XMLBindConfigException(
										XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE
												.create(attName, elementName),
										null));
					}
				}
			} else {
				throw new SAXParseException(null, _documentLocator,
						new XMLBindConfigException(
								XMLBindMessage.ID0007_UNKNOWN_ELEMENT
										.create(elementName), null));
			}
		}

		public void endElement(String nsURI, String elementName, String qName)
				throws SAXException {
			try {
				if (XML_ELEMENT_ELEMENT.equals(elementName)) {
					addElementDescriptor(_currentElementDescriptor);
				} else if (XML_ELEMENT_ATTRIBUTE.equals(elementName)) {
					_currentElementDescriptor
							.addAttribute(_currentFieldDescriptor);
				} else if (XML_ELEMENT_CONTENT.equals(elementName)) {
					_currentElementDescriptor
							.setContent(_currentFieldDescriptor);
				} else if (XML_ELEMENT_CHILDELEMENT.equals(elementName)) {
					_currentElementDescriptor
							.addChildElement(_currentFieldDescriptor);
				} else if (XML_ELEMENT_GROUPELEMENT.equals(elementName)) {
					_currentElementGroup.addElement(_currentFieldDescriptor);
				} else if (XML_ELEMENT_CHILDELEMENTGROUP.equals(elementName)) {
					_currentElementDescriptor
							.addChildElementGroup(_currentElementGroup);
				}
			} catch (Exception e) {
				throw new SAXParseException(null, _documentLocator, e);
			}
		}
	}

	/**
	 * Returns the element descriptor which is mapped to an element with the
	 * given qualified name or null if none was found.
	 * 
	 * @param elementNamespaceURI
	 *            Namespace URI of the element to search an element desriptor
	 *            for.
	 * @param elementLocalName
	 *            Local name of the element to search an element desriptor for.
	 * @return The ElementDescriptor for the element with the given qualified
	 *         name or null.
	 */
	public ElementDescriptor findElementDescriptorByName(
			String elementNamespaceURI, String elementLocalName) {

		// Element name is the namespace URI and local name of the element

		String elementName = elementNamespaceURI + ":" + elementLocalName;

		return (ElementDescriptor) _elementLookupByName
				.get(elementName);
	}

	/**
	 * Returns the element descriptor which is mapped to a type with the given
	 * qualified name or null if none was found.
	 * 
	 * @param typeNamespaceURI
	 *            Namespace URI of the type to search an element desriptor
	 *            for.
	 * @param typeLocalName
	 *            Local name of the type to search an element desriptor for.
	 * @return The ElementDescriptor for the type with the given qualified
	 *         name or null.
	 */
	public ElementDescriptor findElementDescriptorByType(String typeNamespaceURI,
			String typeLocalName) {

		// Type name is the qualified name of the XML type the element
		// descriptor represents.

		String typeName = typeNamespaceURI + ":" + typeLocalName;

		return (ElementDescriptor) _elementLookupByType.get(typeName);
	}

	/**
	 * Returns the best matching element descriptor for the given class name,
	 * i.e. the descriptor mapped to the class itself or to the most specific
	 * of its superclasses and implemented interfaces. Results are cached per
	 * class name.
	 * 
	 * @param className
	 *            Name of the class an element descriptor is searched for.
	 * @param classLoader
	 *            Classloader to use for class loading.
	 * @return The ElementDescriptor for the given class name or null if none
	 *         matches.
	 * @throws XMLBindConfigException
	 *             Thrown when a class cannot be loaded or several element
	 *             descriptors match equally well.
	 */
	public ElementDescriptor findBestMatchingForClassName(String className,
			ClassLoader classLoader) throws XMLBindConfigException {
		
		// Check if the className is already contained and if so: return the corresponding ElementDescriptor...
		if(_elementLookupByClassName.containsKey(className))
			return (ElementDescriptor)_elementLookupByClassName.get(className);
		
		synchronized (this) {
		_foundMatchingClasses.clear();
		Class clazz = getClassObject(className, classLoader);
		recurseClassChain(clazz);
		if (_foundMatchingClasses.isEmpty()) {
			_elementLookupByClassName.put(className, null);
			return null;
		}
		//...else isAssignableFrom is checked between all matching classes to find the best match...
		Set set = _foundMatchingClasses.keySet();
		String[] possibleClasses = new String[set.size()];
		set.toArray(possibleClasses);

		// Only the leaves in the class hierarchy remain: a class is dropped
		// when it is assignable from another remaining class.
		for (int i=0;i<possibleClasses.length;i++)
			for (int j=0;j<possibleClasses.length;j++)
				if (i!=j && possibleClasses[j] != null) {
					Class baseClass = getClassObject(possibleClasses[i],classLoader);
					Class derivedClass = getClassObject(possibleClasses[j],classLoader);
					if (baseClass.isAssignableFrom(derivedClass)) {
						possibleClasses[i] = null;
						break;
					}
				}
		
		String leaf1 = null;
		String leaf2 = null;
    // Collect up to two remaining leaves
		for (int i=0;i<possibleClasses.length;i++) 
			if (possibleClasses[i] != null) {
				if (leaf1 == null)
					leaf1 = possibleClasses[i];
				else if (leaf2 == null)
					leaf2 = possibleClasses[i];
			}
		if (leaf2!=null)
			throw new XMLBindConfigException(
					XMLBindMessage.ID0008_MULTIPLE_MATCHING_ELEMENTS
							.create(className, ((ElementDescriptor)((List)_foundMatchingClasses.get(leaf1)).get(0)).getLocalName(), ((ElementDescriptor)((List)_foundMatchingClasses.get(leaf2)).get(0)).getLocalName()), null);
	
		// Check if the remaining leaf has multiple entries
		List descrList = ((List)_foundMatchingClasses.get(leaf1));
		if (descrList.size() > 1)		
			throw new XMLBindConfigException(
					XMLBindMessage.ID0008_MULTIPLE_MATCHING_ELEMENTS
							.create(className, ((ElementDescriptor)descrList.get(0)).getLocalName(), ((ElementDescriptor)descrList.get(1)).getLocalName()), null);
		else {
			ElementDescriptor lastRemaining = ((ElementDescriptor)descrList.get(0));
      // Cache the result for this class name
			_elementLookupByClassName.put(className, lastRemaining);
			return lastRemaining;
		}
		
		}
	} // end findBestMatchingForClassName

	/**
	 * Recurse the inheritance hierarchy for the class and add every class or
	 * interface that has element descriptors to the member Map
	 * '_foundMatchingClasses'.
	 * 
	 * @param clazz
	 *            Class object the class hierarchy is searched for.
	 * 
	 */
	private void recurseClassChain(Class clazz) {
		String className = clazz.getName();

    //...the recursion end condition:
		// A class matches if this class has an ElementDescriptor.
		if (_classNameToElementDescrLookup.containsKey(className)) {
			_foundMatchingClasses.put(className, _classNameToElementDescrLookup.get(className));
			return;
		}

		Class base = clazz.getSuperclass();
		if (base != null)
			recurseClassChain(base);

		// Search all implemented interfaces for a matching ElementDescriptor...
		Class[] interfaces = clazz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) 
			recurseClassChain(interfaces[i]);

	} // end recurseClassChain

	/**
	 * Returns the corresponding class object with the className given.
	 * @param className
	 * @param classLoader
	 * @return Class object with the className given.
	 * @throws XMLBindConfigException if the class could not be loaded.
	 */
	private Class getClassObject(String className, ClassLoader classLoader) throws XMLBindConfigException {
		Class clazz =(Class)_classNameToClassObjectLookup.get(className);
		if(clazz != null)
			return clazz;
		
		try {
			clazz = Class.forName(className, true, classLoader);
		} catch (Exception e) {
			throw new XMLBindConfigException(
					XMLBindMessage.ID0001_CLASS_INSTANTIATION.create(className),
					e);
		}
		_classNameToClassObjectLookup.put(className, clazz);
		return clazz;
		
	} // getClassObject
	
	/**
	 * Returns a new element descriptor attached to the mapping.
	 * 
	 * @return Element descriptor.
	 */
	public ElementDescriptor newElementDescriptor() {
		ElementDescriptor elementDescriptor = new ElementDescriptor(this);

		elementDescriptor.setNamespacePrefix(getNamespacePrefix());
		elementDescriptor.setNamespaceURI(getNamespaceURI());
		elementDescriptor.setTypeNamespaceURI(getNamespaceURI());
		elementDescriptor.setExtendsTypeNamespaceURI(getNamespaceURI());
		return elementDescriptor;
	}

	/**
	 * Checks the mapping for consistency using a MappingConsistencyChecker.
	 * @param classLoader Classloader from which the referenced classes can be loaded
	 * @param modelFactory Factory in which the referenced classes are looked up
	 * @throws XMLBindConfigException if the check fails
	 */
	public void checkConsistency(ClassLoader classLoader, Object modelFactory) throws XMLBindConfigException {
	  MappingConsistencyChecker mcc = new MappingConsistencyChecker(this, classLoader, modelFactory);
	  mcc.check();
	}
	
}
