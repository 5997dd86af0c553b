package com.sap.engine.services.ejb3.model;

import com.sap.engine.services.ejb3.model.impl.AnnotatedEJBRefImpl;
import com.sap.engine.services.ejb3.model.impl.EJBLocalRefImpl;
import com.sap.engine.services.ejb3.model.impl.EJBRefImpl;
import com.sap.engine.services.ejb3.model.impl.EnvEntryImpl;

import java.util.Collection;
import java.util.Properties;
import java.util.Set;

/**
 * An enterprise bean of a module: its class, kind, references, environment and container transactions.
 */
public interface Bean extends ModelElement {
  String getBeanName();

  String getBeanClass();

  BeanType getBeanType();

  BeanIdentity getBeanIdentity();

  Module getModule();

  Set<EJBRefImpl> getEJBRefs();

  Set<EJBLocalRefImpl> getEJBLocalRefs();

  Set<AnnotatedEJBRefImpl> getAnnotatedEJBRefs();

  Set<EnvEntryImpl> getEnvEntries();

  boolean hasBeanProperties();

  Properties getBeanProperties() throws MissingOptionalDataException;

  Collection<ContainerTransaction> getContainerTransactions();
}
