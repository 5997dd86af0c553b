package com.sap.engine.services.ejb3.runtime;

import com.sap.engine.services.ejb3.model.Bean;

/**
 * The client views a bean's container gives to references.
 */
public interface EnterpriseBeanReferenceContainer {
  Bean getBean();

  /** The EJB 2.x remote home, or null if the bean has none. */
  Object getEJBHome();

  /** The EJB 2.x local home, or null if the bean has none. */
  Object getEJBLocalHome();

  /** A new client view of the business interface of the name. */
  Object getBusinessInterface(String interfaceName, AccessType access);
}
