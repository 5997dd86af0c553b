package com.sap.security.api.saml.toolkit.type;

/**
 * The object contains the necessary information to describe an XML element, compliant to the
 * definition at {@link <a href="http://www.w3.org/TR/xml-names11/#dt-qualname">http://www.w3.org/TR/xml-names11/#dt-qualname</a>}.
 */
public class QName {
    private String _namespaceURI;
    private String _namespacePrefix;
    private String _localName;

    /**
     * Constructs a QName with the given namespaceURI and localName. If any of the parameter is null an empty string
     * will be used.
     *
     * @param localName       Local name of XML element, i.e. the part of element name after the prefix
     * @param namespaceURI    Namespace URI of XML element
     * @param namespacePrefix Namespace prefix of XML element
     */
    public QName(final String localName, final String namespaceURI, final String namespacePrefix) {
        _localName = localName;
        // Replacing null with an empty string lets equals, hashCode and getQName use the fields
        // without null checks.
        if (_localName == null) {
            _localName = "";
        }

        _namespaceURI = namespaceURI;
        if (_namespaceURI == null) {
            _namespaceURI = "";
        }

        _namespacePrefix = namespacePrefix;
        if (_namespacePrefix == null) {
            _namespacePrefix = "";
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object obj) {
        // The prefix is ignored: two QNames with the same namespace URI and local name are equal
        // even when their prefixes differ.
        if (obj == null || !(obj instanceof QName)) {
            return false;
        }

        final QName objQName = (QName) obj;

        if (_namespaceURI.equals(objQName.getNamespaceURI()) && _localName.equals(objQName.getLocalName())) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal QNames always share a hash code.
        return _namespaceURI.hashCode() ^ _localName.hashCode();
    }

    /**
     * Returns the local name of the QName object
     *
     * @return The local name
     */
    public String getLocalName() {
        return _localName;
    }

    /**
     * Returns the namespace prefix of the QName object
     *
     * @return the namespace prefix
     */
    public String getNamespacePrefix() {
        return _namespacePrefix;
    }

    /**
     * Returns the namespace URI of the QName object
     *
     * @return the namespace URI
     */
    public String getNamespaceURI() {
        return _namespaceURI;
    }

    /**
     * Returns the QName. If the namespace prefix is not available only the local name will be returned, otherwise a
     * combination of namespace prefix and local name.
     *
     * @return The complete QName of the object.
     */
    public String getQName() {
        // With a null or empty prefix only the local name is returned; otherwise both are joined
        // by a colon, e.g. "saml" and "Assertion" give "saml:Assertion".
        if (_namespacePrefix.length() == 0) {
            return _localName;
        }
        return _namespacePrefix + ":" + _localName;
    }

    /**
     * Returns the qualified name of the object
     *
     * @return the qualified name
     */
    public String toString() {
        return getQName();
    }
}
