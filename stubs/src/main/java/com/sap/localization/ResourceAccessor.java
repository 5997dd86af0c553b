// Stand-in for SAP localization (com.sap.localization.ResourceAccessor): reads message texts from a resource bundle.
package com.sap.localization;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceAccessor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String bundleName;

    public ResourceAccessor(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getMessageText(Locale locale, String key) {
        return ResourceBundle.getBundle(bundleName, locale).getString(key);
    }
}
