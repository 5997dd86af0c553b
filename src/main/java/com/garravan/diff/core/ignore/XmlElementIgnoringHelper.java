/*
 * Turns ignore expressions into a map from XPath to rule options, then uses that map to mark
 * differing nodes of a diff tree as IGNORED. The constructor parses each expression once, as a
 * bare XPath or as "xpath{{opt1,opt2}}". checkIgnoringForXmlElementDto first collects every node
 * of the tree whose diff type is neither NONE nor IGNORED, keyed by unique path. It then evaluates
 * each XPath against the whole document and marks each collected node at or below a selected
 * element. With no options a hit is ignored outright; with options it is ignored only when some
 * option accepts the node's text paired with its target's text.
 */
package com.garravan.diff.core.ignore;

import com.garravan.commons.XMLUtils;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.ignore.option.ElementRuleOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlElementIgnoringHelper implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(XmlElementIgnoringHelper.class);

    /**
     * Both groups accept any character, line breaks included, and group 1 is greedy; e.g.
     * "//a/b{{case-insensitive}}" gives XPath "//a/b" and options "case-insensitive", and the
     * whole expression must end in "}}".
     */
    private static final Pattern IGNORE_ITEMS_PATTERN =
            Pattern.compile("([\\P{M}\\p{M}]+)\\{\\{([\\P{M}\\p{M}]+)}}");

    /**
     * An empty option list means ignore unconditionally; a later expression with the same XPath
     * replaces an earlier one.
     */
    private final Map<String, List<ElementRuleOption>> xPathExpressionToElementRuleOptionsMap = new HashMap<>();

    public XmlElementIgnoringHelper(List<String> ignoredItemExpressions) {
        for (String ignoreItemExpression : ignoredItemExpressions) {
            Matcher matcher = IGNORE_ITEMS_PATTERN.matcher(ignoreItemExpression);
            String xpath = ignoreItemExpression;
            List<ElementRuleOption> elementRuleOptions = new ArrayList<>();
            if (matcher.matches()) {
                boolean atLeastOneOptionIsValid = false;
                xpath = matcher.group(1);
                String options = matcher.group(2);
                // Every comma separates options, so an option text cannot itself contain a comma.
                for (String option : options.split(",")) {
                    try {
                        elementRuleOptions.add(ElementRuleOption.createFromString(option));
                        atLeastOneOptionIsValid = true;
                    } catch (Exception ex) {
                        log.warn(String.format("Couldn't parse rule option '%s' for XPath '%s': %s", option, xpath, ex.getMessage()));
                    }
                }
                // If every option failed, the XPath is dropped entirely, because storing the empty
                // list would turn it into an unconditional ignore.
                if (atLeastOneOptionIsValid) {
                    xPathExpressionToElementRuleOptionsMap.put(xpath, elementRuleOptions);
                }
            } else {
                // Without a {{...}} suffix the whole expression is the XPath, stored with an empty
                // list, i.e. always ignored.
                xPathExpressionToElementRuleOptionsMap.put(xpath, elementRuleOptions);
            }
        }
    }

    /**
     * An unknown XPath yields a fresh empty list, the same as an XPath stored without options.
     */
    public List<ElementRuleOption> getRuleOptionsForXPath(String xPath) {
        return xPathExpressionToElementRuleOptionsMap.getOrDefault(xPath, new ArrayList<>());
    }

    public void checkIgnoringForXmlElementDto(XmlElementDto xmlElementDto) {
        log.debug("#checkIgnoringForXmlElementDto(XmlElementDto xmlElementDto): {}", xmlElementDto);

        Element currentElement = xmlElementDto.getCurrentElement();

        Map<String, XmlElementDto> uniquePathToXmlElementDtoMap = new HashMap<>();
        buildUniquePathToXmlElementDtoMap(xmlElementDto, uniquePathToXmlElementDtoMap);

        for (Map.Entry<String, List<ElementRuleOption>> entry : xPathExpressionToElementRuleOptionsMap.entrySet()) {
            String xpathExpression = entry.getKey();
            List<ElementRuleOption> elementRuleOptions = entry.getValue();

            // The XPath runs over the whole document; selected elements outside the given subtree
            // simply match no collected path.
            List<DefaultElement> ignoredElements = XMLUtils.selectElements(currentElement.getDocument(), xpathExpression);

            for (DefaultElement ignoredElement : ignoredElements) {
                for (String uniquePath : uniquePathToXmlElementDtoMap.keySet()) {
                    // Matches the element itself or a descendant; the trailing "/" keeps
                    // "/root/item[2]" from matching "/root/item[20]" while still matching
                    // "/root/item[2]/name".
                    if (uniquePath.equals(ignoredElement.getUniquePath()) ||
                            uniquePath.contains(ignoredElement.getUniquePath() + "/")) {
                        XmlElementDto ignoredXmlElementDto = uniquePathToXmlElementDtoMap.get(uniquePath);
                        if (CollectionUtils.isEmpty(elementRuleOptions)) {
                            ignoredXmlElementDto.setDiffType(DiffType.IGNORED);
                        } else {
                            for (ElementRuleOption elementRuleOption : elementRuleOptions) {
                                // value2 is null when there is no target, and each option given
                                // here returns false on a blank or null value.
                                if (elementRuleOption.matches(
                                        ignoredXmlElementDto.getCurrentElement().getStringValue(),
                                        ignoredXmlElementDto.getTargetXmlElementDto() != null
                                                ? ignoredXmlElementDto.getTargetXmlElementDto().getCurrentElement().getStringValue()
                                                : null
                                )) {
                                    ignoredXmlElementDto.setDiffType(DiffType.IGNORED);
                                    // One accepting option is enough.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void buildUniquePathToXmlElementDtoMap(
            XmlElementDto xmlElementDto,
            Map<String, XmlElementDto> pathToXmlElementDtoMap) {

        // A node without an element is skipped together with all its children.
        if (xmlElementDto.getCurrentElement() == null) {
            return;
        }
        // Unchanged and already ignored nodes are not recorded, but their children are still
        // visited below.
        if (!xmlElementDto.getDiffType().equals(DiffType.NONE) &&
                !xmlElementDto.getDiffType().equals(DiffType.IGNORED)) {
            pathToXmlElementDtoMap.put(xmlElementDto.getCurrentElement().getUniquePath(), xmlElementDto);
        }
        // Only children already initialized are walked; children not yet built are never checked.
        if (CollectionUtils.isNotEmpty(xmlElementDto.getAlreadyInitializedChildren())) {
            for (XmlElementDto childXmlElementDto : xmlElementDto.getAlreadyInitializedChildren()) {
                buildUniquePathToXmlElementDtoMap(childXmlElementDto, pathToXmlElementDtoMap);
            }
        }
    }
}
