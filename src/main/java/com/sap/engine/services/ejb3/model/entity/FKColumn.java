package com.sap.engine.services.ejb3.model.entity;

/**
 * A foreign key column of a relationship role, with the primary key field of the other bean it refers to.
 */
public class FKColumn {
  private final String columnName;
  private final String targetPKFieldName;

  public FKColumn(String columnName, String targetPKFieldName) {
    this.columnName = columnName;
    this.targetPKFieldName = targetPKFieldName;
  }

  public String getColumnName() {
    return columnName;
  }

  public String getTargetPKFieldName() {
    return targetPKFieldName;
  }
}
