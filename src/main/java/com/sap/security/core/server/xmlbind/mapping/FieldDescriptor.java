package com.sap.security.core.server.xmlbind.mapping;

/**
 * The FieldDescriptor has all the information about the connection of an object
 * to it's 'parent' object. This can be an attribute, an element or the direct
 * content of another object.
 */
public class FieldDescriptor {
	/**
	 * Instances are created through ElementDescriptor.newFieldDescriptor, since the constructor is
	 * package-private. Adding the field to an element or group locks it, after which the checked
	 * setters throw IllegalStateException.
	 */
	private String      _namespacePrefix;
	private String      _namespaceURI;
	private String      _localName;
	private String      _className;
	private String      _parameterClassName;
	private String      _setterMethod;
	private String      _getterMethod;
	private String      _stringHandlerClassName;
	private boolean     _isAnyElement;
	private boolean     _forceWriteNamespace;
    private ElementDescriptor _parentElementDescriptor;
    private boolean     _lock;

    /**
     * These constants begin the lookup keys that ElementDescriptor builds for its fields.
     */
    public static final String FIELD_TYPE_ATTRIBUTE = "ATTRIBUTE";
    public static final String FIELD_TYPE_CONTENT   = "CONTENT";
    public static final String FIELD_TYPE_ELEMENT   = "ELEMENT";

    FieldDescriptor(ElementDescriptor parentElementDescriptor) {
        _parentElementDescriptor = parentElementDescriptor;
    }

    public ElementDescriptor getParentElementDescriptor() {
        return _parentElementDescriptor;
    }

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
     * Name of the attribute or field or the name of the element in the XML
     * stream. If this field describes an any element type localName can be
     * anything as long as it is unique. Setter and getter names default to
     * "set"/"get" + localName if not set yet.
     */
    public void setLocalName(String localName) throws IllegalStateException {
        checkImmutable();
        _localName = localName;
        // Defaults are filled in only when the accessor name is still unset, so explicit names
        // given earlier are kept. For example, "Name" gives "setName" and "getName", but "name"
        // gives "setname", because the name is not capitalized. Calling setLocalName again does
        // not refresh the defaults.
        if (_setterMethod == null)
            _setterMethod = "set" + localName;
        if (_getterMethod == null)
            _getterMethod = "get" + localName;
    }

    public String getLocalName() {
        return _localName;
    }

    /**
     * The class name of the field.
     */
    public void setClassName(String className) throws IllegalStateException {
        checkImmutable();
        _className = className;
        // The parameter class defaults to the field class only when it is unset. A
        // setParameterClassName call made later overrides it, and one made earlier is kept.
        if (_parameterClassName == null) {
            _parameterClassName = className;
        }
    }

    public String getClassName() {
        return _className;
    }

    /**
     * The parameter class name of the setter method for this field. This
     * parameter class defines the parameter type of the setter method and
     * can therefore be a different class then the class of the field.
     */
    public void setParameterClassName(String parameterClassName) throws IllegalStateException {
        checkImmutable();
        _parameterClassName = parameterClassName;
    }

    public String getParameterClassName() {
        return _parameterClassName;
    }

    /**
     * Name of the setter method for this field. For elements like <xss a="1"/>
     * it would be 'setA'. If this field describes the direct content of an
     * object e.g. <xss>2:2</xss> it would be 'setContent'.
     * If this field describes an unknown element like
     * <xss><xss2>2</xss2></xss> it should be unique */
    public void setSetterMethod(String setterMethod) throws IllegalStateException {
        checkImmutable();
        _setterMethod = setterMethod;
    }

    public String getSetterMethod() {
        return _setterMethod;
    }

    /**
     * Name of the getter method for this field.
     * For elements like <xss a="1"/> it would be 'getA'. If this field
     * describes the direct content of an object e.g. <xss>2</xss>
     * it would be 'getContent'.
     * If this object describes an unknown element like <xss><xss2>2</xss2></xss>
     * it should be unique */
    public void setGetterMethod(String getterMethod) throws IllegalStateException {
        checkImmutable();
        _getterMethod = getterMethod;
    }

    public String getGetterMethod() {
        return _getterMethod;
    }

    /**
     * Fill in the name of a class which implements the
     * com.sap.security.core.server.xmlbind.IntrinsicTypeHandler interface
     * to be handle intrinsic types like Date, Integer long... aso.
     */
    public void setStringHandlerClassName(String className) throws IllegalStateException {
        _stringHandlerClassName = className;
    }

    public String getStringHandlerClassName() {
        return _stringHandlerClassName;
    }

    /**
     * If this is set to <code>true</code> the field can handle all elements,
     * no matter what namespace or localName they might have.
     *
      <dummy xmlns:a="A" xmlns:b="B">
        <a:xsa/>
        This is a <b:xsb/> thing.
    </dummy>
     */
    public void setIsAnyElement(boolean isAnyElement) throws IllegalStateException {
        checkImmutable();
        _isAnyElement = isAnyElement;
    }

    public boolean isAnyElement() {
        return _isAnyElement;
    }

    /**
     * If this is set to <code>true</code> the namespace of any element which
     * is a child of the element which this field maps to has to be written.
     *
      <dummy xmlns:a="A" xmlns:b="B" xmlns:c="C" xmlns:d="D">
        <a:xsa1/>
        This is <b:b1/> afd <c:c1/> asf.
    </dummy>
     */
    public void setForceWriteNamespace(boolean forceWriteNamespace) {
        _forceWriteNamespace = forceWriteNamespace;
    }

    public boolean isForceWriteNamespace() {
        return _forceWriteNamespace;
    }

    /**
     * Every setter that changes a lookup key or accessor name calls this check.
     */
    private void checkImmutable() throws IllegalStateException {
        if (_lock) {
            throw new IllegalStateException(
                    "FieldDescriptor \"" + getLocalName() +
                    "\" cannot be changed any more because its data have already been used by other objects.");
        }
    }
}
