/*
 * Holds one element's text together with its position, file type and the data and component
 * separator strings. It can tag that text with a diff marker: addState prepends the DiffType name
 * in square brackets, and removeState strips such a prefix and returns the matching type. Equality
 * and hashing look only at the data string, so a marker that is still attached takes part in
 * comparisons.
 */
package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EdiX12Element implements Serializable {

    private String data;
    private Integer elementNumber;
    private FileType fileType;
    private String dataSeparator;
    private String componentSeparator;

    public EdiX12Element(
        String data,
        Integer elementNumber,
        FileType fileType,
        String dataSeparator,
        String componentSeparator
    ) {
        this.data = data;
        this.elementNumber = elementNumber;
        this.fileType = fileType;
        this.dataSeparator = dataSeparator;
        this.componentSeparator = componentSeparator;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getElementNumber() {
        return elementNumber;
    }

    public void setElementNumber(Integer elementNumber) {
        this.elementNumber = elementNumber;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getDataSeparator() {
        return dataSeparator;
    }

    public void setDataSeparator(String dataSeparator) {
        this.dataSeparator = dataSeparator;
    }

    public String getComponentSeparator() {
        return componentSeparator;
    }

    public void setComponentSeparator(String componentSeparator) {
        this.componentSeparator = componentSeparator;
    }

    /**
     * Calls stack, with the newest marker outermost. For example, data "ABC" with NONE added
     * becomes "[NONE]ABC".
     */
    public void addState(DiffType diffType) {
        data = String.format("[%s]%s", diffType.name(), data);
    }

    /**
     * Each candidate is checked in declaration order, and the closing bracket keeps one name from
     * matching another. Only the outermost marker is removed. The result is NONE both when no
     * marker is present and when a "[NONE]" marker was stripped.
     */
    public DiffType removeState() {
        List<DiffType> possibleValues = Arrays.asList(DiffType.values());
        for (DiffType diffType : possibleValues) {
            String prefix = String.format("[%s]", diffType.name());
            if (data.startsWith(prefix)) {
                data = data.substring(prefix.length());
                return diffType;
            }
        }
        return DiffType.NONE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EdiX12Element that = (EdiX12Element) o;
        // Element number, file type and separators are ignored, so two elements with the same text
        // at different positions are equal.
        return new EqualsBuilder().append(data, that.data).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses only data so it stays consistent with equals.
        return new HashCodeBuilder(17, 37).append(data).toHashCode();
    }
}
