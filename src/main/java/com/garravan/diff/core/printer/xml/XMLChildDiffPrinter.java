/*
 * Renders an XML element's diff as DiffLines, recursing through its child elements. Elements
 * already typed CREATED, DELETED or CHANGED, and elements with no child elements, are handed whole
 * to the injected default printer. Any other element gets an opening-tag line, the lines of each
 * child at one deeper indent, and a matching closing-tag line. An IGNORED parent stamps IGNORED
 * onto its children before they print. The default printer must be supplied by constructor or
 * setter before print runs.
 */
package com.garravan.diff.core.printer.xml;

import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.printer.ItemDiffPrinter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;

public class XMLChildDiffPrinter extends AbstractXMLDiffPrinter implements ItemDiffPrinter<XmlElementDto> {

    /**
     * Produces the full output for whole-element changes and for leaf elements; this class only
     * builds wrapper tags.
     */
    private ItemDiffPrinter<XmlElementDto> xmlDefaultDiffPrinter;

    /**
     * When true, the paths stored on tag lines have their namespace prefixes removed.
     */
    private boolean ignoreNamespaces = false;

    public XMLChildDiffPrinter() {
    }

    public XMLChildDiffPrinter(ItemDiffPrinter<XmlElementDto> xmlDefaultDiffPrinter) {
        this.xmlDefaultDiffPrinter = xmlDefaultDiffPrinter;
    }

    public void setXmlDefaultDiffPrinter(ItemDiffPrinter<XmlElementDto> xmlDefaultDiffPrinter) {
        this.xmlDefaultDiffPrinter = xmlDefaultDiffPrinter;
    }

    public boolean isIgnoreNamespaces() {
        return ignoreNamespaces;
    }

    public void setIgnoreNamespaces(boolean ignoreNamespaces) {
        this.ignoreNamespaces = ignoreNamespaces;
    }

    @Override
    public List<DiffLine> print(XmlElementDto xmlElementDto, int baseIndent, ComparisonParameters comparisonParameters) {
        List<DiffLine> diffLines = new ArrayList<>();

        Element item = xmlElementDto.getCurrentElement();

        // For these types the delegate prints the entire subtree, so no recursion happens here.
        if (DiffType.CREATED.equals(xmlElementDto.getDiffType())
            || DiffType.DELETED.equals(xmlElementDto.getDiffType())
            || DiffType.CHANGED.equals(xmlElementDto.getDiffType())) {

            diffLines.addAll(xmlDefaultDiffPrinter.print(xmlElementDto, baseIndent, comparisonParameters));
        } else if (item.elements().isEmpty()) {
            diffLines.addAll(xmlDefaultDiffPrinter.print(xmlElementDto, baseIndent, comparisonParameters));
        } else {
            String attributesString = prepareAttributesForPrint(item);

            // Tag is qualified name, then the namespace declaration unless it is the empty default
            // xmlns="", then attributes, e.g. <p:a xmlns:p="u" x="1">.
            String openingTag = String.format(
                "<%s%s%s>", item.getQualifiedName(),
                item.getNamespace().asXML().equals("xmlns=\"\"") ? "" : " " + item.getNamespace().asXML(),
                StringUtils.isBlank(attributesString) ? "" : " " + attributesString
            );

            String closingTag = String.format("</%s>", item.getQualifiedName());

            diffLines.add(createDiffLine(xmlElementDto, openingTag, baseIndent));

            for (XmlElementDto childXmlElementDto : xmlElementDto.getChildren()) {
                // This mutates the child DTO itself, so the IGNORED type persists on it after
                // printing.
                if (DiffType.IGNORED.equals(xmlElementDto.getDiffType())) {
                    childXmlElementDto.setDiffType(DiffType.IGNORED);
                }

                // Indent grows by one per nesting level; children whose own type is CREATED,
                // DELETED or CHANGED fall into the delegating branch.
                diffLines.addAll(print(childXmlElementDto, baseIndent + 1, comparisonParameters));
            }


            // The closing line reuses the element's ids, diff type and paths, so both tag lines
            // are marked alike.
            diffLines.add(createDiffLine(xmlElementDto, closingTag, baseIndent));
        }

        return diffLines;
    }

    /**
     * Joins attributes in the element's order with single spaces; an element without attributes
     * gives an empty string, which suppresses the leading space in the tag.
     */
    private String prepareAttributesForPrint(Element element) {
        List<Attribute> attributes = element.attributes();

        if (attributes.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder(attributes.get(0).asXML());
        for (int ind = 1; ind < attributes.size(); ind++) {
            result.append(" ").append(attributes.get(ind).asXML());
        }
        return result.toString();
    }

    /**
     * Attribute-level types are folded into CHANGED or IGNORED for tag lines; the target id is
     * null when the element has no counterpart, and both the plain and the unique dom4j paths are
     * stored.
     */
    private DiffLine createDiffLine(XmlElementDto xmlElementDto, String openingTag, int baseIndent) {
        Element item = xmlElementDto.getCurrentElement();

        DiffType diffType = xmlElementDto.getDiffType();

        if (DiffType.XML_ATTRIBUTE_CHANGED.equals(diffType)) {
            diffType = DiffType.CHANGED;
        } else if (DiffType.XML_ATTRIBUTE_IGNORED.equals(diffType)) {
            diffType = DiffType.IGNORED;
        }

        return DiffLine.create(
            xmlElementDto.getId(),
            xmlElementDto.getTargetXmlElementDto() != null ? xmlElementDto.getTargetXmlElementDto().getId() : null,
            openingTag,
            diffType,
            FileType.XML,
            ignoreNamespaces ? removeNamespacesFromPath(item.getPath()) : item.getPath(),
            ignoreNamespaces ? removeNamespacesFromPath(item.getUniquePath()) : item.getUniquePath(),
            baseIndent
        );
    }
}
