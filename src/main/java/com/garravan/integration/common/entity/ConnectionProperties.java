package com.garravan.integration.common.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Connection settings of a remote system (SAP PI/PO): credentials and address
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConnectionProperties {

    private String username;
    @ToString.Exclude
    private String password;
    private String host;
    private String port;
    private String protocol;

    public String getURL() {
        return String.format("%s://%s:%s", protocol.toLowerCase(), host, port);
    }
}
