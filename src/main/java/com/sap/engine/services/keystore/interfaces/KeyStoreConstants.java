package com.sap.engine.services.keystore.interfaces;

/**
 * Names shared by the keystore service and its users.
 */
public interface KeyStoreConstants {

    /** View property telling whether the view's entries are protected ("unsecure" when not). */
    String SECURITY_TYPE_PROPERTY = "security_type";

    /** Properties set when a view is created and never changed or removed afterwards. */
    String[] ALL_READ_ONLY_PROPERTIES = {SECURITY_TYPE_PROPERTY};
}
