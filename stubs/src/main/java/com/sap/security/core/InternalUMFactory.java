// Stand-in for SAP UME internals (com.sap.security.core.InternalUMFactory): the UME configuration, here the system
// properties of the ume.* names (read on each call, as UME reads dynamic properties).
package com.sap.security.core;

import com.sap.security.core.util.config.IUMConfiguration;

public final class InternalUMFactory {
    private static final IUMConfiguration CONFIGURATION = new IUMConfiguration() {
        public boolean getBooleanDynamic(String name, boolean defaultValue) {
            String value = System.getProperty(name);
            return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
        }

        public String getStringDynamic(String name, String defaultValue) {
            return System.getProperty(name, defaultValue);
        }
    };

    private InternalUMFactory() {
    }

    public static IUMConfiguration getConfiguration() {
        return CONFIGURATION;
    }
}
