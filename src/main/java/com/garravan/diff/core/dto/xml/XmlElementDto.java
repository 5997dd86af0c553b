/*
 * Wraps a dom4j element for XML comparison, carrying a random id, a diff result that starts as
 * NONE, a linked counterpart and an encoding. Child wrappers are built once, on the first
 * getChildren call, and then reused.
 */
package com.garravan.diff.core.dto.xml;

import com.garravan.diff.core.enumeration.DiffType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.dom4j.Element;

/**
 * Represents structure of XML structure that is used in algorithm of comparing two xml enchancement
 * <p>
 */
@Getter
@Setter
@ToString(includeFieldNames = true, onlyExplicitlyIncluded = true)
public class XmlElementDto {

    @ToString.Include
    private String id = UUID.randomUUID().toString();
    @ToString.Include
    private Element currentElement;

    /**
     * Left out of toString, so printing a node does not also print the node it is linked to.
     */
    private XmlElementDto targetXmlElementDto;

    @ToString.Include
    private DiffType diffType = DiffType.NONE;
    private Charset encoding;

    // should be initialized lazily, only when needed
    private List<XmlElementDto> children;

    public List<XmlElementDto> getChildren() {
        if (this.children == null) {
            this.children = new ArrayList<>();
            // currentElement must be set before the first call, or this throws
            // NullPointerException.
            for (Element childElement : this.currentElement.elements()) {
                XmlElementDto childXmlElementDto = new XmlElementDto();
                // Children get only the encoding, so their diff type stays NONE and they have no
                // counterpart.
                childXmlElementDto.setEncoding(this.getEncoding());
                childXmlElementDto.setCurrentElement(childElement);
                this.children.add(childXmlElementDto);
            }
        }
        return this.children;
    }

    /**
     * Returns null until getChildren has run, so callers can check for built children without
     * creating them.
     */
    public List<XmlElementDto> getAlreadyInitializedChildren() {
        return this.children;
    }
}
