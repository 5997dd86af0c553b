/*
 * Computes the difference between two versions of a JSON array in place, recording results in a
 * marker object appended to the end of each array. Scalars are grouped by a hash of their text
 * form and counted, and count differences are written as fields on the markers. Surplus objects
 * and nested arrays are collected the same way, mapped back to the actual nodes in each array, and
 * paired by position. Paired objects go to the object comparator, and paired nested arrays go back
 * into compare recursively. Because the marker is appended last, the helper loops stop one element
 * short of the end.
 */
package com.garravan.diff.core.comparator.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.commons.Assert;
import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.JsonElementInfo;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both arguments are modified: compare appends a marker object to every non-null array it visits,
 * including nested arrays reached through recursion.
 */
public class JsonCollectionComparator extends AbstractItemComparator<ArrayNode> implements ItemComparator<ArrayNode> {

    /**
     * Written on a marker only when the other side is null, flagging the whole array as created or
     * deleted.
     */
    private static String METADATA_DIFF_TYPE_CURRENT_OBJECT = "garravan_diff_type_this";
    /**
     * Tells which side a marker describes: DELETED on the old array's marker, CREATED on the new
     * one's.
     */
    private static String DIFF_TYPE_FIELD = "diff_type";

    /**
     * Used for objects whose occurrence counts differ. It must be set through the constructor or
     * setter before such arrays are compared, because compare calls it without a null check.
     */
    private ItemComparator<ObjectNode> jsonObjectComparator;

    public JsonCollectionComparator() {
    }

    public JsonCollectionComparator(ItemComparator<ObjectNode> jsonObjectComparator) {
        this.jsonObjectComparator = jsonObjectComparator;
    }

    public void setJsonObjectComparator(ItemComparator<ObjectNode> jsonObjectComparator) {
        this.jsonObjectComparator = jsonObjectComparator;
    }

    @Override
    public void compare(ArrayNode oldVersion, ArrayNode newVersion) {
        // One null side is allowed and means the array was created or deleted.
        Assert.isTrue(oldVersion != null || newVersion != null, "Both jsonNodes are null!");

        ObjectNode diffFieldObjectOld = null;
        ObjectNode diffFieldObjectNew = null;

        if (oldVersion != null) {
            // The markers are appended before any scan, so every later loop over the array treats
            // the final element as the marker rather than as data.
            diffFieldObjectOld = oldVersion.addObject();
            diffFieldObjectOld.put(DIFF_TYPE_FIELD, DiffType.DELETED.name());
        }

        if (newVersion != null) {
            diffFieldObjectNew = newVersion.addObject();
            diffFieldObjectNew.put(DIFF_TYPE_FIELD, DiffType.CREATED.name());
        }

        // With only one side present there is nothing to match, so only that side's marker gets
        // the metadata flag.
        if (oldVersion == null) {
            diffFieldObjectNew.put(METADATA_DIFF_TYPE_CURRENT_OBJECT, DiffType.CREATED.name());
            return;
        }

        if (newVersion == null) {
            diffFieldObjectOld.put(METADATA_DIFF_TYPE_CURRENT_OBJECT, DiffType.DELETED.name());
            return;
        }

        // Each map pair keeps one kind of element: scalars, nested arrays or objects. Each map is
        // keyed by hash and holds an occurrence count. LinkedHashMap keeps first-seen order, which
        // fixes the order of marker fields and of the positional pairing below.
        Map<String, JsonElementInfo> elementsFromOldArray = new LinkedHashMap<>();
        Map<String, JsonElementInfo> elementsFromNewArray = new LinkedHashMap<>();

        Map<String, JsonElementInfo> arrayElementsFromOldArray = new LinkedHashMap<>();
        Map<String, JsonElementInfo> arrayElementsFromNewArray = new LinkedHashMap<>();

        Map<String, JsonElementInfo> objectElementsFromOldArray = new LinkedHashMap<>();
        Map<String, JsonElementInfo> objectElementsFromNewArray = new LinkedHashMap<>();

        separateElementsByNodeType(oldVersion, elementsFromOldArray, arrayElementsFromOldArray, objectElementsFromOldArray);
        separateElementsByNodeType(newVersion, elementsFromNewArray, arrayElementsFromNewArray, objectElementsFromNewArray);

        // Removing each visited hash from the new map leaves only hashes absent from the old array
        // for the next loop. For example, old [1,1,2] and new [1,3] give the old marker fields 1:1
        // and 2:0, and the new marker the field 3:0; each value is the count the element has in
        // the other array.
        for (String hashOfElement : elementsFromOldArray.keySet()) {

            JsonElementInfo oldElement = elementsFromOldArray.get(hashOfElement);
            JsonElementInfo newElement = elementsFromNewArray.get(hashOfElement);

            if (newElement == null) {
                // all occurrences were deleted from this array
                diffFieldObjectOld.put(hashOfElement, 0);
            } else if (oldElement.getCount() > newElement.getCount()) {
                // add to old object that items were deleted from this array
                diffFieldObjectOld.put(hashOfElement, newElement.getCount());
            } else if (oldElement.getCount() < newElement.getCount()) {
                // add to new object that items were added to this array
                diffFieldObjectNew.put(hashOfElement, oldElement.getCount());
            }

            elementsFromNewArray.remove(hashOfElement);
        }

        for (String hashOfElement : elementsFromNewArray.keySet()) {
            // add to new object that items were added to this array
            diffFieldObjectNew.put(hashOfElement, 0);
        }

        // Only surplus occurrences are compared further, because matching occurrences cancel out.
        // With old objects A, A, B and new objects A, C, the old list becomes A, B and the new
        // list C, so A is compared with C and B with null.
        List<JsonNode> oldJsonObjects = new ArrayList<>();
        List<JsonNode> newJsonObjects = new ArrayList<>();

        prepareModifiedElements(oldJsonObjects, newJsonObjects, objectElementsFromOldArray, objectElementsFromNewArray);
        // Swaps each map representative for a distinct real node of the array, so duplicates map
        // to separate elements and whatever the object comparator does acts on nodes that sit in
        // the array.
        useDistinctNodes(oldJsonObjects, oldVersion);
        useDistinctNodes(newJsonObjects, newVersion);

        // Entries beyond the shorter list have no partner and are compared against null.
        int minSize = oldJsonObjects.size() > newJsonObjects.size() ? newJsonObjects.size() : oldJsonObjects.size();
        for (int ind = 0; ind < minSize; ind++) {
            jsonObjectComparator.compare((ObjectNode) oldJsonObjects.get(ind), (ObjectNode) newJsonObjects.get(ind));
        }

        for (int ind = minSize; ind < oldJsonObjects.size(); ind++) {
            jsonObjectComparator.compare((ObjectNode) oldJsonObjects.get(ind), null);
        }

        for (int ind = minSize; ind < newJsonObjects.size(); ind++) {
            jsonObjectComparator.compare(null, (ObjectNode) newJsonObjects.get(ind));
        }

        // Fresh lists are needed because the first pass's lists still hold object nodes.
        oldJsonObjects = new ArrayList<>();
        newJsonObjects = new ArrayList<>();

        prepareModifiedElements(oldJsonObjects, newJsonObjects, arrayElementsFromOldArray, arrayElementsFromNewArray);
        useDistinctNodes(oldJsonObjects, oldVersion);
        useDistinctNodes(newJsonObjects, newVersion);

        minSize = oldJsonObjects.size() > newJsonObjects.size() ? newJsonObjects.size() : oldJsonObjects.size();
        for (int ind = 0; ind < minSize; ind++) {
            // Recursion appends markers to the nested arrays too and diffs them element by
            // element.
            compare((ArrayNode) oldJsonObjects.get(ind), (ArrayNode) newJsonObjects.get(ind));
        }

        for (int ind = minSize; ind < oldJsonObjects.size(); ind++) {
            compare((ArrayNode) oldJsonObjects.get(ind), null);
        }

        for (int ind = minSize; ind < newJsonObjects.size(); ind++) {
            compare(null, (ArrayNode) newJsonObjects.get(ind));
        }

    }

    /**
     * Sorts elements by kind: a non-container is a scalar, an object goes to the object map, and
     * any other container goes to the array map.
     */
    private void separateElementsByNodeType(ArrayNode arrayNode,
                                            Map<String, JsonElementInfo> elementsFromArray,
                                            Map<String, JsonElementInfo> arrayElementsFromArray,
                                            Map<String, JsonElementInfo> objectElementsFromArray) {

        // the last element is the diff object appended in compare, so it is skipped
        for (int ind = 0; ind < arrayNode.size() - 1; ind++) {

            JsonNode element = arrayNode.get(ind);

            if (!element.isContainerNode()) {
                addElementToMap(elementsFromArray, element);
            } else if (element.isObject()) {
                addElementToMap(objectElementsFromArray, element);
            } else {
                addElementToMap(arrayElementsFromArray, element);
            }
        }
    }

    /**
     * Equal text forms share one entry: the first node seen is kept as the value, and later ones
     * only raise its count.
     */
    private void addElementToMap(Map<String, JsonElementInfo> elementsFromArray, JsonNode element) {
        String hashOfElement = hash(element.toString());
        if (elementsFromArray.containsKey(hashOfElement)) {
            elementsFromArray.get(hashOfElement).incCount();
        } else {
            elementsFromArray.put(hashOfElement, new JsonElementInfo(element, 1));
        }
    }

    /**
     * For each hash, adds the surplus on the larger side as many times as the counts differ, or
     * every old occurrence when the new side lacks the hash; equal counts add nothing. Visited
     * keys are removed from the caller's new map, which is not read again afterwards.
     */
    private void prepareModifiedElements(List<JsonNode> oldJsonObjects,
                                         List<JsonNode> newJsonObjects,
                                         Map<String, JsonElementInfo> elementsFromOldArray,
                                         Map<String, JsonElementInfo> elementsFromNewArray) {

        for (Map.Entry<String, JsonElementInfo> entryOldElement : elementsFromOldArray.entrySet()) {

            JsonElementInfo newElement = elementsFromNewArray.get(entryOldElement.getKey());
            JsonElementInfo oldElement = entryOldElement.getValue();

            if (newElement == null) {
                for (int ind = 0; ind < oldElement.getCount(); ind++) {
                    oldJsonObjects.add(oldElement.getValue());
                }
            } else if (oldElement.getCount() > newElement.getCount()) {
                for (int ind = 0; ind < oldElement.getCount() - newElement.getCount(); ind++) {
                    oldJsonObjects.add(oldElement.getValue());
                }
            } else if (oldElement.getCount() < newElement.getCount()) {
                for (int ind = 0; ind < newElement.getCount() - oldElement.getCount(); ind++) {
                    newJsonObjects.add(newElement.getValue());
                }
            }

            elementsFromNewArray.remove(entryOldElement.getKey());
        }

        // Each hash left here appears only in the new array, and its stored node is added once.
        for (Map.Entry<String, JsonElementInfo> entryNewElement : elementsFromNewArray.entrySet()) {
            JsonElementInfo newElement = entryNewElement.getValue();
            newJsonObjects.add(newElement.getValue());
        }

    }

    /**
     * Nodes in the list are the first occurrences stored in the maps and compare equal by content.
     * For each one, this finds the first array element equal to it that no earlier list entry has
     * claimed, and substitutes that element.
     */
    private void useDistinctNodes(List<JsonNode> nodes, ArrayNode arrayNode) {
        // Identity rather than equality is needed because duplicates are equal by content yet must
        // be claimed one by one. For two equal objects at positions 0 and 1 that are both listed,
        // the first entry takes position 0 and the second position 1.
        Set<JsonNode> used = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int ind = 0; ind < nodes.size(); ind++) {
            // the last element is the diff object appended in compare, so it is skipped
            for (int pos = 0; pos < arrayNode.size() - 1; pos++) {
                JsonNode candidate = arrayNode.get(pos);
                if (!used.contains(candidate) && candidate.equals(nodes.get(ind))) {
                    nodes.set(ind, candidate);
                    break;
                }
            }
            // A node with no unclaimed match keeps its original and is still recorded as used.
            used.add(nodes.get(ind));
        }
    }
}
