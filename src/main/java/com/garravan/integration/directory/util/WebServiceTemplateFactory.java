package com.garravan.integration.directory.util;

import com.garravan.integration.common.entity.ConnectionProperties;

/**
 * Creates web service templates for the connection settings of a system
 */
public abstract class WebServiceTemplateFactory<T> {

    public abstract T getTemplate(ConnectionProperties properties);
}
