package com.sap.engine.services.ejb3.runtime;

import com.sap.engine.services.ejb3.model.BeanIdentity;

import java.io.Serializable;

/**
 * Names a bean instance (for stateless beans, the bean).
 */
public interface InstanceIdentity extends Serializable {
  BeanIdentity getBeanIdentity();
}
