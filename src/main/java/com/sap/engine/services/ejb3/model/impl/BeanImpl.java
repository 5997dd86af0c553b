package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.BeanIdentity;
import com.sap.engine.services.ejb3.model.ContainerTransaction;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;
import com.sap.engine.services.ejb3.model.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An enterprise bean of a module.
 */
public abstract class BeanImpl extends ModelElementImpl implements Bean {
  private final ModuleImpl module;
  private final String beanName;
  private final String beanClass;
  private final JNDIRefsImpl jndiRefs = new JNDIRefsImpl(this);
  private final List<ContainerTransaction> containerTransactions = new ArrayList<ContainerTransaction>();
  private Properties beanProperties;

  protected BeanImpl(ModuleImpl module, String beanName, String beanClass) {
    super(module, "bean", beanName);
    this.module = module;
    this.beanName = beanName;
    this.beanClass = beanClass;
  }

  public String getBeanName() {
    return beanName;
  }

  public String getBeanClass() {
    return beanClass;
  }

  public Module getModule() {
    return module;
  }

  public BeanIdentity getBeanIdentity() {
    return new BeanIdentityImpl(module.getApplicationName(), module.getModuleName(), beanName);
  }

  public JNDIRefsImpl getJNDIRefsImpl() {
    return jndiRefs;
  }

  public Map<String, EJBRefImpl> getEjbRefsHolder() {
    return jndiRefs.ejbRefs;
  }

  public Map<String, EJBLocalRefImpl> getEjbLocalRefsHolder() {
    return jndiRefs.ejbLocalRefs;
  }

  public Set<AnnotatedEJBRefImpl> getAnnotatedEJBRefsHolder() {
    return jndiRefs.annotatedEJBRefs;
  }

  public Map<String, EnvEntryImpl> getEnvEntriesHolder() {
    return jndiRefs.envEntries;
  }

  public Set<EJBRefImpl> getEJBRefs() {
    return new HashSet<EJBRefImpl>(jndiRefs.ejbRefs.values());
  }

  public Set<EJBLocalRefImpl> getEJBLocalRefs() {
    return new HashSet<EJBLocalRefImpl>(jndiRefs.ejbLocalRefs.values());
  }

  public Set<AnnotatedEJBRefImpl> getAnnotatedEJBRefs() {
    return new HashSet<AnnotatedEJBRefImpl>(jndiRefs.annotatedEJBRefs);
  }

  public Set<EnvEntryImpl> getEnvEntries() {
    return new HashSet<EnvEntryImpl>(jndiRefs.envEntries.values());
  }

  public boolean hasBeanProperties() {
    return beanProperties != null;
  }

  public Properties getBeanProperties() throws MissingOptionalDataException {
    if (beanProperties == null) {
      throw new MissingOptionalDataException("Bean " + beanName + " has no bean properties");
    }
    return beanProperties;
  }

  public void setBeanProperties(Properties beanProperties) {
    this.beanProperties = beanProperties;
  }

  public Collection<ContainerTransaction> getContainerTransactions() {
    return containerTransactions;
  }
}
