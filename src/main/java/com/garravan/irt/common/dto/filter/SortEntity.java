/*
 * Mutable sort entry pairing a column name with a direction; AbstractFilter checks the name
 * against its allowed columns.
 */
package com.garravan.irt.common.dto.filter;

import lombok.ToString;

@ToString
public class SortEntity {

    private String columnName;
    private SortDirection sortDirection;

    /**
     * Leaves both fields null until the setters run.
     */
    public SortEntity() {
    }

    public SortEntity(String columnName, SortDirection sortDirection) {
        this.columnName = columnName;
        this.sortDirection = sortDirection;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * Only two directions exist: ascending and descending.
     */
    public enum SortDirection {
        ASC, DESC
    }
}
