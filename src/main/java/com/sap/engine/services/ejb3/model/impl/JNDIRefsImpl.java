package com.sap.engine.services.ejb3.model.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The references and environment entries of a bean, by name.
 */
public class JNDIRefsImpl {
  final BeanImpl bean;
  final Map<String, EJBRefImpl> ejbRefs = new HashMap<String, EJBRefImpl>();
  final Map<String, EJBLocalRefImpl> ejbLocalRefs = new HashMap<String, EJBLocalRefImpl>();
  final Set<AnnotatedEJBRefImpl> annotatedEJBRefs = new HashSet<AnnotatedEJBRefImpl>();
  final Map<String, EnvEntryImpl> envEntries = new HashMap<String, EnvEntryImpl>();

  JNDIRefsImpl(BeanImpl bean) {
    this.bean = bean;
  }
}
