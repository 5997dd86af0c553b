package com.sap.security.core.server.xmlbind.mapping;

import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The ElementDescriptor contains all the mapping information for one element
 * type.
 */
public class ElementDescriptor {
	/**
	 * Once lock() has been called, every setter that calls checkImmutable throws
	 * IllegalStateException. The child list holds both FieldDescriptor and ElementGroup entries,
	 * in the order they were added.
	 */
	private Mapping     _parentMapping;
	private String      _namespacePrefix;
	private String      _namespaceURI;
	private String      _localName;
	private String      _typeNamespaceURI;
	private String      _typeLocalName;
	private String      _extendsTypeNamespaceURI;
	private String      _extendsTypeLocalName;
	private String      _className;
	private String      _createMethodInFactory;
	private String      _objectHandlerClassName;
	private boolean     _isPrimitiveElement;
	private String      _stringHandlerClassName;
	private boolean     _isAnyType;
	private boolean     _isAbstract;
	private boolean     _isAnyElement;
	private List        _attributes           = new ArrayList();
	private FieldDescriptor _content;
	private List        _children             = new ArrayList();
	private boolean     _lock                 = false;
    private boolean     _lockExtendsSetter    = false;
    /**
     * Keys are a field type constant followed by the namespace URI and the local name. For
     * example, "ELEMENT" + "urn:x" + "name" gives "ELEMENTurn:xname". A null namespace URI is
     * joined in as "null" both when storing and when looking up, so fields without a namespace
     * still match.
     */
    private HashMap     _fieldDescriptorLookup = new HashMap();
    /**
     * This key suffix holds the single any-element child, and a later any-element entry replaces
     * an earlier one.
     */
    private static final String ANY_ELEMENT_TAG = "<AnyElement>";

    ElementDescriptor(Mapping parentMapping) {
        _parentMapping = parentMapping;
    }

    public Mapping getParentMapping() {
        return _parentMapping;
    }

    /**
     * This is called when another descriptor extends this one, so the attributes and children
     * already copied from it cannot drift from what this type holds afterwards.
     */
    void lock() {
        _lock = true;
    }

    /**
     * The prefix which will be used when writing this element. The parser will
     * ignore it and always use the namespaceURI as long as it found a mapping
     * for the namespace which cannot be changed.
     * Must be <code>null</code> if no prefix is to be used.
     */
    public void setNamespacePrefix(String namespacePrefix) throws IllegalStateException {
        checkImmutable();
        _namespacePrefix = namespacePrefix;
    }

    public String getNamespacePrefix() {
        return _namespacePrefix;
    }

    /**
     * The XML namespace for this element type. Must be <code>null</code> if no
     * namespace is to be used.
     */
    public void setNamespaceURI(String namespaceURI) throws IllegalStateException {
        checkImmutable();
        _namespaceURI = namespaceURI;
    }

    public String getNamespaceURI() {
        return _namespaceURI;
    }

    /**
     * The name of the element in contrast to the type of it. Two elements with
     * type 'ns' and 'person' can have the name 'leader' and 'manager'. In the
     * XML stream it looks like this:
     *
     * <xsset><manager/><leader/></xsset>
     */
    public void setLocalName(String localName) throws IllegalStateException {
        checkImmutable();
        _localName = localName;
    }

    public String getLocalName() {
        return _localName;
    }

    public void setTypeNamespaceURI(String typeNamespaceURI) throws IllegalStateException {
        checkImmutable();
        _typeNamespaceURI = typeNamespaceURI;
    }

    public String getTypeNamespaceURI() {
        return _typeNamespaceURI;
    }

    public void setTypeLocalName(String typeLocalName) throws IllegalStateException {
        checkImmutable();
        _typeLocalName = typeLocalName;
    }

    public String getTypeLocalName() {
        return _typeLocalName;
    }

    public void setExtendsTypeNamespaceURI(String extendsTypeNamespaceURI)
    throws IllegalStateException {
        checkImmutable();
        checkExtendsSetterImmutable();
        _extendsTypeNamespaceURI = extendsTypeNamespaceURI;
    }

    public String getExtendsTypeNamespaceURI() {
        return _extendsTypeNamespaceURI;
    }

    /**
     * This copies the base type's attributes and children into this type. The extends namespace
     * URI must be set before this call, because the lookup below reads it. Inherited entries are
     * appended, so they come before this type's own entries only if this call is made before those
     * are added.
     */
    public void setExtendsTypeLocalName(String extendsTypeLocalName)
    throws IllegalStateException, XMLBindConfigException {
        checkImmutable();
        checkExtendsSetterImmutable();

        _extendsTypeLocalName = extendsTypeLocalName;
        // get data from parentElement and lock it
        ElementDescriptor parentElement =
                _parentMapping.findElementDescriptorByType(_extendsTypeNamespaceURI, _extendsTypeLocalName);
        // If this throws, the local name stays assigned but the extends lock is not set, so the
        // setter can be called again.
        if (parentElement == null) {
            throw new XMLBindConfigException(XMLBindMessage.ID0000_BROKEN_INHERITANCE.create(
                            _namespaceURI, _localName, _extendsTypeNamespaceURI, _extendsTypeLocalName), null);
        }
        // The base is locked before copying, so its lists can no longer grow after this type has
        // taken a snapshot of them.
        parentElement.lock();
        // From here on, both extends setters throw IllegalStateException.
        _lockExtendsSetter = true;
        // copy all data from the parent element to this one
        Iterator attributeIterator = parentElement.getAttributeIterator();
        while (attributeIterator.hasNext()) {
            // The same FieldDescriptor objects are shared with the base, so their
            // getParentElementDescriptor still returns the base descriptor.
            addAttribute((FieldDescriptor) attributeIterator.next());
        }
        // copy the child elements
        Iterator childIterator = parentElement.getChildIterator();
        while (childIterator.hasNext()) {
            Object child = childIterator.next();
            // Children can only be FieldDescriptor or ElementGroup, and anything else would fail
            // this cast.
            if (child instanceof FieldDescriptor) {
                addChildElement((FieldDescriptor) child);
            }
            else {
                addChildElementGroup((ElementGroup) child);
            }
        }
    }

    public String getExtendsTypeLocalName() {
        return _extendsTypeLocalName;
    }

    /**
     * Specify the java class which this element descriptor describes.
     */
    public void setClassName(String className) throws IllegalStateException {
        checkImmutable();
        _className = className;
    }

    public String getClassName() {
        return _className;
    }

    /**
     * Specify the factory method to create an instance of the class which is
     * specified by getClassName(). May be left <code>null</code>.
     */
    public void setCreateMethodInFactory(String createMethodInFactory)
    throws IllegalStateException {
        checkImmutable();
        _createMethodInFactory = createMethodInFactory;
    }

    public String getCreateMethodInFactory() {
        return _createMethodInFactory;
    }

    /**
     * Set the class which handles the instances of the contained fields and
     * elements. For the parsing side this element could be empty but the
     * binding part has to know how to handle the specified object type.
     *
     * Set only if isPrimitiveElement is false.
     */
    public void setObjectHandlerClassName(String objectHandlerClassName)
    throws IllegalStateException {
        _objectHandlerClassName = objectHandlerClassName;
    }

    public String getObjectHandlerClassName() {
        return _objectHandlerClassName;
    }

    /**
     * See org.xmlpull.v1.XmlPullParser.nextText to see what that means
     */
    public void setIsPrimitiveElement(boolean isPrimitiveElement) throws IllegalStateException {
        checkImmutable();
        _isPrimitiveElement = isPrimitiveElement;
    }

    public boolean isPrimitiveElement() {
        return _isPrimitiveElement;
    }

    /**
     * Fill in the name of a class which implements the
     * com.sap.security.core.server.xmlbind.IntrinsicTypeHandler interface to
     * be able to present objects of the mapped class in XML and vice versa.
     * Set only if isPrimitiveElement is true.
     */
    public void setStringHandlerClassName(String className) throws IllegalStateException {
        _stringHandlerClassName = className;
    }

    public String getStringHandlerClassName() {
        return _stringHandlerClassName;
    }

    /**
     * See org.xmlpull.v1.XmlPullParser.nextText to see what that means.
     * This element will be of type class Object and isPrimitiveElement.
     */
    public void setIsAnyType(boolean isAnyType) throws IllegalStateException {
        checkImmutable();
        _isAnyType = isAnyType;
    }

    public boolean isAnyType() {
        return _isAnyType;
    }

    public void setIsAbstract(boolean isAbstract) throws IllegalStateException {
        checkImmutable();
        _isAbstract = isAbstract;
    }

    public boolean isAbstract() {
        return _isAbstract;
    }

    public void setIsAnyElement(boolean isAnyElement) throws IllegalStateException {
        checkImmutable();
        _isAnyElement = isAnyElement;
    }

    public boolean isAnyElement() {
        return _isAnyElement;
    }

    /**
     * Set an attribute of this element
     */
    public void addAttribute(FieldDescriptor attribute) throws IllegalStateException {
        checkImmutable();
        // Locking the field first freezes its namespace and local name, which make up the lookup
        // key.
        attribute.lock();
        _attributes.add(attribute);
        // A later attribute with the same namespace and name replaces this one in the lookup, but
        // both stay in the attribute list.
        _fieldDescriptorLookup.put(FieldDescriptor.FIELD_TYPE_ATTRIBUTE + attribute.getNamespaceURI()
                + attribute.getLocalName(), attribute);
    }

    /**
     * Set the direct content of this element
     */
    public synchronized void setContent(FieldDescriptor content) throws IllegalStateException {
        checkImmutable();
        content.lock();
        _content = content;
        // Content is stored under the bare type constant, with no namespace or name appended.
        _fieldDescriptorLookup.put(FieldDescriptor.FIELD_TYPE_CONTENT, _content);
    }

    /**
     * Add a child element.
     */
    public synchronized void addChildElement(FieldDescriptor childElement)
    throws IllegalStateException {
        checkImmutable();
        childElement.lock();
        _children.add(childElement);
        if (childElement.isAnyElement()) {
            _fieldDescriptorLookup.put(FieldDescriptor.FIELD_TYPE_ELEMENT + ANY_ELEMENT_TAG, childElement);
        }
        else {
            _fieldDescriptorLookup.put(FieldDescriptor.FIELD_TYPE_ELEMENT + childElement.getNamespaceURI()
                    + childElement.getLocalName(), childElement);
        }
    }

    /**
     * Add a group of children elements.
     */
    public synchronized void addChildElementGroup(ElementGroup elementGroup)
    throws IllegalStateException {
        checkImmutable();
        // The group is locked before its elements are indexed, so no element can be added to it
        // after this descriptor's lookup has been filled.
        elementGroup.lock();
        _children.add(elementGroup);
        Iterator groupElementIterator = elementGroup.getElementIterator();
        while (groupElementIterator.hasNext()) {
            FieldDescriptor fd = (FieldDescriptor) groupElementIterator.next();
            if (fd.isAnyElement()) {
                _fieldDescriptorLookup.put(FieldDescriptor.FIELD_TYPE_ELEMENT + ANY_ELEMENT_TAG, fd);
            }
            else {
                _fieldDescriptorLookup.put(FieldDescriptor.FIELD_TYPE_ELEMENT + fd.getNamespaceURI()
                        + fd.getLocalName(), fd);
            }
        }
    }

    public Iterator getAttributeIterator() {
        return _attributes.iterator();
    }

    public FieldDescriptor getContent() {
        return _content;
    }

    public Iterator getChildIterator() {
        return _children.iterator();
    }

    /**
     * Creates a new instance of a FieldDescriptor object and initializes this
     * with the namespaceURI and namespacePrefix from this element.
     */
    public FieldDescriptor newFieldDescriptor() {
        // The prefix and URI are copied at this moment, and later changes to this element do not
        // reach the new field.
        FieldDescriptor fieldDescriptor = new FieldDescriptor(this);
        fieldDescriptor.setNamespacePrefix(getNamespacePrefix());
        fieldDescriptor.setNamespaceURI(getNamespaceURI());
        return fieldDescriptor;
    }

    /**
     * Searches for the FieldDescriptor with the given name
     */
    public FieldDescriptor findFieldDescriptorForName(String fieldType,
            String namespaceURI, String localName) {
        FieldDescriptor result =
                (FieldDescriptor) _fieldDescriptorLookup.get(fieldType + namespaceURI + localName);
        // Only element lookups fall back to the any-element child. An attribute or content miss
        // returns null, and so does an element miss when no any-element child exists.
        if (result == null && fieldType.equals(FieldDescriptor.FIELD_TYPE_ELEMENT)) {
            // no field for the given name, so fall back to the AnyElement field
            result =
                (FieldDescriptor) _fieldDescriptorLookup.get(FieldDescriptor.FIELD_TYPE_ELEMENT
                        + ANY_ELEMENT_TAG);
        }
        return result;
    }

    private void checkImmutable() throws IllegalStateException {
        if (_lock) {
            throw new IllegalStateException(
                    "ElementDescriptor \"" + getLocalName() +
                    "\" cannot be changed any more because its data have already been used in other objects.");
        }
    }

    private void checkExtendsSetterImmutable() throws IllegalStateException {
        if (_lockExtendsSetter) {
            throw new IllegalStateException(
                    "ElementDescriptor \"" + getLocalName() +
                    "\" has the setter method for extending class locked because it has already been called and the data from the parent class have already been copied.");
        }
    }
}
