package com.sap.security.api.saml.toolkit.assertion;

/** A SAML assertion, as the SAML service hands assertions on; the project reads no part of it. */
public class Assertion {
}
