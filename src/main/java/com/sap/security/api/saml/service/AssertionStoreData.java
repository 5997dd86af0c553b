package com.sap.security.api.saml.service;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is used to transfer incoming SSO information (authentication data) to
 * the SAML service.
 */
public class AssertionStoreData implements Serializable {
    /**
     * Set explicitly so instances serialized by one build still deserialize in another. Changing
     * it makes existing serialized forms fail with InvalidClassException. Any field added later
     * must itself be Serializable.
     */
    static final long serialVersionUID = -3070370512611759028L;

    /** Timestamp of the authentication (UTC). */
    private Date    _authenticationInstant;

    /** URI of the precedent authentication method. */
    private String  _authenticationMethod;
    
    /** Name identifier of the user. */
    private String	_nameIdentifier;
    
    /** Timestamp of the SAML assertion generation (UTC). */
    private Date    _issueInstant;
    
    /** The partner that provides this data **/
    private String _partnerKey;

    /**
     * Creates a new instance of this class with null-initialized attributes.
     */
    public AssertionStoreData() {}

    /**
     * Returns the {@link #_authenticationInstant}.
     * 
     * @return the timestamp of the authentication (UTC).
     */
    public Date getAuthenticationInstant() {
        // Returns the stored Date itself, not a copy, so a caller that modifies it also changes
        // this instance. The same holds for getIssueInstant.
        return _authenticationInstant;
    }

    /**
     * Returns the {@link #_authenticationMethod}.
     * 
     * @return the URI of the precedent authentication method.
     */
    public String getAuthenticationMethod() {
        return _authenticationMethod;
    }

    /**
     * Returns the {@link #_issueInstant}
     * 
     * @return the timestamp of the SAML assertion generation (UTC).
     */
    public Date getIssueInstant() {
        return _issueInstant;
    }
    
    /**
     * Returns the {@link #_nameIdentifier}.
     * 
     * @return name identifier of the user.
     */
    public String getNameIdentifier() {
    	return _nameIdentifier;
    }
    
    /**
     * Returns the {@link #_partnerKey}.
     * 
     * @return the partner key identifying the remote partner this instance is associated with.
     */
    public String getPartnerKey() {
    	return _partnerKey;
    }

    /**
     * Set a new value for the {@link #_authenticationInstant}.
     * 
     * @param value The value to set.
     */
    public void setAuthenticationInstant(Date value) {
        // No validation is done: null is accepted, and the reference is kept, so later changes to
        // the passed Date show up here.
        this._authenticationInstant = value;
    }

    /**
     * Set a new value for the {@link #_authenticationMethod}.
     * 
     * @param value The value to set.
     */
    public void setAuthenticationMethod(String value) {
        this._authenticationMethod = value;
    }

    /**
     * Set a new value for the {@link #_issueInstant}.
     * 
     * @param value The value to set.
     */
    public void setIssueInstant(Date value) {
        this._issueInstant = value;
    }
    
    /**
     * Set a new value for the {@link #_nameIdentifier}.
     * 
     * @param value name identifier of the user.
     */
    public void setNameIdentifier(String value) {
    	_nameIdentifier = value;
    }
    
    /**
     * Set a new value for the {@link #_partnerKey}.
     * 
     * @param value the partner key that identifies the remote partner this instance is associated with.
     */
    public void setPartnerKey(String value) {
    	_partnerKey = value;
    }
    
    /**
     * Returns the text representation of this instance
     * 
     * @return the text representation of this instance.
     */
    @Override
    public String toString() {
        // Every field is printed, with null fields shown as "null". Dates use Date.toString, which
        // formats in the JVM default time zone, so the text need not show the UTC value.
        StringBuilder builder = new StringBuilder();
        // getClass().getName() gives the runtime class, so a subclass prints its own name.
        builder.append(getClass().getName());
        builder.append("[");
        
        builder.append("PartnerKey: ");
        builder.append(_partnerKey);
        
        builder.append(", NameIdentifier: ");
        builder.append(_nameIdentifier);
        
        builder.append(", AuthenticationMethod: ");
        builder.append(_authenticationMethod);

        builder.append(", AuthenticationInstant: ");
        builder.append(_authenticationInstant);
        
        builder.append(", IssueInstant: ");
        builder.append(_issueInstant);

        builder.append("]");
        return builder.toString();
    }

}
