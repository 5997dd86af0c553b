package com.garravan.irt.common.model.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum AdapterType {
    SOAP("SOAP"),
    HTTP("HTTP_AAE"),
    IDOC("IDoc_AAE"),
    RFC("RFC"),
    FILE("File"),
    SFTP("SFTP"),
    JMS("JMS"),
    JDBC("JDBC"),
    MAIL("Mail"),
    REST("REST"),
    PROCESS_DIRECT("ProcessDirect");

    private final String adapterMetadataName;

    public static AdapterType createFromAdapterMetadataName(String adapterMetadataName) {
        for (AdapterType adapterType : values()) {
            if (adapterType.adapterMetadataName.equalsIgnoreCase(adapterMetadataName)) {
                return adapterType;
            }
        }
        return null;
    }
}
