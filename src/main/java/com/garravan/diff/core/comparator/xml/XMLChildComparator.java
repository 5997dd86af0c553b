/*
 * Walks two versions of an XML element tree in parallel and records differences on the
 * XmlElementDto nodes. A pair of leaf elements goes to the default comparator for content, and
 * their attributes are compared only if both still report NONE afterwards. For non-leaf pairs,
 * attributes are compared first, then children are grouped by path. Each group either recurses
 * into this method (one element per side) or goes to the collection comparator (more than one
 * element on either side). Children whose path exists only in the new version are reported against
 * null last. Both delegate comparators must be set before any comparison.
 */
package com.garravan.diff.core.comparator.xml;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Principal responsible for comparing two XML elements.
 * Every XML element has possible children.
 * Every possible group of children will be identified and compared using rules.
 * Main rule declared as follows - every group of children which has more than one direct child will be compared using XMLCollectionComparator. Inside every collection will be used CollectionItemIdentificationRules.
 * Every group of children which has the only one direct child will be compared using this comparator and again CollectionItemIdentificationRules will be applied.
 * Attributes of XML elements also have to be processed.
 *
 */
public class XMLChildComparator extends AbstractItemComparator<XmlElementDto> implements ItemComparator<XmlElementDto> {

    /**
     * Receives child groups where either side has more than one element with the same path; the
     * new-side list passed to it may be null.
     */
    private ItemComparator<List<XmlElementDto>> xmlCollectionComparator;
    /**
     * Handles one-sided pairs, leaf content comparison and children present only in the new
     * version; the no-argument constructor leaves it null.
     */
    private ItemComparator<XmlElementDto> xmlDefaultComparator;

    public XMLChildComparator() {
    }

    public XMLChildComparator(
        ItemComparator<List<XmlElementDto>> xmlCollectionComparator,
        ItemComparator<XmlElementDto> xmlDefaultComparator
    ) {
        this.xmlCollectionComparator = xmlCollectionComparator;
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    public void setXmlCollectionComparator(ItemComparator<List<XmlElementDto>> xmlCollectionComparator) {
        this.xmlCollectionComparator = xmlCollectionComparator;
    }

    public void setXmlDefaultComparator(ItemComparator<XmlElementDto> xmlDefaultComparator) {
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    @Override
    public void compareUsingCollectionItemIdentificationRules(
        XmlElementDto oldVersion,
        XmlElementDto newVersion,
        ComparisonParameters comparisonParameters,
        List<CollectionItemIdentificationRule> collectionItemIdentificationRules
    ) {
        // Each side is linked to its counterpart, possibly null, before any delegation, so a
        // one-sided element ends up pointing at null.
        if (oldVersion != null) {
            oldVersion.setTargetXmlElementDto(newVersion);
        }
        if (newVersion != null) {
            newVersion.setTargetXmlElementDto(oldVersion);
        }
        if (oldVersion == null) {
            xmlDefaultComparator.compare(null, newVersion);
            return;
        }
        if (newVersion == null) {
            xmlDefaultComparator.compare(oldVersion, null);
            return;
        }
        //if both elements are leaf - compare content, then attributes if content is equal
        if (
            CollectionUtils.isEmpty(oldVersion.getCurrentElement().elements())
                && CollectionUtils.isEmpty(newVersion.getCurrentElement().elements())
        ) {
            xmlDefaultComparator.compare(oldVersion, newVersion);
            // Attribute differences are recorded as CHANGED or IGNORED here only when both sides
            // still report NONE after the content check; once content differs, attributes are not
            // examined.
            if (oldVersion.getDiffType().equals(DiffType.NONE) && newVersion.getDiffType().equals(DiffType.NONE)) {
                XMLComparatorUtils.compareAttributes(oldVersion, newVersion, comparisonParameters, DiffType.CHANGED, DiffType.IGNORED);
            }
            return;
        }

        // Reached when at least one side has child elements, including when the other side is a
        // leaf: that side's child map is then empty, so every child of the other side is handled
        // per path below. Attribute differences here use the XML_ATTRIBUTE_* diff types.
        XMLComparatorUtils.compareAttributes(oldVersion, newVersion, comparisonParameters, DiffType.XML_ATTRIBUTE_CHANGED, DiffType.XML_ATTRIBUTE_IGNORED);

        Map<String, List<XmlElementDto>> oldVersionChildsMap = parseXMLChildren(oldVersion);
        Map<String, List<XmlElementDto>> newVersionChildsMap = parseXMLChildren(newVersion);

        // Example: old children a, b, b and new children a, c give: a paired by recursion, b (two
        // old elements) sent to the collection comparator with a null new list, and c left over
        // for the loop after this one.
        for (String childPath : oldVersionChildsMap.keySet()) {
            if (oldVersionChildsMap.get(childPath).size() > 1
                || (newVersionChildsMap.containsKey(childPath) && newVersionChildsMap.get(childPath).size() > 1)) {
                xmlCollectionComparator.compareUsingCollectionItemIdentificationRules(
                    oldVersionChildsMap.get(childPath),
                    newVersionChildsMap.containsKey(childPath) ? newVersionChildsMap.get(childPath) : null,
                    comparisonParameters,
                    collectionItemIdentificationRules
                );
            } else {
                // Both lists hold exactly one element here when present, since any size above one
                // was routed to the collection comparator; a path absent from the new map recurses
                // with null.
                compareUsingCollectionItemIdentificationRules(
                    oldVersionChildsMap.get(childPath).get(0),
                    newVersionChildsMap.containsKey(childPath) ? newVersionChildsMap.get(childPath).get(0) : null,
                    comparisonParameters,
                    collectionItemIdentificationRules
                );
            }
            // Removing the handled path leaves in the new map only paths the old element lacks;
            // the map is local, so the DTO's children are not touched.
            newVersionChildsMap.remove(childPath);
        }

        if (!newVersionChildsMap.isEmpty()) {
            for (Map.Entry<String, List<XmlElementDto>> elementsEntry : newVersionChildsMap.entrySet()) {
                for (XmlElementDto element : elementsEntry.getValue()) {
                    // Every element of a new-only path, even a repeated one, is reported
                    // individually against null.
                    xmlDefaultComparator.compare(null, element);
                }
            }
        }
    }

    /**
     * Groups direct children by the path computed with the document's namespace prefix map,
     * keeping first-seen order through LinkedHashMap so comparisons run in document order. Each
     * list holds at least one element; a null element yields an empty map.
     */
    protected Map<String, List<XmlElementDto>> parseXMLChildren(XmlElementDto xmlElementDto) {
        Map<String, List<XmlElementDto>> result = new LinkedHashMap<>();
        if (xmlElementDto != null) {
            Map<String, String> namespacePrefixToValue = XMLComparatorUtils.buildNamespacePrefixToValueMap(xmlElementDto.getCurrentElement().getDocument());
            for (XmlElementDto childXmlElementDto : xmlElementDto.getChildren()) {
                String childElementPath = XMLComparatorUtils.calculatePathReplacingPrefixesWithNamespaceValues(childXmlElementDto.getCurrentElement(), namespacePrefixToValue);
                if (!result.containsKey(childElementPath)) {
                    result.put(childElementPath, new ArrayList<>());
                }
                result.get(childElementPath).add(childXmlElementDto);
            }
        }
        return result;
    }
}
