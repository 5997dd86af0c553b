package com.sap.engine.services.ejb3.model.utils;

import com.sap.engine.services.ejb3.model.MessageBean;
import com.sap.engine.services.ejb3.model.MetadataSourceType;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;
import com.sap.engine.services.ejb3.model.MsgActivationConfigProperty;

import java.util.Properties;

/**
 * Helpers for the activation configuration of message-driven beans.
 */
public final class MessageDrivenBeanUtils {
  private MessageDrivenBeanUtils() {
  }

  /** The bean's activation properties by name (none if it has no activation configuration). */
  public static Properties getActivationConfigProperties(MessageBean bean) {
    Properties properties = new Properties();
    if (bean.hasActivationConfiguration()) {
      try {
        for (MsgActivationConfigProperty property : bean.getActivationConfiguration().getActivationConfigProperties()) {
          properties.setProperty(property.getActivationConfigPropertyName(), property.getActivationConfigPropertyValue());
        }
      } catch (MissingOptionalDataException e) {
        throw new IllegalStateException(e);
      }
    }
    return properties;
  }

  /** Where the bean's activation property of the name comes from (null if it has none of the name). */
  public static MetadataSourceType findOriginalMetaDataSourceType(MessageBean bean, String propertyName) {
    if (bean.hasActivationConfiguration()) {
      try {
        for (MsgActivationConfigProperty property : bean.getActivationConfiguration().getActivationConfigProperties()) {
          if (property.getActivationConfigPropertyName().equals(propertyName)) {
            return property.getMetadataSource();
          }
        }
      } catch (MissingOptionalDataException e) {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }
}
