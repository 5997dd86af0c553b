/*
 * Wraps one text unit with its position and a DiffType state that is kept in a separate field,
 * leaving the text itself unchanged. Equality and hashing depend only on the data, so neither
 * state nor element number affects matching, while toString shows all three.
 */
package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.DiffType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TextElement {

    private String data;
    private Integer elementNumber;
    /**
     * Null until setState is called, and clearState sets it back to null.
     */
    private DiffType state;

    public TextElement(
        String data,
        Integer elementNumber
    ) {
        this.data = data;
        this.elementNumber = elementNumber;
    }

    public String getData() {
        return data;
    }

    public Integer getElementNumber() {
        return elementNumber;
    }

    public void setElementNumber(Integer elementNumber) {
        this.elementNumber = elementNumber;
    }

    public DiffType getState() {
        return state;
    }

    public void setState(DiffType diffType) {
        this.state = diffType;
    }

    public void clearState() {
        this.state = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TextElement that = (TextElement) o;
        // Compares text alone, so elements in different states or at different positions still
        // match.
        return new EqualsBuilder().append(data, that.data).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(data).toHashCode();
    }

    @Override
    public String toString() {
        return "{" +
                "data='" + data + '\'' +
                ", elementNumber=" + elementNumber +
                ", state=" + state +
                '}';
    }
}
