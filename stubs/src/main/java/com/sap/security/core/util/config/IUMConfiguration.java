// Stand-in for SAP UME's configuration (com.sap.security.core.util.config.IUMConfiguration): the ume.* properties.
package com.sap.security.core.util.config;

public interface IUMConfiguration {
    boolean getBooleanDynamic(String name, boolean defaultValue);

    String getStringDynamic(String name, String defaultValue);
}
