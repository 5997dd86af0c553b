package com.sap.security.api.saml.toolkit.type;

/**
 * 
 * The data type AnyURI, as defined in <a href="http://www.w3.org/TR/xmlschema-2/#anyURI">http://www.w3.org/TR/xmlschema-2/#anyURI</a>, is treated as java.lang.String.
 * <p>
 * 
 */
public class AnyURI {

    private String _URI;

    /**
     * Creates a new anyURI object from a String.
     * @param URI the URI to be stored.
     */
    public AnyURI(String URI) {
        // The string is kept as given; no URI syntax check is made here.
        _URI = URI;
    }

    /**
     * Returns the String representation.
     *
     * @return String
     */
    public String toString() {
        return _URI.toString();
    }
}
