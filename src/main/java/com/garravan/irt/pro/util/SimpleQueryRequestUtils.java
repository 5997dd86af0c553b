/*
 * Offers three static services: a two-way lookup between TrackedObjectType values and type id
 * strings, XPath element selection over dom4j trees, and building an id mapping from a query
 * result. buildSwcIdsMappingFromDocument takes the rows of the first matrix element. It turns each
 * row's first and third cells into a key and a value and groups the values by key in row order. It
 * then expands each key's set with every id reachable through other keys. The lookup maps are
 * filled once in the static block and only read afterwards.
 */
package com.garravan.irt.pro.util;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.jaxen.dom4j.Dom4jXPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleQueryRequestUtils {

    private static final Logger log = LoggerFactory.getLogger(SimpleQueryRequestUtils.class);

    /**
     * Every type listed below has an entry here, and any unlisted type looks up to null.
     */
    private static Map<TrackedObjectType, String> objectTypeToXiTypeIdMap = new HashMap<>();
    /**
     * When two types share an id, the later addMapEntry call wins, so Service yields SYSTEM and
     * FOLDER yields FOLDER rather than DIR_FOLDER.
     */
    private static Map<String, TrackedObjectType> xiTypeIdToObjectTypeMap = new HashMap<>();

    static {
        addMapEntry(TrackedObjectType.PARTY, "Party");
        addMapEntry(TrackedObjectType.COMPONENT, "Service");
        addMapEntry(TrackedObjectType.SYSTEM, "Service");
        addMapEntry(TrackedObjectType.CHANNEL, "Channel");

        addMapEntry(TrackedObjectType.ICO, "AllInOne");
        addMapEntry(TrackedObjectType.RECEIVER_DETERMINATION, "RoutingRelation");
        addMapEntry(TrackedObjectType.INTERFACE_DETERMINATION, "MappingRelation");
        addMapEntry(TrackedObjectType.SENDER_AGREEMENT, "InboundBinding");
        addMapEntry(TrackedObjectType.RECEIVER_AGREEMENT, "OutboundBinding");

        addMapEntry(TrackedObjectType.SCENARIO, "DirectoryView");
        addMapEntry(TrackedObjectType.PRO_IFLOW, "IFLOW");

        addMapEntry(TrackedObjectType.DIR_FOLDER, "FOLDER");

        addMapEntry(TrackedObjectType.CONTEXT_OBJECTS, "ifmcontobj");
        addMapEntry(TrackedObjectType.DATA_TYPE, "ifmtypedef");
        addMapEntry(TrackedObjectType.DATA_TYPE_ENCHANCEMENT, "ifmtypeenh");
        addMapEntry(TrackedObjectType.EXTERNAL_DEFINITION, "ifmextdef");
        addMapEntry(TrackedObjectType.EXTERNAL_MESSAGE, "ifmextmes");
        addMapEntry(TrackedObjectType.FOLDER, "FOLDER");
        addMapEntry(TrackedObjectType.FUNCTION_LIBRARY, "FUNC_LIB");
        addMapEntry(TrackedObjectType.FUNCTION_MODULE, "rfc");
        addMapEntry(TrackedObjectType.IDOC, "idoc");
        addMapEntry(TrackedObjectType.IMPORTED_ARCHIVE, "TRAFO_JAR");
        addMapEntry(TrackedObjectType.MAPPING_TEMPLATE, "MAP_TEMPLATE");
        addMapEntry(TrackedObjectType.MESSAGE_MAPPING, "XI_TRAFO");
        addMapEntry(TrackedObjectType.OPERATION, "ifmoper");
        addMapEntry(TrackedObjectType.ARCHIVE_PROGRAM, "MAP_ARCHIVE_PRG");
        addMapEntry(TrackedObjectType.OPERATION_MAPPING, "MAPPING");
        addMapEntry(TrackedObjectType.RFC_MESSAGE, "rfcmsg");
        addMapEntry(TrackedObjectType.SERVICE_INTERFACE, "ifmmessif");
        addMapEntry(TrackedObjectType.MESSAGE_TYPE, "ifmmessage");
    }

    public static String getXiTypeIdByObjectType(TrackedObjectType objectType) {
        return objectTypeToXiTypeIdMap.get(objectType);
    }

    public static TrackedObjectType getObjectTypeByXiTypeId(String xiTypeId) {
        return xiTypeIdToObjectTypeMap.get(xiTypeId);
    }

    private static void addMapEntry(TrackedObjectType objectType, String xiTypeId) {
        objectTypeToXiTypeIdMap.put(objectType, xiTypeId);
        xiTypeIdToObjectTypeMap.put(xiTypeId, objectType);
    }

    public static List<Element> selectElem(Document document, String xPathString) {
        // The root element is the context node; absolute paths such as /queryResult/matrix still
        // resolve from the document root.
        return selectElem(document.getRootElement(), xPathString);
    }

    public static List<Element> selectElem(Element element, String xPathString) {
        List<Element> elements = new ArrayList<>();
        try {
            Dom4jXPath xPath = new Dom4jXPath(xPathString);

            // Only Element results are kept. Attributes, text and other node kinds the expression
            // matches are dropped.
            List result = xPath.selectNodes(element);
            for (Object item : result) {
                if (item instanceof Element) {
                    elements.add((Element) item);
                }
            }

        } catch (Exception ex) {
            // Both a malformed expression and an evaluation error end up here and are rethrown
            // unchecked with the cause attached.
            String errorMsg = String.format("Error while parsing xml document: %s", ex.getMessage());
            log.error(errorMsg, ex);
            throw new RuntimeException(errorMsg, ex);
        }
        return elements;
    }

    public static Map<String, LinkedHashSet<String>> buildSwcIdsMappingFromDocument(Document resultDocument) {
        List<Element> elements = selectElem(resultDocument, "/queryResult/matrix");
        // A result without a matrix element is treated as an error rather than as an empty
        // mapping.
        if (elements.isEmpty()) {
            throw new RuntimeException("Response was obtained, but 'matrix' element didn't found.");
        }
        List<Element> rows = new ArrayList<>();
        // Only the first matrix element is read, and each of its child elements counts as one row.
        for (Object element : elements.get(0).elements()) {
            if (element instanceof Element) {
                rows.add((Element) element);
            }
        }
        Map<String, LinkedHashSet<String>> swcIdsMapping = buildSwcIdsMappingFromRows(rows);
        return expandRecursiveElementsAndBuildNewMap(swcIdsMapping);
    }

    private static Map<String, LinkedHashSet<String>> buildSwcIdsMappingFromRows(List<Element> rows) {
        Map<String, LinkedHashSet<String>> swcMap = new LinkedHashMap<>();
        for (Element row : rows) {
            List list = row.elements();

            String key = null;
            String value = null;

            // Only cell 0 (the key) and cell 2 (the value) are read. Cell 1 and any later cells
            // are ignored, and a row with fewer than three cells leaves the value null.
            for (int i = 0; i < list.size(); i++) {
                Object cell = list.get(i);
                if (i == 0) {
                    key = ((Element) cell).getStringValue();
                } else if (i == 2) {
                    value = ((Element) cell).getStringValue();
                }
            }

            // Skips rows with a null or empty key or value, and rows whose value equals the
            // constant on this line. Repeated keys merge into one set, repeated values collapse,
            // and first-seen order is kept.
            if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value) && !value.equals("00000000000000000000000000000000")) {
                LinkedHashSet<String> values = swcMap.computeIfAbsent(key, k -> new LinkedHashSet<>());
                values.add(value);
            }
        }
        return swcMap;
    }

    /**
     * Each key's set is copied before expansion, so the input map stays unchanged. Example: with
     * A→{B}, B→{C} and C→{A, D}, the entry for A becomes {B, C, D}. C comes in through B, D comes
     * in through C, and A is skipped as the source. Ids that appear only as values do not become
     * keys.
     */
    public static Map<String, LinkedHashSet<String>> expandRecursiveElementsAndBuildNewMap(Map<String, LinkedHashSet<String>> initialSwcIdsMap) {
        Map<String, LinkedHashSet<String>> expandedSwcIdsMap = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashSet<String>> entry : initialSwcIdsMap.entrySet()) {
            String sourceSwcId = entry.getKey();
            LinkedHashSet<String> swcIds = entry.getValue();
            LinkedHashSet<String> expandedSwcIds = new LinkedHashSet<>(swcIds);

            expandedSwcIdsMap.put(sourceSwcId, expandedSwcIds);

            addSwcIdsRecursively(expandedSwcIds, sourceSwcId, swcIds, initialSwcIdsMap);
        }
        return expandedSwcIdsMap;
    }

    private static void addSwcIdsRecursively(LinkedHashSet<String> expandedSwcIds,
                                             String sourceSwcId,
                                             LinkedHashSet<String> targetSwcIds,
                                             Map<String, LinkedHashSet<String>> initialSwcIdsMap
    ) {
        // The children of every target at this level are added before any recursion, so a child
        // already found through a sibling is neither added nor walked twice.
        Map<String, LinkedHashSet<String>> targetSwcIdToFilteredChildSwcIds = new LinkedHashMap<>();
        for (String targetSwcId : targetSwcIds) {
            // A target with no key of its own has no children, which ends that branch.
            LinkedHashSet<String> childSwcIds = initialSwcIdsMap.getOrDefault(targetSwcId, new LinkedHashSet<>());
            LinkedHashSet<String> filteredChildSwcIds = new LinkedHashSet<>();
            for (String childSwcId : childSwcIds) {
                // Skipping ids already in the set, and the source itself, ends the recursion on
                // cycles. Each call walks only the ids it just added, and the set only grows.
                if (!expandedSwcIds.contains(childSwcId) && !sourceSwcId.equals(childSwcId)) {
                    filteredChildSwcIds.add(childSwcId);
                }
            }
            expandedSwcIds.addAll(filteredChildSwcIds);
            targetSwcIdToFilteredChildSwcIds.put(targetSwcId, filteredChildSwcIds);
        }

        for (LinkedHashSet<String> childSwcIds : targetSwcIdToFilteredChildSwcIds.values()) {
            addSwcIdsRecursively(expandedSwcIds, sourceSwcId, childSwcIds, initialSwcIdsMap);
        }
    }
}
