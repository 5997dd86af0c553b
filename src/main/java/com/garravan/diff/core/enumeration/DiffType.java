package com.garravan.diff.core.enumeration;

/**
 * Represents comparison result for XML element or EDI component of EDI data element during
 * comparison two enchancements.
 * <p>
 */
public enum DiffType {
    CREATED,
    CHANGED,
    DELETED,
    IGNORED,
    /**
     * Default diffType of every newly created XmlElementDto.
     */
    NONE,
    XML_ATTRIBUTE_CHANGED,
    XML_ATTRIBUTE_IGNORED
}
