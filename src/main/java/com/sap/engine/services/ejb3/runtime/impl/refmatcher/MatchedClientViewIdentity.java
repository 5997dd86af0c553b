package com.sap.engine.services.ejb3.runtime.impl.refmatcher;

import com.sap.engine.services.ejb3.model.BeanIdentity;
import com.sap.engine.services.ejb3.runtime.AccessType;

import java.util.Objects;

/**
 * A bean a reference matched, with the client view asked for: a business interface or the EJB 2.x home, local or
 * remote.
 */
public class MatchedClientViewIdentity {
  private final BeanIdentity beanIdentity;
  private final String interfaceName;
  private final AccessType accessType;
  private final boolean homeAccessRequest;

  public MatchedClientViewIdentity(BeanIdentity beanIdentity, String interfaceName, AccessType accessType,
      boolean homeAccessRequest) {
    this.beanIdentity = beanIdentity;
    this.interfaceName = interfaceName;
    this.accessType = accessType;
    this.homeAccessRequest = homeAccessRequest;
  }

  public BeanIdentity getBeanIdentity() {
    return beanIdentity;
  }

  public String getApplicationName() {
    return beanIdentity.getApplicationName();
  }

  public String getInterfaceName() {
    return interfaceName;
  }

  public AccessType getAccessType() {
    return accessType;
  }

  public boolean isHomeAccessRequest() {
    return homeAccessRequest;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof MatchedClientViewIdentity)) {
      return false;
    }
    MatchedClientViewIdentity other = (MatchedClientViewIdentity) obj;
    return beanIdentity.equals(other.beanIdentity) && interfaceName.equals(other.interfaceName)
        && accessType == other.accessType && homeAccessRequest == other.homeAccessRequest;
  }

  @Override
  public int hashCode() {
    return Objects.hash(beanIdentity, interfaceName, accessType, homeAccessRequest);
  }

  @Override
  public String toString() {
    return beanIdentity + " (" + (homeAccessRequest ? "home " : "") + interfaceName + ", " + accessType + ")";
  }
}
