/*
 * Holds a result table as column names plus rows, each row a list of string cells; nothing here
 * checks that a row's length matches the column count.
 */
package com.garravan.irt.pro.messagestatistics.dto;

import java.util.List;

public class ResultData {

    /**
     * Package-private, so code in this package can read or replace these lists directly without
     * the accessors.
     */
    List<String> columnNames;
    List<List<String>> rowValues;


    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<List<String>> getRowValues() {
        return rowValues;
    }

    public void setColumnNames(final List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public void setRowValues(final List<List<String>> rowValues) {
        this.rowValues = rowValues;
    }

    /**
     * Keeps the given list references, so later changes by the caller show through the getters.
     */
    public ResultData(final List<String> columnNames, final List<List<String>> rowValues) {
        this.columnNames = columnNames;
        this.rowValues = rowValues;
    }

    public ResultData() {
    }
}
