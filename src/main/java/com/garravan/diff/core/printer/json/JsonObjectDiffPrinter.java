/*
 * Prints a JSON object as diff lines: an opening brace line with the optional field name, each
 * field one indent level deeper, and a closing brace line carrying the object's separator. A
 * metadata field, removed from the object before printing, can mark the whole object as one
 * changed block or give individual fields their own diff type. Unmarked fields go by kind to the
 * default printer, back into print for objects, or to the collection printer for arrays, so both
 * collaborators must be set before such fields occur.
 */
package com.garravan.diff.core.printer.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.commons.Assert;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.JsonPrintedElement;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.printer.ItemDiffPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonObjectDiffPrinter implements ItemDiffPrinter<JsonPrintedElement> {

    private static String METADATA_DIFF_FIELD_OBJECT = "garravan_diff_metadata";
    private static String METADATA_DIFF_TYPE_CURRENT_OBJECT = "garravan_diff_type_this";

    /**
     * Both stay null after the no-argument constructor until set, which allows this printer and a
     * collection printer to be wired to each other.
     */
    private ItemDiffPrinter<JsonPrintedElement> jsonDefaultDiffPrinter;
    private ItemDiffPrinter<JsonPrintedElement> jsonCollectionDiffPrinter;

    public JsonObjectDiffPrinter() {
    }

    public JsonObjectDiffPrinter(
            ItemDiffPrinter<JsonPrintedElement> jsonDefaultDiffPrinter,
            ItemDiffPrinter<JsonPrintedElement> jsonCollectionDiffPrinter
    ) {
        this.jsonDefaultDiffPrinter = jsonDefaultDiffPrinter;
        this.jsonCollectionDiffPrinter = jsonCollectionDiffPrinter;
    }

    public void setJsonDefaultDiffPrinter(ItemDiffPrinter<JsonPrintedElement> jsonDefaultDiffPrinter) {
        this.jsonDefaultDiffPrinter = jsonDefaultDiffPrinter;
    }

    public void setJsonCollectionDiffPrinter(ItemDiffPrinter<JsonPrintedElement> jsonCollectionDiffPrinter) {
        this.jsonCollectionDiffPrinter = jsonCollectionDiffPrinter;
    }

    @Override
	public List<DiffLine> print(JsonPrintedElement searchElement, int startIndent, ComparisonParameters comparisonParameters) {

		Assert.isTrue(searchElement != null && searchElement.getValue() != null && searchElement.getValue().isObject(), "JsonNode is null or JsonNode is not ObjectNode!");

        List<DiffLine> diffLines = new ArrayList<>();

		ObjectNode printedObject = (ObjectNode) searchElement.getValue();
		// Removing the metadata field from the caller's node keeps it out of the printed fields
		// and comma placement; a second print of the same node no longer sees it.
		ObjectNode diffFieldObject = (ObjectNode) printedObject.remove(METADATA_DIFF_FIELD_OBJECT);
		Map<String, DiffType> fieldNameDiffTypeMap = new HashMap<>();

        // Unlike the array printer, a missing own-type key means NONE here rather than the
        // element's existing type; any other type prints the whole object flat through the default
        // printer with that type.
        DiffType diffTypeCurrentObject = diffFieldObject != null && diffFieldObject.get(METADATA_DIFF_TYPE_CURRENT_OBJECT) != null ? DiffType.valueOf(diffFieldObject.remove(METADATA_DIFF_TYPE_CURRENT_OBJECT).asText()) : DiffType.NONE;
        if (!diffTypeCurrentObject.equals(DiffType.NONE)) {
            searchElement.setDiffType(diffTypeCurrentObject);
            diffLines.addAll(jsonDefaultDiffPrinter.print(searchElement, startIndent, comparisonParameters));
            return diffLines;
        }

		if (diffFieldObject != null) {
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = diffFieldObject.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> diffField = fieldsIterator.next();
				// Each remaining metadata entry maps a field name to a DiffType constant name; a
				// name that is no constant makes valueOf throw.
				fieldNameDiffTypeMap.put(diffField.getKey(), DiffType.valueOf(diffField.getValue().asText()));
			}
		}

        StringBuilder openingElement = new StringBuilder();
        if (searchElement.getFieldName() != null) {
            openingElement.append(String.format("\"%s\" : ", searchElement.getFieldName()));
        }
        openingElement.append("{");
		// The path goes on the brace lines only for a named object.
		diffLines.add(DiffLine.create(null, openingElement.toString(), DiffType.NONE, FileType.JSON, searchElement.getFieldName() != null ? searchElement.getPath() : null, startIndent));

		Iterator<Map.Entry<String, JsonNode>> fields = printedObject.fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			String fieldName = field.getKey();
			JsonNode fieldValue = field.getValue();
            // Evaluated after next(), so only the last field gets no comma; the object's own
            // separator goes on the closing brace instead.
            String separator = fields.hasNext() ? "," : null;
            // A field listed in the metadata prints as one block with its diff type, even when it
            // is an object or array, so its children are not marked one by one.
            if (fieldNameDiffTypeMap.containsKey(fieldName)) {
                DiffType diffType = fieldNameDiffTypeMap.get(fieldName);
                diffLines.addAll(jsonDefaultDiffPrinter.print(
                        new JsonPrintedElement(fieldName, fieldValue, diffType, searchElement.getPath(), separator), startIndent + 1, comparisonParameters
                ));
            } else if (!fieldValue.isContainerNode()) {
                diffLines.addAll(jsonDefaultDiffPrinter.print(
                        new JsonPrintedElement(fieldName, fieldValue, null, searchElement.getPath(), separator), startIndent + 1, comparisonParameters
                ));
            } else if (fieldValue.isObject()) {
                diffLines.addAll(this.print(
                        new JsonPrintedElement(fieldName, fieldValue, null, searchElement.getPath(), separator), startIndent + 1, comparisonParameters
                ));
            } else {
                diffLines.addAll(jsonCollectionDiffPrinter.print(
                        new JsonPrintedElement(fieldName, fieldValue, null, searchElement.getPath(), separator), startIndent + 1, comparisonParameters
                ));
            }
		}

        String closingElement = searchElement.getSeparator() != null ? "}" + searchElement.getSeparator() : "}";
		diffLines.add(DiffLine.create(null, closingElement, DiffType.NONE, FileType.JSON, searchElement.getFieldName() != null ? searchElement.getPath() : null, startIndent));

		return diffLines;
	}
}
