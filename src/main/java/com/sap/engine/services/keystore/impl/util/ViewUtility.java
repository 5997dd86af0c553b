package com.sap.engine.services.keystore.impl.util;

import com.sap.engine.frame.state.PersistentContainer;
import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;

import java.security.KeyStoreException;
import java.util.Properties;

/**
 * The views every keystore has, and the token that selects a view when an EBSDKS KeyStore is loaded.
 */
public final class ViewUtility {

    /** DEFAULT holds unprotected entries; TrustedCAs the certificates of trusted authorities. */
    public static final String[] INITIAL_VIEWS = {"DEFAULT", "TrustedCAs"};

    private static final String VIEW_TOKEN = "view=";

    private ViewUtility() {
    }

    /** Creates the initial views that do not exist yet. */
    public static void loadInitialViews(PersistentContainer container, AbstractKeystoreManager manager)
            throws KeyStoreException {
        for (String view : INITIAL_VIEWS) {
            if (!manager.existKeystoreView(view)) {
                manager.createKeystoreViewEntry(view, new Properties());
            }
        }
    }

    public static String encodeViewSpecification(String view) {
        return VIEW_TOKEN + view;
    }

    public static String decodeViewSpecification(String token) {
        return token.startsWith(VIEW_TOKEN) ? token.substring(VIEW_TOKEN.length()) : token;
    }
}
