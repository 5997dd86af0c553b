/*
 * Matches the elements of two same-path sibling groups to each other and sends each resulting pair
 * to the child comparator. Every element gets a key: either the value selected by the first
 * identification rule whose collection XPath it matches, or a hash of its serialized XML. Elements
 * with equal keys are paired in order. Unmatched new and old elements are then paired by position
 * as changes, and only the surplus is reported as created or deleted. When only one side has
 * elements, each is reported against null through the default comparator. Both delegates must be
 * set before use.
 */
package com.garravan.diff.core.comparator.xml;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.xml.XmlElementDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Principal responsible for comparing collections of XML elements.
 * CollectionItemIdentificationRules will be applied for every collection.
 *
 */
public class XMLCollectionComparator extends AbstractItemComparator<List<XmlElementDto>> implements ItemComparator<List<XmlElementDto>> {

    /**
     * Records failures while evaluating identification rules; the element then falls back to its
     * hash key.
     */
    private static final Logger log = LoggerFactory.getLogger(XMLCollectionComparator.class);

    /**
     * Receives every matched or leftover pair, including pairs with a null side, so it decides how
     * created and deleted elements are marked.
     */
    private ItemComparator<XmlElementDto> xmlChildComparator;
    private ItemComparator<XmlElementDto> xmlDefaultComparator;

    public XMLCollectionComparator() {
    }

    public XMLCollectionComparator(
        ItemComparator<XmlElementDto> xmlChildComparator,
        ItemComparator<XmlElementDto> xmlDefaultComparator
    ) {
        this.xmlChildComparator = xmlChildComparator;
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    public void setXmlChildComparator(ItemComparator<XmlElementDto> xmlChildComparator) {
        this.xmlChildComparator = xmlChildComparator;
    }

    public void setXmlDefaultComparator(ItemComparator<XmlElementDto> xmlDefaultComparator) {
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    @Override
    public void compareUsingCollectionItemIdentificationRules(
        List<XmlElementDto> oldVersion,
        List<XmlElementDto> newVersion,
        ComparisonParameters comparisonParameters,
        List<CollectionItemIdentificationRule> collectionItemIdentificationRules
    ) {
        // Null and empty lists are treated alike; if both sides are empty nothing is compared or
        // marked.
        if (CollectionUtils.isNotEmpty(oldVersion) && CollectionUtils.isNotEmpty(newVersion)) {

            Map<String, List<XmlElementDto>> oldVersionKeyElementMap = buildKeyElementMap(oldVersion, collectionItemIdentificationRules);
            Map<String, List<XmlElementDto>> newVersionKeyElementMap = buildKeyElementMap(newVersion, collectionItemIdentificationRules);

            List<XmlElementDto> createdElements = new ArrayList<>();
            List<XmlElementDto> deletedElements = new ArrayList<>();
            // Example: old keys {k1:[o1,o2], k2:[o3]} and new keys {k1:[n1], k3:[n2]}: n1 is
            // paired with o1, leaving k1:[o2]; n2 becomes created; o2 and o3 become deleted. Later
            // n2 is paired with o2, and o3 is compared against null.
            for (Map.Entry<String, List<XmlElementDto>> newVersionEntry : newVersionKeyElementMap.entrySet()) {
                String newVersionElementKey = newVersionEntry.getKey();
                List<XmlElementDto> newVersionElements = newVersionEntry.getValue();

                if (oldVersionKeyElementMap.containsKey(newVersionElementKey)) {
                    List<XmlElementDto> oldVersionElements = oldVersionKeyElementMap.get(newVersionElementKey);
                    int minCountElements = Math.min(newVersionElements.size(), oldVersionElements.size());
                    for (int ind = 0; ind < minCountElements; ind++) {
                        // Old elements are always taken from the head of the list and removed,
                        // while new ones advance by index, so both sides pair in their original
                        // order. The removal mutates the list held in the old map, which is what
                        // lets leftovers be collected as deleted.
                        xmlChildComparator.compareUsingCollectionItemIdentificationRules(
                            oldVersionElements.get(0),
                            newVersionElements.get(ind),
                            comparisonParameters,
                            collectionItemIdentificationRules
                        );
                        oldVersionElements.remove(0);
                    }
                    // Dropping an exhausted key keeps the deleted collection below from seeing it;
                    // a non-empty remainder means the old side had more elements with this key.
                    if (CollectionUtils.isEmpty(oldVersionElements)) {
                        oldVersionKeyElementMap.remove(newVersionElementKey);
                    }

                    // When the new side has more elements with this key, those past
                    // minCountElements are treated as created.
                    for (int ind = minCountElements; ind < newVersionElements.size(); ind++) {
                        createdElements.add(newVersionElements.get(ind));
                    }

                } else {
                    createdElements.addAll(newVersionElements);
                }
            }

            // Whatever remains in the old map either had no matching key on the new side or
            // outnumbered the new elements for its key, and is collected as deleted.
            for (Map.Entry<String, List<XmlElementDto>> oldVersionEntry : oldVersionKeyElementMap.entrySet()) {
                deletedElements.addAll(oldVersionEntry.getValue());
            }

            processingCreatedAndDeletedElements(createdElements, deletedElements, comparisonParameters, collectionItemIdentificationRules);

        } else if (CollectionUtils.isNotEmpty(oldVersion)) {
            for (XmlElementDto element : oldVersion) {
                xmlDefaultComparator.compare(element, null);
            }
        } else if (CollectionUtils.isNotEmpty(newVersion)) {
            for (XmlElementDto element : newVersion) {
                xmlDefaultComparator.compare(null, element);
            }
        }
    }

    /**
     * Insertion order follows the input list, so keys are iterated in order of first appearance.
     * Elements without a rule key get the hash of their whole serialized XML, so only elements
     * with identical markup share such a key.
     */
    private Map<String, List<XmlElementDto>> buildKeyElementMap(List<XmlElementDto> elements, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        Map<String, List<XmlElementDto>> resultMap = new LinkedHashMap<>();
        for (XmlElementDto element : elements) {
            String key = tryToGetKeyUsingCollectionItemIdentificationRules(element, collectionItemIdentificationRules);
            if (key == null) {
                key = hash(element.getCurrentElement().asXML(), element.getEncoding());
            }
            if (!resultMap.containsKey(key)) {
                resultMap.put(key, new ArrayList<>());
            }
            resultMap.get(key).add(element);
        }
        return resultMap;
    }

    /**
     * Only the first rule whose collection XPath matches the element is used, even if a later rule
     * would also match. The relative path result gives a key only when it is a single Node (its
     * text) or a String; a List, any other result type, no matching rule, an empty rule list or an
     * exception all give null.
     */
    private String tryToGetKeyUsingCollectionItemIdentificationRules(XmlElementDto element, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        String key = null;
        try {
            String relativePathToIdentificationElement = null;
            if (CollectionUtils.isNotEmpty(collectionItemIdentificationRules)) {
                for (CollectionItemIdentificationRule collectionItemIdentificationRule : collectionItemIdentificationRules) {
                    if (element.getCurrentElement().matches(collectionItemIdentificationRule.getXpathToCollection())) {
                        relativePathToIdentificationElement = collectionItemIdentificationRule.getRelativePathToElement();
                        break;
                    }
                }
                if (relativePathToIdentificationElement != null) {
                    Object identificationObject = element.getCurrentElement().selectObject(relativePathToIdentificationElement);
                    if (identificationObject != null) {
                        if (!(identificationObject instanceof List)) {
                            if (identificationObject instanceof Node) {
                                key = ((Node) identificationObject).getText();
                                return key;
                            }
                            if (identificationObject instanceof String) {
                                key = (String) identificationObject;
                            }
                            return key;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is logged rather than thrown, so a failing rule leaves this element
            // with hash-based matching.
            log.error("Can't get key using collection item identification rules: ", ex);
        }
        return key;
    }

    /**
     * Pairs leftovers by position: the first deleted with the first created and so on, treating
     * each pair as one element that changed. Surplus on the longer side is passed with a null
     * partner, keeping old before new in the argument order.
     */
    private void processingCreatedAndDeletedElements(
        List<XmlElementDto> createdElements,
        List<XmlElementDto> deletedElements,
        ComparisonParameters comparisonParameters,
        List<CollectionItemIdentificationRule> collectionItemIdentificationRules
    ) {
        Iterator createdElementsIterator = createdElements.iterator();
        Iterator deletedElementsIterator = deletedElements.iterator();
        while (createdElementsIterator.hasNext() && deletedElementsIterator.hasNext()) {
            xmlChildComparator.compareUsingCollectionItemIdentificationRules(
                (XmlElementDto) deletedElementsIterator.next(),
                (XmlElementDto) createdElementsIterator.next(),
                comparisonParameters,
                collectionItemIdentificationRules
            );
        }
        // At most one of these two loops runs, since the loop above stops only when one iterator
        // is exhausted.
        while (createdElementsIterator.hasNext()) {
            xmlChildComparator.compareUsingCollectionItemIdentificationRules(null, (XmlElementDto) createdElementsIterator.next(), comparisonParameters, collectionItemIdentificationRules);
        }
        while (deletedElementsIterator.hasNext()) {
            xmlChildComparator.compareUsingCollectionItemIdentificationRules((XmlElementDto) deletedElementsIterator.next(), null, comparisonParameters, collectionItemIdentificationRules);
        }
    }
}
