/*
 * Marks the differences between two versions of a JSON object by writing a metadata object into
 * the nodes themselves. compare walks the old version's fields, recursing into nested objects and
 * passing arrays to the collection comparator, then scans the new version for fields not yet
 * classified. Results go into a child object under the metadata key, mapping each field name to a
 * DiffType name. Removed fields are written into the old node, added ones into the new node, and
 * changed ones into both. The nodes passed in are mutated, so callers read the outcome from them
 * rather than from a return value.
 */
package com.garravan.diff.core.comparator.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.commons.Assert;
import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class JsonObjectComparator extends AbstractItemComparator<ObjectNode> implements ItemComparator<ObjectNode> {

    private static String METADATA_DIFF_FIELD_OBJECT = "garravan_diff_metadata";
    private static String METADATA_DIFF_TYPE_CURRENT_OBJECT = "garravan_diff_type_this";

    /**
     * Used for fields that hold arrays in both versions. It must be set, by constructor or setter,
     * before comparing objects with such a field, since compare calls it without a null check.
     */
    private ItemComparator<ArrayNode> jsonCollectionComparator;

    public JsonObjectComparator() {
    }

    public JsonObjectComparator(ItemComparator<ArrayNode> jsonCollectionComparator) {
        this.jsonCollectionComparator = jsonCollectionComparator;
    }

    public void setJsonCollectionComparator(ItemComparator<ArrayNode> jsonCollectionComparator) {
        this.jsonCollectionComparator = jsonCollectionComparator;
    }

    @Override
    public void compare(ObjectNode oldVersion, ObjectNode newVersion) {
        // When one side is null, the whole object was added or removed, so it is tagged once with
        // the object-level key rather than per field.
        Assert.isTrue(oldVersion != null || newVersion != null, "Both jsonNodes are null!");
        if (oldVersion == null) {
            // the whole object is created
            addMetadata(newVersion, DiffType.CREATED);
            return;
        }

        if (newVersion == null) {
            // the whole object is deleted
            addMetadata(oldVersion, DiffType.DELETED);
            return;
        }

        Set<String> removedFields = new HashSet<>();
        Set<String> addedFields = new HashSet<>();
        Set<String> changedFields = new HashSet<>();
        Set<String> processedFields = new HashSet<>();

        Iterator<Map.Entry<String, JsonNode>> fieldIterator = oldVersion.fields();
        while (fieldIterator.hasNext()) {
            Map.Entry<String, JsonNode> field = fieldIterator.next();
            String fieldName = field.getKey();
            JsonNode fieldOldVersion = field.getValue();
            JsonNode fieldNewVersion = newVersion.get(fieldName);

            if (fieldNewVersion == null) {
                removedFields.add(fieldName);
                continue;
            }

            // A field whose node type differs, for example a number that became a string, is
            // reported as deleted from the old node and created in the new one instead of as
            // changed.
            if (!fieldOldVersion.getNodeType().equals(fieldNewVersion.getNodeType())) {
                removedFields.add(fieldName);
                addedFields.add(fieldName);
                continue;
            }

            if (fieldNewVersion.isObject()) {
                // in case if object, compare it recursively with this comparator
                compare((ObjectNode) fieldOldVersion, (ObjectNode) fieldNewVersion);
                processedFields.add(fieldName);

            } else if (fieldNewVersion.isArray()) {
                // in case if array, compare it with jsonCollectionComparator
                jsonCollectionComparator.compare((ArrayNode) fieldOldVersion, (ArrayNode) fieldNewVersion);
                processedFields.add(fieldName);

            } else {
                // all other types compare as they are in simple values
                if (!StringUtils.equals(hash(fieldOldVersion.asText()), hash(fieldNewVersion.asText()))) {
                    changedFields.add(fieldName);
                } else {
                    processedFields.add(fieldName);
                }
            }
        }
        // Any new-side field not classified in the first loop exists only in the new version and
        // is therefore added. Type-mismatched fields are already in addedFields.
        fieldIterator = newVersion.fields();
        while (fieldIterator.hasNext()) {
            Map.Entry<String, JsonNode> field = fieldIterator.next();
            String fieldName = field.getKey();

            if (!processedFields.contains(fieldName) && !changedFields.contains(fieldName) && !addedFields.contains(fieldName)) {
                addedFields.add(fieldName);
            }
        }

        // Metadata is written only after both loops, so the metadata object itself is never
        // iterated as an ordinary field.
        addMetadata(oldVersion, removedFields, DiffType.DELETED);
        addMetadata(oldVersion, changedFields, DiffType.CHANGED);

        addMetadata(newVersion, addedFields, DiffType.CREATED);
        addMetadata(newVersion, changedFields, DiffType.CHANGED);
    }

    private void addMetadata(ObjectNode item, Set<String> fieldNames, DiffType diffType) {
        // An existing metadata object is reused, so tags from an earlier call on the same node are
        // kept, and later tags overwrite entries with the same field name.
        ObjectNode diffFieldObject = (ObjectNode) item.get(METADATA_DIFF_FIELD_OBJECT);
        if (diffFieldObject == null) {
            diffFieldObject = item.putObject(METADATA_DIFF_FIELD_OBJECT);
        }
        for (String fieldName : fieldNames) {
            diffFieldObject.put(fieldName, diffType.name());
        }
    }

    private void addMetadata(ObjectNode item, DiffType diffType) {
        ObjectNode diffFieldObject = (ObjectNode) item.get(METADATA_DIFF_FIELD_OBJECT);
        if (diffFieldObject == null) {
            diffFieldObject = item.putObject(METADATA_DIFF_FIELD_OBJECT);
        }
        diffFieldObject.put(METADATA_DIFF_TYPE_CURRENT_OBJECT, diffType.name());
    }
}
