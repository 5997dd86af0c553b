package com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl;

import com.sap.engine.interfaces.ejb.orMappingDescriptors.SinglePersistentField;

/**
 * A CMP field kept in one column.
 */
public class SinglePersistentFieldImpl implements SinglePersistentField {
  private final String fieldName;
  private final String columnName;

  public SinglePersistentFieldImpl(String fieldName, String columnName) {
    this.fieldName = fieldName;
    this.columnName = columnName;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getColumnName() {
    return columnName;
  }

  /** The name with its first letter in upper case, as in the field's accessor names. */
  public static String upperCaseFirstLetter(String name) {
    return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }
}
