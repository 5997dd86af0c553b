package com.sap.engine.services.ejb3.model.entity;

import java.util.Collection;
import java.util.List;

/**
 * One role of a container-managed relationship: its bean, its CMR field (none: the role is virtual, not
 * navigable from its bean) and the foreign key columns its bean's table holds.
 */
public class RelationshipRole {
  private final String beanName;
  private final CMRField cmrField;
  private final List<FKColumn> fkColumns;

  public RelationshipRole(String beanName, String cmrFieldName, List<FKColumn> fkColumns) {
    this.beanName = beanName;
    this.cmrField = cmrFieldName == null ? null : new CMRField(cmrFieldName);
    this.fkColumns = fkColumns;
  }

  public String getBeanName() {
    return beanName;
  }

  public boolean isVirtual() {
    return cmrField == null;
  }

  public CMRField getCMRField() {
    return cmrField;
  }

  public Collection<FKColumn> getFKColumns() {
    return fkColumns;
  }

  public static class CMRField {
    private final String cmrFieldName;

    CMRField(String cmrFieldName) {
      this.cmrFieldName = cmrFieldName;
    }

    public String getCMRFieldName() {
      return cmrFieldName;
    }
  }
}
