/*
 * Compares XML content with dom4j: it builds a prefix-to-namespace-URI map from the root element,
 * rewrites element paths so namespace URIs replace their prefixes, and checks whether two elements
 * hold the same attributes. compareAttributes uses that attribute check to mark both sides of a
 * pair with one of two caller-supplied diff types.
 */
package com.garravan.diff.core.comparator.xml;

import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;

public class XMLComparatorUtils {

    /**
     * Matches a slash, then a possibly empty run of characters with no colon or slash, then a
     * colon; group 1 is the prefix.
     */
    private static final Pattern NAMESPACE_PREFIX_PATTERN = Pattern.compile("/([^:/]*):");

    /**
     * Only namespaces declared on the root element are collected; a prefix declared twice keeps
     * the later value.
     */
    public static Map<String, String> buildNamespacePrefixToValueMap(Document document) {
        Map<String, String> namespacePrefixToValue = new HashMap<>();
        List<Namespace> namespaces =  document.getRootElement().declaredNamespaces();
        for (Namespace namespace: namespaces) {
            namespacePrefixToValue.put(namespace.getPrefix(), namespace.getStringValue());
        }
        return namespacePrefixToValue;
    }

    /**
     * For example, path "/a:root/a:item" with "a" mapped to "urn:x" becomes
     * "/urn:x/root/urn:x/item", so paths compare by namespace URI rather than by prefix text.
     */
    public static String calculatePathReplacingPrefixesWithNamespaceValues(Element currentElement, Map<String, String> namespacePrefixToValue) {
        String childElementPath = currentElement.getPath();
        Matcher matcher = NAMESPACE_PREFIX_PATTERN.matcher(childElementPath);
        StringBuffer buf = new StringBuffer();
        while(matcher.find()) {
            String namespacePrefix = matcher.group(1);
            String namespaceValue = namespacePrefixToValue.get(namespacePrefix);
            // Prefixes declared below the root are missing from the map, so the element's in-scope
            // namespaces are consulted instead.
            if (namespaceValue == null) {
                Namespace namespace = currentElement.getNamespaceForPrefix(namespacePrefix);
                if (namespace != null) {
                    namespaceValue = namespace.getStringValue();
                }
            }
            matcher.appendReplacement(buf, "/" + namespaceValue + "/");
        }
        matcher.appendTail(buf);
        childElementPath = buf.toString();
        return childElementPath;
    }

    /**
     * Diff types are set only when attributes differ; a null parameters object counts as not
     * ignoring attributes.
     */
    public static void compareAttributes(XmlElementDto oldVersion, XmlElementDto newVersion, ComparisonParameters comparisonParameters, DiffType changed, DiffType ignored) {
        if (!isElementsContainEqualsAttributes(oldVersion, newVersion)) {
            if (comparisonParameters == null || !comparisonParameters.isIgnoreXmlAttributes()) {
                oldVersion.setDiffType(changed);
                newVersion.setDiffType(changed);
            } else {
                oldVersion.setDiffType(ignored);
                newVersion.setDiffType(ignored);
            }
        }
    }

    private static boolean isElementsContainEqualsAttributes(XmlElementDto oldElement, XmlElementDto newElement) {
        List<Attribute> attributesOldElement = oldElement.getCurrentElement().attributes();
        List<Attribute> attributesNewElement = newElement.getCurrentElement().attributes();

        // Equal sizes let the one-way lookup below stand for both directions.
        if (attributesOldElement.size() != attributesNewElement.size())  return false;

        for (Attribute oldAttribute: attributesOldElement) {
            Attribute newAttribute = null;
            for (Attribute attribute: attributesNewElement) {
                if (StringUtils.equals(attribute.getName(), oldAttribute.getName())) {
                    newAttribute = attribute;
                    break;
                }
            }
            // Serialized forms are compared, so the qualified name and the value both have to
            // match.
            if (newAttribute == null || !StringUtils.equals(oldAttribute.asXML(), newAttribute.asXML())) {
                return false;
            }
        }
        return true;
    }
}
