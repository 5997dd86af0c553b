package com.sap.engine.services.ejb3.model;

import java.io.Serializable;

/**
 * Names a bean: its application, module (the EJB jar) and bean name.
 */
public interface BeanIdentity extends Serializable {
  String getApplicationName();

  String getModuleName();

  String getBeanName();
}
