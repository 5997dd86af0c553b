/*
 * Prints a JSON array as diff lines: an opening line with the optional field name, each element
 * one indent level deeper, and a closing line carrying the array's own separator. A trailing
 * metadata object is taken off the array. It decides whether the whole array prints as one changed
 * block, and which repeated values get its diff_type. Scalars go to the default printer, objects
 * to the object printer and nested arrays back into print, so both collaborators must be set
 * before print reaches them.
 */
package com.garravan.diff.core.printer.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.commons.Assert;
import com.garravan.commons.HashBuilder;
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

public class JsonCollectionDiffPrinter implements ItemDiffPrinter<JsonPrintedElement> {

    private static String METADATA_DIFF_TYPE_CURRENT_OBJECT = "garravan_diff_type_this";
    private static String DIFF_TYPE_FIELD = "diff_type";

    /**
     * The no-argument constructor leaves both null until the setters run, which lets this printer
     * and an object printer that refer to each other be wired after both exist.
     */
    private ItemDiffPrinter<JsonPrintedElement> jsonDefaultDiffPrinter;
    private ItemDiffPrinter<JsonPrintedElement> jsonObjectDiffPrinter;

    public JsonCollectionDiffPrinter() {
    }

    public JsonCollectionDiffPrinter(
            ItemDiffPrinter<JsonPrintedElement> jsonDefaultDiffPrinter,
            ItemDiffPrinter<JsonPrintedElement> jsonObjectDiffPrinter
    ) {
        this.jsonDefaultDiffPrinter = jsonDefaultDiffPrinter;
        this.jsonObjectDiffPrinter = jsonObjectDiffPrinter;
    }

    public void setJsonDefaultDiffPrinter(ItemDiffPrinter<JsonPrintedElement> jsonDefaultDiffPrinter) {
        this.jsonDefaultDiffPrinter = jsonDefaultDiffPrinter;
    }

    public void setJsonObjectDiffPrinter(ItemDiffPrinter<JsonPrintedElement> jsonObjectDiffPrinter) {
        this.jsonObjectDiffPrinter = jsonObjectDiffPrinter;
    }

    @Override
    public List<DiffLine> print(JsonPrintedElement searchElement, int startIndent, ComparisonParameters comparisonParameters) {
        Assert.isTrue(searchElement != null && searchElement.getValue() != null && searchElement.getValue().isArray(), "JsonNode is null or JsonNode is not ArrayNode!");

        List<DiffLine> diffLines = new ArrayList<>();
        ArrayNode printedArray = (ArrayNode) searchElement.getValue();

        // Takes the metadata off the caller's array node itself, so it is neither printed nor
        // counted for comma placement, and a second print of the same node finds no metadata.
        ObjectNode diffFieldObject = getDiffFieldObject(printedArray);
        Map<String, Integer> hashValueCountNonDiffMap = new HashMap<>();
        DiffType diffType = null;
        if (diffFieldObject != null) {
            // Without an own-type key the element's current diff type is used; any type other than
            // NONE prints the whole array through the default printer with that type, skipping
            // element-level marking.
            DiffType diffTypeCurrentObject =
                    diffFieldObject.get(METADATA_DIFF_TYPE_CURRENT_OBJECT) != null
                            ? DiffType.valueOf(diffFieldObject.remove(METADATA_DIFF_TYPE_CURRENT_OBJECT).asText())
                            : searchElement.getDiffType();
            if (!DiffType.NONE.equals(diffTypeCurrentObject)) {
                searchElement.setDiffType(diffTypeCurrentObject);
                diffLines.addAll(jsonDefaultDiffPrinter.print(searchElement, startIndent, comparisonParameters));
                return diffLines;
            }

            // diff_type is present because getDiffFieldObject only accepts an object with that
            // key; every other metadata field maps an element hash to a count.
            diffType = DiffType.valueOf(diffFieldObject.remove(DIFF_TYPE_FIELD).asText());
            Iterator<Map.Entry<String, JsonNode>> fieldsIterator = diffFieldObject.fields();
            while (fieldsIterator.hasNext()) {
                Map.Entry<String, JsonNode> diffField = fieldsIterator.next();
                hashValueCountNonDiffMap.put(diffField.getKey(), diffField.getValue().asInt());
            }
        }


        StringBuilder openingElement = new StringBuilder();
        if (searchElement.getFieldName() != null) {
            openingElement.append(String.format("\"%s\" : ", searchElement.getFieldName()));
        }
        openingElement.append("[");
        // The path goes on the bracket lines only for a named array; an unnamed one, such as an
        // element of another array, gets null.
        diffLines.add(DiffLine.create(null, openingElement.toString(), DiffType.NONE, FileType.JSON, searchElement.getFieldName() != null ? searchElement.getPath() : null, startIndent));

        // An empty array, including one that held only the metadata object, prints just the two
        // bracket lines.
        if (printedArray.size() > 0) {

            int indexOfLastElement = printedArray.size() - 1;

            String separator = ",";

            // Every element but the last gets a comma; the last gets none, since the array's own
            // separator goes on the closing bracket.
            for (int ind = 0; ind < indexOfLastElement; ind++) {
                printOneElement(diffLines, printedArray.get(ind), hashValueCountNonDiffMap, diffType, searchElement.getPath(), separator, startIndent, comparisonParameters);
            }

            printOneElement(diffLines, printedArray.get(indexOfLastElement), hashValueCountNonDiffMap, diffType, searchElement.getPath(), null, startIndent, comparisonParameters);

        }
        String closingElement = searchElement.getSeparator() != null ? "]" + searchElement.getSeparator() : "]";
        diffLines.add(DiffLine.create(null, closingElement, DiffType.NONE, FileType.JSON, searchElement.getFieldName() != null ? searchElement.getPath() : null, startIndent));

        return diffLines;
    }


    /**
     * Hash of the element's toString text; metadata keys are looked up by this value.
     */
    private String hash(String data) {
        return HashBuilder.init()
                .append(data)
                .build();
    }

    /**
     * The count read before decrementing decides the branch: while it is above zero the element
     * prints normally and the count drops by one, and once it is zero the element prints flat with
     * the metadata's diff_type. Example: counts {h(x): 1} and array [x, x] print the first x
     * normally and mark the second. Elements whose hash is absent print normally.
     */
    private void printOneElement(List<DiffLine> diffLines, JsonNode value, Map<String, Integer> hashValueCountNonDiffMap, DiffType diffType, String path, String separator, int startIndent, ComparisonParameters comparisonParameters) {
        String hashOfValue = hash(value.toString());
        Integer countNonDiff = hashValueCountNonDiffMap.get(hashOfValue);
        if (countNonDiff != null && countNonDiff > 0) {
            hashValueCountNonDiffMap.put(hashOfValue, countNonDiff - 1);
        }

        if (countNonDiff != null && countNonDiff == 0) {
            diffLines.addAll(jsonDefaultDiffPrinter.print(
                    new JsonPrintedElement(null, value, diffType, path, separator), startIndent + 1, comparisonParameters
            ));
        } else if (!value.isContainerNode()) {
            // Unmarked elements are dispatched by kind and carry no diff type of their own.
            diffLines.addAll(jsonDefaultDiffPrinter.print(
                    new JsonPrintedElement(null, value, null, path, separator), startIndent + 1, comparisonParameters
            ));
        } else if (value.isObject()) {
            diffLines.addAll(jsonObjectDiffPrinter.print(
                    new JsonPrintedElement(null, value, null, path, separator), startIndent + 1, comparisonParameters
            ));
        } else {
            diffLines.addAll(this.print(
                    new JsonPrintedElement(null, value, null, path, separator), startIndent + 1, comparisonParameters
            ));
        }
    }

    /**
     * Returns the last element only when it is an object with a diff_type key, removing it from
     * the array; any other array, including an empty one, gives null and is left unchanged.
     */
    private ObjectNode getDiffFieldObject(ArrayNode printedArray) {
        if (printedArray.size() > 0) {
            JsonNode jsonNode = printedArray.get(printedArray.size() - 1);
            if (jsonNode.isObject() && jsonNode.get(DIFF_TYPE_FIELD) != null) {
                printedArray.remove(printedArray.size() - 1);
                return (ObjectNode) jsonNode;
            }
        }
        return null;
    }
}
