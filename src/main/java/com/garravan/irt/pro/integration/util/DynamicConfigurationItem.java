package com.garravan.irt.pro.integration.util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A record of a message's dynamic configuration (as older PI releases hand it over): namespace, name and value
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DynamicConfigurationItem {

    private String namespace;
    private String name;
    private String value;
}
