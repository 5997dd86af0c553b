/*
 * Compares two byte-array versions of a message and returns a DiffReport holding the printed diff
 * lines of each side. Every compareAndBuildReport overload funnels into one method that picks a
 * pipeline by FileType: XML, JSON, text, the three EDI kinds, or binary for anything else. Each
 * pipeline decodes or parses both sides and runs a comparator that marks differences on the parsed
 * items. It then applies the ignore list to those marks where that file type has an ignore pass,
 * and runs a printer over each side. The comparators and printers live in fields filled by the
 * constructor, the setters or createDefault, which also wires the mutual references the XML and
 * JSON components need.
 */
package com.garravan.diff.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.commons.XMLUtils;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.comparator.edi.EdiCollectionComparator;
import com.garravan.diff.core.comparator.edi.EdiInterchangeComparator;
import com.garravan.diff.core.comparator.edi.EdiSegmentComparator;
import com.garravan.diff.core.comparator.hex.BinaryDefaultComparator;
import com.garravan.diff.core.comparator.json.JsonCollectionComparator;
import com.garravan.diff.core.comparator.json.JsonObjectComparator;
import com.garravan.diff.core.comparator.text.TextDefaultComparator;
import com.garravan.diff.core.comparator.xml.XMLChildComparator;
import com.garravan.diff.core.comparator.xml.XMLCollectionComparator;
import com.garravan.diff.core.comparator.xml.XMLComparatorUtils;
import com.garravan.diff.core.comparator.xml.XMLDefaultComparator;
import com.garravan.diff.core.dto.BinaryElementContainer;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.dto.EdiX12Element;
import com.garravan.diff.core.dto.JsonPrintedElement;
import com.garravan.diff.core.dto.TextElementContainer;
import com.garravan.diff.core.dto.edi.EdiInterchange;
import com.garravan.diff.core.dto.edi.EdiSegment;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.ignore.EdiItemIgnoringHelper;
import com.garravan.diff.core.ignore.XmlElementIgnoringHelper;
import com.garravan.diff.core.printer.ItemDiffPrinter;
import com.garravan.diff.core.printer.edi.EdiCollectionDiffPrinter;
import com.garravan.diff.core.printer.hex.BinaryDefaultDiffPrinter;
import com.garravan.diff.core.printer.json.JsonCollectionDiffPrinter;
import com.garravan.diff.core.printer.json.JsonDefaultDiffPrinter;
import com.garravan.diff.core.printer.json.JsonObjectDiffPrinter;
import com.garravan.diff.core.printer.text.TextDefaultDiffPrinter;
import com.garravan.diff.core.printer.xml.AbstractXMLDiffPrinter;
import com.garravan.diff.core.printer.xml.XMLChildDiffPrinter;
import com.garravan.diff.core.printer.xml.XMLDefaultDiffPrinter;
import com.garravan.diff.core.util.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Its only state is the comparator and printer fields plus the namespace flag. A field left null
 * fails only when its file type is processed, and that failure is wrapped like any other error in
 * compareAndBuildReport.
 */
public class DiffHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiffHelper.class);

    /**
     * Marks a whole tree as present on one side only, with a null counterpart. It is also used on
     * both roots when their namespace-resolved paths differ.
     */
    private ItemComparator<XmlElementDto> xmlDefaultComparator;
    /**
     * Used only when both XML roots resolve to the same path; it walks the children using the
     * collection item identification rules.
     */
    private ItemComparator<XmlElementDto> xmlChildComparator;
    /**
     * Handles a top-level JSON object; when the other side's top level is not of the same type it
     * is called with a null counterpart.
     */
    private ItemComparator<ObjectNode> jsonObjectComparator;
    /**
     * Handles a top-level JSON array, including the one-sided case with a null counterpart.
     */
    private ItemComparator<ArrayNode> jsonCollectionComparator;
    /**
     * Receives the comparison parameters as a third argument, unlike the XML and JSON comparators.
     */
    private ItemComparator<TextElementContainer> textDefaultComparator;
    /**
     * Compares whole interchanges, while ignoring and printing afterwards work on each
     * interchange's flat segment list.
     */
    private ItemComparator<EdiInterchange> ediInterchangeComparator;
    /**
     * Compares containers that carry both the raw bytes and their hex string.
     */
    private ItemComparator<BinaryElementContainer> binaryDefaultComparator;

    /**
     * Prints each XML side from its root at depth 0; it is never called for a side that has no
     * root element.
     */
    private ItemDiffPrinter<XmlElementDto> xmlChildDiffPrinter;
    /**
     * Printer for a top-level JSON object, fed a JsonPrintedElement wrapping the tree.
     */
    private ItemDiffPrinter<JsonPrintedElement> jsonObjectDiffPrinter;
    /**
     * Printer for a top-level JSON array, also used for the array side when the two top-level
     * types differ.
     */
    private ItemDiffPrinter<JsonPrintedElement> jsonCollectionDiffPrinter;
    private ItemDiffPrinter<TextElementContainer> textDefaultDiffPrinter;
    /**
     * Prints the segment list of one interchange, so the EDI report is built from segments rather
     * than from the interchange object.
     */
    private ItemDiffPrinter<List<EdiSegment>> ediCollectionDiffPrinter;
    private ItemDiffPrinter<BinaryElementContainer> binaryDefaultDiffPrinter;

    /**
     * Matches a whole ignore expression such as "[#3-#10]": two 1-based, inclusive positions
     * written as digit runs after "#". The text and binary ignore passes treat any entry that does
     * not match as a literal sequence to search for.
     */
    private static final Pattern POSITIONS_INTERVAL_IGNORE_EXPR_PATTERN = Pattern.compile("\\[#([\\d]+)-#([\\d]+)\\]");

    /**
     * Read nowhere in this class except to be handed to every DiffReport built here.
     */
    private boolean ignoreNamespaces = false;

    /**
     * Leaves every comparator and printer null, so the setters must supply those needed for the
     * file types that will be compared.
     */
    public DiffHelper() {
    }

    /**
     * The printer parameters come in a different order from the fields: text, EDI and binary
     * before the two JSON printers. Keep this in mind when calling it positionally.
     */
    public DiffHelper(ItemComparator<XmlElementDto> xmlDefaultComparator,
                      ItemComparator<XmlElementDto> xmlChildComparator,
                      ItemComparator<ObjectNode> jsonObjectComparator,
                      ItemComparator<ArrayNode> jsonCollectionComparator,
                      ItemComparator<TextElementContainer> textDefaultComparator,
                      ItemComparator<EdiInterchange> ediInterchangeComparator,
                      ItemComparator<BinaryElementContainer> binaryDefaultComparator,
                      ItemDiffPrinter<XmlElementDto> xmlChildDiffPrinter,
                      ItemDiffPrinter<TextElementContainer> textDefaultDiffPrinter,
                      ItemDiffPrinter<List<EdiSegment>> ediCollectionDiffPrinter,
                      ItemDiffPrinter<BinaryElementContainer> binaryDefaultDiffPrinter,
                      ItemDiffPrinter<JsonPrintedElement> jsonObjectDiffPrinter,
                      ItemDiffPrinter<JsonPrintedElement> jsonCollectionDiffPrinter) {
        this.xmlDefaultComparator = xmlDefaultComparator;
        this.xmlChildComparator = xmlChildComparator;
        this.jsonObjectComparator = jsonObjectComparator;
        this.jsonCollectionComparator = jsonCollectionComparator;
        this.ediInterchangeComparator = ediInterchangeComparator;
        this.textDefaultComparator = textDefaultComparator;
        this.binaryDefaultComparator = binaryDefaultComparator;
        this.xmlChildDiffPrinter = xmlChildDiffPrinter;
        this.jsonObjectDiffPrinter = jsonObjectDiffPrinter;
        this.jsonCollectionDiffPrinter = jsonCollectionDiffPrinter;
        this.ediCollectionDiffPrinter = ediCollectionDiffPrinter;
        this.textDefaultDiffPrinter = textDefaultDiffPrinter;
        this.binaryDefaultDiffPrinter = binaryDefaultDiffPrinter;
    }

    /**
     * A diff helper wired with the default comparators and printers of every file type.
     */
    public static DiffHelper createDefault() {
        // The XML comparators form a cycle. The collection comparator needs the child comparator
        // and the child comparator needs the collection comparator, so the child is built first
        // and its collaborators are injected by setters afterwards.
        XMLDefaultComparator xmlDefaultComparator = new XMLDefaultComparator();
        XMLChildComparator xmlChildComparator = new XMLChildComparator();
        xmlChildComparator.setXmlDefaultComparator(xmlDefaultComparator);
        xmlChildComparator.setXmlCollectionComparator(new XMLCollectionComparator(xmlChildComparator, xmlDefaultComparator));
        // The same cycle exists for JSON. The object comparator is created first, then handed to
        // the collection comparator, which is then set back on the object comparator.
        JsonObjectComparator jsonObjectComparator = new JsonObjectComparator();
        JsonCollectionComparator jsonCollectionComparator = new JsonCollectionComparator(jsonObjectComparator);
        jsonObjectComparator.setJsonCollectionComparator(jsonCollectionComparator);
        // One default JSON printer instance is shared by the collection printer (through its
        // constructor) and the object printer (through a setter). The object and collection
        // printers also refer to each other.
        JsonDefaultDiffPrinter jsonDefaultDiffPrinter = new JsonDefaultDiffPrinter();
        JsonObjectDiffPrinter jsonObjectDiffPrinter = new JsonObjectDiffPrinter();
        JsonCollectionDiffPrinter jsonCollectionDiffPrinter = new JsonCollectionDiffPrinter(jsonDefaultDiffPrinter, jsonObjectDiffPrinter);
        jsonObjectDiffPrinter.setJsonDefaultDiffPrinter(jsonDefaultDiffPrinter);
        jsonObjectDiffPrinter.setJsonCollectionDiffPrinter(jsonCollectionDiffPrinter);
        // A single segment comparator is shared by the interchange comparator and the EDI
        // collection comparator it is given.
        EdiSegmentComparator ediSegmentComparator = new EdiSegmentComparator();
        return new DiffHelper(xmlDefaultComparator, xmlChildComparator, jsonObjectComparator, jsonCollectionComparator,
            new TextDefaultComparator(), new EdiInterchangeComparator(ediSegmentComparator, new EdiCollectionComparator(ediSegmentComparator)),
            new BinaryDefaultComparator(), new XMLChildDiffPrinter(new XMLDefaultDiffPrinter()), new TextDefaultDiffPrinter(),
            new EdiCollectionDiffPrinter(), new BinaryDefaultDiffPrinter(), jsonObjectDiffPrinter, jsonCollectionDiffPrinter);
    }

    /**
     * Replacing this does not update the XMLChildComparator built by createDefault, which keeps
     * its own reference to the default comparator given at creation.
     */
    public void setXmlDefaultComparator(ItemComparator<XmlElementDto> xmlDefaultComparator) {
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    /**
     * Only this class's reference changes. The collection comparator built in createDefault still
     * calls back into the child comparator it was constructed with.
     */
    public void setXmlChildComparator(ItemComparator<XmlElementDto> xmlChildComparator) {
        this.xmlChildComparator = xmlChildComparator;
    }

    public void setJsonObjectComparator(ItemComparator<ObjectNode> jsonObjectComparator) {
        this.jsonObjectComparator = jsonObjectComparator;
    }

    public void setJsonCollectionComparator(ItemComparator<ArrayNode> jsonCollectionComparator) {
        this.jsonCollectionComparator = jsonCollectionComparator;
    }

    public void setEdiInterchangeComparator(ItemComparator<EdiInterchange> ediInterchangeComparator) {
        this.ediInterchangeComparator = ediInterchangeComparator;
    }

    public void setBinaryDefaultComparator(ItemComparator<BinaryElementContainer> binaryDefaultComparator) {
        this.binaryDefaultComparator = binaryDefaultComparator;
    }

    public void setXmlChildDiffPrinter(ItemDiffPrinter<XmlElementDto> xmlChildDiffPrinter) {
        this.xmlChildDiffPrinter = xmlChildDiffPrinter;
    }

    public void setJsonObjectDiffPrinter(ItemDiffPrinter<JsonPrintedElement> jsonObjectDiffPrinter) {
        this.jsonObjectDiffPrinter = jsonObjectDiffPrinter;
    }

    public void setJsonCollectionDiffPrinter(ItemDiffPrinter<JsonPrintedElement> jsonCollectionDiffPrinter) {
        this.jsonCollectionDiffPrinter = jsonCollectionDiffPrinter;
    }

    public void setTextDefaultComparator(ItemComparator<TextElementContainer> textDefaultComparator) {
        this.textDefaultComparator = textDefaultComparator;
    }

    public void setEdiCollectionDiffPrinter(ItemDiffPrinter<List<EdiSegment>> ediCollectionDiffPrinter) {
        this.ediCollectionDiffPrinter = ediCollectionDiffPrinter;
    }

    public void setTextDefaultDiffPrinter(ItemDiffPrinter<TextElementContainer> textDefaultDiffPrinter) {
        this.textDefaultDiffPrinter = textDefaultDiffPrinter;
    }

    public void setBinaryDefaultDiffPrinter(ItemDiffPrinter<BinaryElementContainer> binaryDefaultDiffPrinter) {
        this.binaryDefaultDiffPrinter = binaryDefaultDiffPrinter;
    }

    /**
     * This flag does not change how comparison or printing runs here; it is only copied into each
     * report.
     */
    public boolean isIgnoreNamespaces() {
        return ignoreNamespaces;
    }

    public void setIgnoreNamespaces(boolean ignoreNamespaces) {
        this.ignoreNamespaces = ignoreNamespaces;
    }

    /**
     * Starts from an empty ignore list and null parameters. Each pipeline except JSON then
     * substitutes a default ComparisonParameters.
     */
    public DiffReport compareAndBuildReport(byte[] oldVersion, byte[] newVersion, FileType fileType) {
        return compareAndBuildReport(oldVersion, newVersion, fileType, new ArrayList<>(), null);
    }

    public DiffReport compareAndBuildReport(byte[] oldVersion, byte[] newVersion, FileType fileType, List<String> itemIgnore) {
        return compareAndBuildReport(oldVersion, newVersion, fileType, itemIgnore, null);
    }

    public DiffReport compareAndBuildReport(
        byte[] oldVersion,
        byte[] newVersion,
        FileType fileType,
        ComparisonParameters comparisonParameters
    ) {
        return compareAndBuildReport(oldVersion, newVersion, fileType, new ArrayList<>(), comparisonParameters);
    }

    public DiffReport compareAndBuildReport(
        byte[] oldVersion,
        byte[] newVersion,
        FileType fileType,
        List<String> itemIgnore,
        ComparisonParameters comparisonParameters
    ) {
        // With no identification rules given, an empty list reaches the XML child comparator; the
        // other pipelines never use the rules.
        return compareAndBuildReport(oldVersion, newVersion, fileType, itemIgnore, comparisonParameters, new ArrayList<>());
    }

    public DiffReport compareAndBuildReport(byte[] oldVersion,
                                            byte[] newVersion,
                                            FileType fileType,
                                            List<String> itemIgnore,
                                            ComparisonParameters comparisonParameters,
                                            List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        // A null ignore list becomes empty so that the ignore passes can iterate it and the report
        // always receives a list.
        if (itemIgnore == null) {
            itemIgnore = new ArrayList<>();
        }
        try {
            // A null fileType throws inside the try, so it reaches the caller as the wrapped
            // RuntimeException too.
            switch (fileType) {
                case XML: {
                    return processXML(oldVersion, newVersion, itemIgnore, comparisonParameters, collectionItemIdentificationRules);
                }
                case JSON: {
                    // The JSON pipeline receives neither the caller's parameters nor the
                    // identification rules.
                    return processJson(oldVersion, newVersion, itemIgnore);
                }
                case TEXT: {
                    return processText(oldVersion, newVersion, itemIgnore, comparisonParameters);
                }
                case EDIFACT:
                case X12:
                case TRADACOMS: {
                    // EDIFACT, X12 and TRADACOMS share one pipeline; the concrete type is passed
                    // on to the interchange parser and into the report.
                    return processEdi(oldVersion, newVersion, fileType, itemIgnore, comparisonParameters);
                }
                default: {
                    // Any FileType not listed above, BINARY included, is compared byte-wise
                    // through its hex form.
                    return processBinary(oldVersion, newVersion, itemIgnore, comparisonParameters);
                }
            }
        } catch (Exception ex) {
            // Every exception is logged and rethrown as a RuntimeException whose message is
            // prefixed with this text. That includes an unknown charset name, a parse failure, a
            // NumberFormatException from an oversized ignore position and the
            // IllegalArgumentException raised for negative block counts.
            String errorMsg = "Error occurred while building diff report:\n" + ex.getMessage();
            LOGGER.error(errorMsg, ex);
            throw new RuntimeException(errorMsg, ex);
        }
    }

    private DiffReport processXML(byte[] oldVersion, byte[] newVersion, List<String> itemIgnore, ComparisonParameters comparisonParameters, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) throws IOException {
        // A null parameter object is replaced here, so the getters below never run on null.
        comparisonParameters = comparisonParameters == null ? new ComparisonParameters() : comparisonParameters;
        // The expected encoding applies to the old version and the actual encoding to the new one.
        // A blank name falls back to UTF-8, and an unknown name makes Charset.forName throw.
        Charset oldVersionCharset = StringUtils.isNotBlank(comparisonParameters.getExpectedMessageEncoding()) ?
            Charset.forName(comparisonParameters.getExpectedMessageEncoding()) :
            StandardCharsets.UTF_8;
        Charset newVersionCharset = StringUtils.isNotBlank(comparisonParameters.getActualMessageEncoding()) ?
            Charset.forName(comparisonParameters.getActualMessageEncoding()) :
            StandardCharsets.UTF_8;
        Document oldVersionDocument = null;
        Element oldVersionRootElem = null;
        // A null or empty array leaves the document and root null, and that side is then treated
        // as absent instead of failing to parse.
        if (ArrayUtils.isNotEmpty(oldVersion)) {
            // The bytes go through XMLUtils.normalizeXML with the whitespace-trim flag. Its string
            // result is re-encoded with the same charset before parsing, so the parser sees bytes
            // in the declared encoding.
            oldVersionDocument = XMLUtils.parseDocument(XMLUtils.normalizeXML(oldVersion, oldVersionCharset, comparisonParameters.isTrimWhitespacesInXml()).getBytes(oldVersionCharset));
            oldVersionRootElem = oldVersionDocument.getRootElement();
        }
        Document newVersionDocument = null;
        Element newVersionRootElem = null;
        if (ArrayUtils.isNotEmpty(newVersion)) {
            newVersionDocument = XMLUtils.parseDocument(XMLUtils.normalizeXML(newVersion, newVersionCharset, comparisonParameters.isTrimWhitespacesInXml()).getBytes(newVersionCharset));
            newVersionRootElem = newVersionDocument.getRootElement();
        }
        // Both DTOs are built even for an absent side, with a null current element, because the
        // ignore pass below always runs on both.
        XmlElementDto oldVersionXmlElementDto = new XmlElementDto();
        oldVersionXmlElementDto.setEncoding(oldVersionCharset);
        oldVersionXmlElementDto.setCurrentElement(oldVersionRootElem);
        XmlElementDto newVersionXmlElementDto = new XmlElementDto();
        newVersionXmlElementDto.setEncoding(newVersionCharset);
        newVersionXmlElementDto.setCurrentElement(newVersionRootElem);
        if (oldVersionDocument != null && newVersionDocument != null) {
            // Each document's prefix-to-namespace map is used only for its own root, so the two
            // roots are compared through namespace values rather than through the prefixes written
            // in each file.
            Map<String, String> oldVersionNamespaceMap = XMLComparatorUtils.buildNamespacePrefixToValueMap(oldVersionDocument);
            Map<String, String> newVersionNamespaceMap = XMLComparatorUtils.buildNamespacePrefixToValueMap(newVersionDocument);
            String oldVersionRootPath = XMLComparatorUtils.calculatePathReplacingPrefixesWithNamespaceValues(oldVersionRootElem, oldVersionNamespaceMap);
            String newVersionRootPath = XMLComparatorUtils.calculatePathReplacingPrefixesWithNamespaceValues(newVersionRootElem, newVersionNamespaceMap);
            // Roots that differ mean no child-level matching takes place. The new tree is marked
            // as only in the new version and the old tree as only in the old one.
            if (!StringUtils.equals(oldVersionRootPath, newVersionRootPath)) {
                xmlDefaultComparator.compare(null, newVersionXmlElementDto);
                xmlDefaultComparator.compare(oldVersionXmlElementDto, null);
            } else {
                // Matching roots are compared through the child comparator, which also receives
                // the parameters and the item identification rules.
                xmlChildComparator.compareUsingCollectionItemIdentificationRules(oldVersionXmlElementDto, newVersionXmlElementDto, comparisonParameters, collectionItemIdentificationRules);
            }
        } else if (oldVersionDocument != null) {
            // Only the old document parsed, so its whole tree is compared against null.
            xmlDefaultComparator.compare(oldVersionXmlElementDto, null);
        } else if (newVersionDocument != null) {
            xmlDefaultComparator.compare(null, newVersionXmlElementDto);
        }
        // The ignore list is applied to both trees with the same entries, after comparison has
        // finished.
        processItemIgnoreForXmlFile(oldVersionXmlElementDto, itemIgnore);
        processItemIgnoreForXmlFile(newVersionXmlElementDto, itemIgnore);
        // A side without a root element prints as an empty list rather than being handed to the
        // printer.
        List<DiffLine> printedOldVersion = oldVersionRootElem != null ? xmlChildDiffPrinter.print(oldVersionXmlElementDto, 0, comparisonParameters) : new ArrayList<>();
        List<DiffLine> printedNewVersion = newVersionRootElem != null ? xmlChildDiffPrinter.print(newVersionXmlElementDto, 0, comparisonParameters) : new ArrayList<>();
        // The report receives the caller's ignore list itself, not a copy.
        return new DiffReport(FileType.XML, printedOldVersion, printedNewVersion, itemIgnore, ignoreNamespaces);
    }

    private void fillIgnoreItemsList(Set<Element> ignoredElements, List<String> ignoredItems) {
        for (Element ignoredElement : ignoredElements) {
            LOGGER.debug("Add ignored path: {}", AbstractXMLDiffPrinter.removeNamespacesFromPath(ignoredElement.getUniquePath()));
            ignoredItems.add(AbstractXMLDiffPrinter.removeNamespacesFromPath(ignoredElement.getUniquePath()));
        }
    }

    private DiffReport processJson(byte[] oldVersion, byte[] newVersion, List<String> itemIgnore) throws IOException {
        // A fresh mapper and default parameters are created for every call, so JSON printing never
        // sees caller-supplied parameters.
        ObjectMapper objectMapper = new ObjectMapper();
        ComparisonParameters comparisonParameters = new ComparisonParameters();
        JsonNode oldVersionTree = null;
        // An empty or null array leaves the tree null, which routes that side into the one-sided
        // branches below.
        if (ArrayUtils.isNotEmpty(oldVersion)) {
            oldVersionTree = objectMapper.readTree(oldVersion);
        }
        JsonNode newVersionTree = null;
        if (ArrayUtils.isNotEmpty(newVersion)) {
            newVersionTree = objectMapper.readTree(newVersion);
        }
        List<DiffLine> printedOldVersion = new ArrayList<>();
        List<DiffLine> printedNewVersion = new ArrayList<>();
        if (oldVersionTree != null && newVersionTree != null) {
            // When the top-level node types differ, nothing is matched. Each side is marked
            // against a null counterpart and printed with the printer for its own type.
            if (!oldVersionTree.getNodeType().equals(newVersionTree.getNodeType())) {
                if (oldVersionTree.isObject()) {
                    jsonObjectComparator.compare((ObjectNode) oldVersionTree, null);
                    jsonCollectionComparator.compare(null, (ArrayNode) newVersionTree);
                    printedOldVersion = jsonObjectDiffPrinter.print(new JsonPrintedElement(oldVersionTree), 0, comparisonParameters);
                    printedNewVersion = jsonCollectionDiffPrinter.print(new JsonPrintedElement(newVersionTree), 0, comparisonParameters);
                } else {
                    jsonObjectComparator.compare(null, (ObjectNode) newVersionTree);
                    jsonCollectionComparator.compare((ArrayNode) oldVersionTree, null);
                    printedOldVersion = jsonCollectionDiffPrinter.print(new JsonPrintedElement(oldVersionTree), 0, comparisonParameters);
                    printedNewVersion = jsonObjectDiffPrinter.print(new JsonPrintedElement(newVersionTree), 0, comparisonParameters);
                }
            } else if (oldVersionTree.isObject()) {
                jsonObjectComparator.compare((ObjectNode) oldVersionTree, (ObjectNode) newVersionTree);
                printedOldVersion = jsonObjectDiffPrinter.print(new JsonPrintedElement(oldVersionTree), 0, comparisonParameters);
                printedNewVersion = jsonObjectDiffPrinter.print(new JsonPrintedElement(newVersionTree), 0, comparisonParameters);
            } else {
                jsonCollectionComparator.compare((ArrayNode) oldVersionTree, (ArrayNode) newVersionTree);
                printedOldVersion = jsonCollectionDiffPrinter.print(new JsonPrintedElement(oldVersionTree), 0, comparisonParameters);
                printedNewVersion = jsonCollectionDiffPrinter.print(new JsonPrintedElement(newVersionTree), 0, comparisonParameters);
            }
        } else if (oldVersionTree != null) {
            if (oldVersionTree.isObject()) {
                jsonObjectComparator.compare((ObjectNode) oldVersionTree, null);
                printedOldVersion = jsonObjectDiffPrinter.print(new JsonPrintedElement(oldVersionTree), 0, comparisonParameters);
            } else {
                jsonCollectionComparator.compare((ArrayNode) oldVersionTree, null);
                printedOldVersion = jsonCollectionDiffPrinter.print(new JsonPrintedElement(oldVersionTree), 0, comparisonParameters);
            }
        } else if (newVersionTree != null) {
            if (newVersionTree.isObject()) {
                jsonObjectComparator.compare(null, (ObjectNode) newVersionTree);
                printedNewVersion = jsonObjectDiffPrinter.print(new JsonPrintedElement(newVersionTree), 0, comparisonParameters);
            } else {
                jsonCollectionComparator.compare(null, (ArrayNode) newVersionTree);
                printedNewVersion = jsonCollectionDiffPrinter.print(new JsonPrintedElement(newVersionTree), 0, comparisonParameters);
            }
        }
        // The ignore list is only carried into the report; no ignore pass runs over the JSON trees
        // in this method.
        return new DiffReport(FileType.JSON, printedOldVersion, printedNewVersion, itemIgnore, ignoreNamespaces);
    }

    private DiffReport processEdi(byte[] oldVersion, byte[] newVersion, FileType fileType, List<String> itemIgnore, ComparisonParameters comparisonParameters) throws UnsupportedEncodingException {
        // The same charset selection as the XML pipeline: expected encoding for the old side,
        // actual encoding for the new, UTF-8 when blank.
        comparisonParameters = comparisonParameters == null ? new ComparisonParameters() : comparisonParameters;
        Charset oldVersionCharset = StringUtils.isNotBlank(comparisonParameters.getExpectedMessageEncoding()) ?
            Charset.forName(comparisonParameters.getExpectedMessageEncoding()) :
            StandardCharsets.UTF_8;
        Charset newVersionCharset = StringUtils.isNotBlank(comparisonParameters.getActualMessageEncoding()) ?
            Charset.forName(comparisonParameters.getActualMessageEncoding()) :
            StandardCharsets.UTF_8;
        // A missing side becomes an empty string, so both interchanges are always constructed and
        // compared.
        String stringifiedOldVersion = ArrayUtils.isNotEmpty(oldVersion) ? new String(oldVersion, oldVersionCharset) : "";
        String stringifiedNewVersion = ArrayUtils.isNotEmpty(newVersion) ? new String(newVersion, newVersionCharset) : "";
        if (stringifiedOldVersion.startsWith("\uFEFF")) { //byte order mark - is dropped out
            stringifiedOldVersion = stringifiedOldVersion.substring(1);
        }
        if (stringifiedNewVersion.startsWith("\uFEFF")) { //byte order mark - is dropped out
            stringifiedNewVersion = stringifiedNewVersion.substring(1);
        }
        // Both interchanges are built with the same file type and with the group and message
        // correlation keys from the parameters.
        EdiInterchange oldVersionInterchange = new EdiInterchange(stringifiedOldVersion, fileType, comparisonParameters.getGroupCorrelationKey(), comparisonParameters.getMessageCorrelationKey());
        EdiInterchange newVersionInterchange = new EdiInterchange(stringifiedNewVersion, fileType, comparisonParameters.getGroupCorrelationKey(), comparisonParameters.getMessageCorrelationKey());
        // Comparison runs on whole interchanges. Its marks are then read through each
        // interchange's segment list by the ignore pass and the printer.
        ediInterchangeComparator.compare(oldVersionInterchange, newVersionInterchange);
        // Each side gets its own ignoring helper, built from a set copy of the list, so duplicate
        // entries have no further effect.
        processItemIgnoreForEdiFile(oldVersionInterchange.getSegments(), itemIgnore);
        processItemIgnoreForEdiFile(newVersionInterchange.getSegments(), itemIgnore);
        List<DiffLine> printedOldVersion = ediCollectionDiffPrinter.print(oldVersionInterchange.getSegments(), 0, comparisonParameters);
        List<DiffLine> printedNewVersion = ediCollectionDiffPrinter.print(newVersionInterchange.getSegments(), 0, comparisonParameters);
        // Unlike the other pipelines, the report keeps the specific EDI file type that was
        // requested.
        return new DiffReport(fileType, printedOldVersion, printedNewVersion, itemIgnore, ignoreNamespaces);
    }

    private DiffReport processText(byte[] oldVersion, byte[] newVersion, List<String> itemIgnore, ComparisonParameters comparisonParameters) throws UnsupportedEncodingException {
        // Validation runs before parameter defaulting and only when a non-empty count array is
        // supplied. For example, counts of 4 and -1 throw, while a null or empty array passes.
        if (comparisonParameters != null
            && ArrayUtils.isNotEmpty(comparisonParameters.getArrayOfCountsCharsInComparingBlock())
            && Arrays.stream(comparisonParameters.getArrayOfCountsCharsInComparingBlock()).filter(value -> value < 0).findFirst().isPresent()) {
            throw new IllegalArgumentException("Array of counts chars in comparing block must contain non-negative values.");
        }
        comparisonParameters = comparisonParameters == null ? new ComparisonParameters() : comparisonParameters;
        Charset oldVersionCharset = StringUtils.isNotBlank(comparisonParameters.getExpectedMessageEncoding()) ?
            Charset.forName(comparisonParameters.getExpectedMessageEncoding()) :
            StandardCharsets.UTF_8;
        Charset newVersionCharset = StringUtils.isNotBlank(comparisonParameters.getActualMessageEncoding()) ?
            Charset.forName(comparisonParameters.getActualMessageEncoding()) :
            StandardCharsets.UTF_8;
        // A missing side becomes an empty string, so the comparator always receives two
        // containers.
        String stringifiedOldVersion = ArrayUtils.isNotEmpty(oldVersion) ? new String(oldVersion, oldVersionCharset) : "";
        String stringifiedNewVersion = ArrayUtils.isNotEmpty(newVersion) ? new String(newVersion, newVersionCharset) : "";
        if (stringifiedOldVersion.startsWith("\uFEFF")) { //byte order mark - is dropped out
            stringifiedOldVersion = stringifiedOldVersion.substring(1);
        }
        if (stringifiedNewVersion.startsWith("\uFEFF")) { //byte order mark - is dropped out
            stringifiedNewVersion = stringifiedNewVersion.substring(1);
        }
        TextElementContainer oldVersionElement = new TextElementContainer(stringifiedOldVersion);
        TextElementContainer newVersionElement = new TextElementContainer(stringifiedNewVersion);
        // The comparator fills each container's per-character result symbols. The ignore pass
        // below indexes that list by positions in getText().
        textDefaultComparator.compare(oldVersionElement, newVersionElement, comparisonParameters);
        // Ignoring runs after comparison and overwrites the symbols with the IGNORED code, so an
        // ignored span prints as ignored whatever the comparison decided.
        processItemIgnoreForTextFile(oldVersionElement, itemIgnore);
        processItemIgnoreForTextFile(newVersionElement, itemIgnore);
        List<DiffLine> printedOldVersion = textDefaultDiffPrinter.print(oldVersionElement, 0, comparisonParameters);
        List<DiffLine> printedNewVersion = textDefaultDiffPrinter.print(newVersionElement, 0, comparisonParameters);
        return new DiffReport(FileType.TEXT, printedOldVersion, printedNewVersion, itemIgnore, ignoreNamespaces);
    }

    private DiffReport processBinary(byte[] oldVersion, byte[] newVersion, List<String> itemIgnore, ComparisonParameters comparisonParameters) throws IOException {
        // The same non-negative check as for text. It is repeated here because binary input takes
        // a separate path.
        if (comparisonParameters != null
            && ArrayUtils.isNotEmpty(comparisonParameters.getArrayOfCountsCharsInComparingBlock())
            && Arrays.stream(comparisonParameters.getArrayOfCountsCharsInComparingBlock()).filter(value -> value < 0).findFirst().isPresent()) {
            throw new IllegalArgumentException("Array of counts chars in comparing block must contain non-negative values.");
        }
        // The hex string is uppercase, and the literal search below is case-sensitive. For
        // example, bytes 0x0A and 0xFF give "0AFF", and an ignore entry of "0aff" would not match.
        String hexRepresentationOld = ArrayUtils.isNotEmpty(oldVersion) ? String.copyValueOf(Hex.encodeHex(oldVersion, false)) : "";
        String hexRepresentationNew = ArrayUtils.isNotEmpty(newVersion) ? String.copyValueOf(Hex.encodeHex(newVersion, false)) : "";
        // The container keeps the original array alongside its hex form; an empty input gets an
        // empty hex string.
        BinaryElementContainer oldVersionElement = new BinaryElementContainer(oldVersion, hexRepresentationOld);
        BinaryElementContainer newVersionElement = new BinaryElementContainer(newVersion, hexRepresentationNew);
        binaryDefaultComparator.compare(oldVersionElement, newVersionElement, comparisonParameters);
        // The list is copied before the binary defaults are added, so the caller's list is left
        // unchanged. The report receives the extended copy.
        itemIgnore = new ArrayList<>(itemIgnore);
        itemIgnore.addAll(DiffReport.DEFAULT_IGNORED_ELEMENTS.get(FileType.BINARY));
        processItemIgnoreForBinaryFile(oldVersionElement, itemIgnore);
        processItemIgnoreForBinaryFile(newVersionElement, itemIgnore);
        List<DiffLine> printedOldVersion = binaryDefaultDiffPrinter.print(oldVersionElement, 0, comparisonParameters);
        List<DiffLine> printedNewVersion = binaryDefaultDiffPrinter.print(newVersionElement, 0, comparisonParameters);
        return new DiffReport(FileType.BINARY, printedOldVersion, printedNewVersion, itemIgnore, ignoreNamespaces);
    }

    private String getTextElementId(EdiX12Element element) {
        int dataSeparatorIndex = element.getData().indexOf(element.getDataSeparator());
        return dataSeparatorIndex != -1 ? element.getData().substring(0, dataSeparatorIndex) : element.getData();
    }

    /**
     * Handles two kinds of entries. Those matching the interval pattern mark a range of character
     * positions, and every other entry is searched for as a literal substring.
     */
    private void processItemIgnoreForTextFile(TextElementContainer textElementContainer, List<String> ignoredItems) {
        // Literal entries are collected in a set, so a duplicate is searched for only once.
        Set<String> remainingIgnoredItems = new HashSet<>();
        for (String ignoreTextExpression : ignoredItems) {
            Matcher matcher = POSITIONS_INTERVAL_IGNORE_EXPR_PATTERN.matcher(ignoreTextExpression);
            if (matcher.matches()) {
                // The groups hold only digits, but a value beyond the int range makes parseInt
                // throw.
                int leftPosition = Integer.parseInt(matcher.group(1));
                int rightPosition = Integer.parseInt(matcher.group(2));
                // Reversed bounds are swapped, so "[#9-#3]" marks the same range as "[#3-#9]".
                if (leftPosition > rightPosition) {
                    int buf = leftPosition;
                    leftPosition = rightPosition;
                    rightPosition = buf;
                }
                // Both bounds are clamped to the range 1 to the text length. For example, on text
                // of length 5, "[#0-#20]" becomes positions 1 to 5 and marks indices 0 through 4.
                leftPosition = leftPosition < 1 ? 1 : Math.min(leftPosition, textElementContainer.getText().length());
                rightPosition = rightPosition < 1 ? 1 : Math.min(rightPosition, textElementContainer.getText().length());
                // Converts 1-based inclusive positions to 0-based indices; positions 3 to 5 mark
                // indices 2, 3 and 4.
                for (int index = Math.max(leftPosition - 1, 0); index < rightPosition; index++) {
                    textElementContainer.getArrayOfDiffResultSymbols().set(index, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.IGNORED));
                }
            } else {
                remainingIgnoredItems.add(ignoreTextExpression);
            }
        }
        for (String ignoreTextSequence : remainingIgnoredItems) {
            // An empty entry is skipped because its search would match at the same index forever
            // without advancing.
            if (ignoreTextSequence.isEmpty()) {
                continue;
            }
            // StringUtils.indexOf returns -1 when nothing is found, which ends the loop at once.
            int startIgnoreSequence = StringUtils.indexOf(textElementContainer.getText(), ignoreTextSequence);
            while (startIgnoreSequence > -1) {
                for (int index = startIgnoreSequence; index < startIgnoreSequence + ignoreTextSequence.length(); index++) {
                    textElementContainer.getArrayOfDiffResultSymbols().set(index, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.IGNORED));
                }
                // The next search starts after the current match, so overlapping occurrences are
                // not marked separately. In "aaa", the entry "aa" marks only indices 0 and 1.
                startIgnoreSequence = StringUtils.indexOf(textElementContainer.getText(), ignoreTextSequence, startIgnoreSequence + ignoreTextSequence.length());
            }
        }
    }

    /**
     * Follows the text rules, except that interval positions count bytes, using the size of the
     * symbol list, while literal entries are searched for in the uppercase hex string.
     */
    private void processItemIgnoreForBinaryFile(BinaryElementContainer binaryElementContainer, List<String> ignoredItems) {
        Set<String> remainingIgnoredItems = new HashSet<>();
        for (String ignoreTextExpression : ignoredItems) {
            Matcher matcher = POSITIONS_INTERVAL_IGNORE_EXPR_PATTERN.matcher(ignoreTextExpression);
            if (matcher.matches()) {
                int leftPosition = Integer.parseInt(matcher.group(1));
                int rightPosition = Integer.parseInt(matcher.group(2));
                if (leftPosition > rightPosition) {
                    int buf = leftPosition;
                    leftPosition = rightPosition;
                    rightPosition = buf;
                }
                // Clamped to the byte count. For example, with 4 bytes, "[#2-#9]" marks byte
                // indices 1 through 3.
                leftPosition = leftPosition < 1 ? 1 : Math.min(leftPosition, binaryElementContainer.getArrayOfDiffResultSymbols().size());
                rightPosition = rightPosition < 1 ? 1 : Math.min(rightPosition, binaryElementContainer.getArrayOfDiffResultSymbols().size());
                for (int index = Math.max(leftPosition - 1, 0); index < rightPosition; index++) {
                    binaryElementContainer.getArrayOfDiffResultSymbols().set(index, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.IGNORED));
                }
            } else {
                remainingIgnoredItems.add(ignoreTextExpression);
            }
        }
        for (String ignoreTextSequence : remainingIgnoredItems) {
            if (ignoreTextSequence.isEmpty()) {
                continue;
            }
            // The search runs over hex characters, so the match index is converted to byte indices
            // below.
            int startIgnoreSequence = StringUtils.indexOf(binaryElementContainer.getHexRepresentation(), ignoreTextSequence);
            while (startIgnoreSequence > -1) {
                // two hex characters per byte
                for (int index = startIgnoreSequence / 2; index < (startIgnoreSequence + ignoreTextSequence.length()) / 2; index++) {
                    // A match at an odd hex index straddles bytes. For example, "AB0C" found at
                    // index 1 of "0AB0C1" marks from 1/2=0 up to (1+4)/2=2, which is bytes 0 and
                    // 1.
                    binaryElementContainer.getArrayOfDiffResultSymbols().set(index, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.IGNORED));
                }
                // The search resumes after the whole match in hex characters, as in the text
                // version.
                startIgnoreSequence = StringUtils.indexOf(binaryElementContainer.getHexRepresentation(), ignoreTextSequence, startIgnoreSequence + ignoreTextSequence.length());
            }
        }
    }

    private void processItemIgnoreForEdiFile(List<EdiSegment> ediSegments, List<String> ignoredItems) {
        // A new helper is built on each call, once per side, from a set copy of the ignore
        // entries.
        EdiItemIgnoringHelper ediItemIgnoringHelper = new EdiItemIgnoringHelper(new HashSet<>(ignoredItems));
        // The helper is applied to every segment, including segments that comparison found to be
        // equal.
        for (EdiSegment ediSegment : ediSegments) {
            ediItemIgnoringHelper.applyToSegmentIfNeeds(ediSegment);
        }
    }

    private void processItemIgnoreForXmlFile(XmlElementDto xmlElementDto, List<String> ignoredItems) {
        // The helper receives the list itself, and a new one is built for each side.
        XmlElementIgnoringHelper xmlElementIgnoringHelper = new XmlElementIgnoringHelper(ignoredItems);
        // The whole DTO is handed over, including a side whose current element is null because its
        // input was empty.
        xmlElementIgnoringHelper.checkIgnoringForXmlElementDto(xmlElementDto);
    }

}
