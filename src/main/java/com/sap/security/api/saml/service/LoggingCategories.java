package com.sap.security.api.saml.service;

import com.sap.tc.logging.Category;

/**
 * Defines the categories to be used in the log files
 */
public class LoggingCategories {
    /**
     * General SAML category
     */
    public static final Category SAML = Category.getCategory(Category.SYS_SECURITY, "SAML");

    /** Messages for configuration or initialization of the SAML service */
    public static final Category SAML_CONFIGURATION = Category.getCategory(LoggingCategories.SAML, "Configuration");

    /** Messages for access to the assertion store */
    public static final Category SAML_ASSERTIONSTORE = Category.getCategory(LoggingCategories.SAML, "AssertionStore");

    /** Messages for assertion processing requests */
    public static final Category SAML_PROCESSING = Category.getCategory(LoggingCategories.SAML, "Processing");

}
