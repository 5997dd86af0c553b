/*
 * Turns one XML element from a diff into display rows: the element is pretty-printed, split into
 * non-blank lines, and each line becomes a DiffLine carrying the element's id, its target's id,
 * its diff type, its paths and an indent level. The ignoreNamespaces flag, set before print is
 * called, decides whether both paths go through removeNamespacesFromPath.
 */
package com.garravan.diff.core.printer.xml;

import com.garravan.commons.XMLUtils;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.printer.ItemDiffPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLDefaultDiffPrinter extends AbstractXMLDiffPrinter implements ItemDiffPrinter<XmlElementDto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(XMLDefaultDiffPrinter.class);

    /**
     * False by default, so paths keep their namespaces unless a caller sets it.
     */
    private boolean ignoreNamespaces = false;

    public boolean isIgnoreNamespaces() {
        return ignoreNamespaces;
    }

    public void setIgnoreNamespaces(boolean ignoreNamespaces) {
        this.ignoreNamespaces = ignoreNamespaces;
    }

    @Override
    public List<DiffLine> print(XmlElementDto xmlElementDto, int baseIndent, ComparisonParameters comparisonParameters) {
        List<DiffLine> diffLines = new ArrayList<>();

        Element item = xmlElementDto.getCurrentElement();

        // Splitting on single CR or LF characters leaves empty strings between CRLF pairs, which
        // the next step drops along with whitespace-only lines.
        List<String> xmlLines = new ArrayList<>(Arrays.asList(XMLUtils.prettyPrintXML(item.asXML(), comparisonParameters.isTrimWhitespacesInXml()).split("[\n\r]")));

        CollectionUtils.filter(xmlLines, xmlLine -> StringUtils.isNotBlank(xmlLine));

        // The joined text is used only in the error log, so a failure shows the whole printed
        // element.
        StringBuilder sb = new StringBuilder();
        for (String line : xmlLines) {
            sb.append(line);
            sb.append("\n");
        }
        try {
            for (String line : xmlLines) {
                int localIndent = 0;
                // Indent is the column of the first '<'; for text-only lines, the count of leading
                // spaces is used instead.
                if (line.contains("<")) {
                    localIndent = line.indexOf("<");
                } else {
                    int ind = 0;
                    // Blank lines were filtered out, so a non-blank line has a non-space character
                    // and this scan stops inside the string.
                    while (line.charAt(ind) == ' ') {
                        ind++;
                    }

                    localIndent = ind;
                }
                // Two printed columns make one level: a base indent of 1 and a line starting at
                // column 4 give indent 3.
                int indent = baseIndent + localIndent / 2;
                String sourceLine = line.substring(localIndent);

                if (StringUtils.isNotBlank(sourceLine)) {
                    diffLines.add(
                        DiffLine.create(
                            xmlElementDto.getId(),
                            xmlElementDto.getTargetXmlElementDto() != null ? xmlElementDto.getTargetXmlElementDto().getId() : null,
                            sourceLine.replaceAll("[\n\r]", ""),
                            xmlElementDto.getDiffType(),
                            FileType.XML,
                            ignoreNamespaces ? removeNamespacesFromPath(item.getPath()) : item.getPath(),
                            ignoreNamespaces ? removeNamespacesFromPath(item.getUniquePath()) : item.getUniquePath(),
                            indent
                        )
                    );
                }
            }
        } catch (Throwable ex) {
            // Any failure, errors included, is logged and rethrown unchecked, so the caller never
            // receives a partial list.
            LOGGER.error("Exception was thrown while preparing diff results for element " + item.getPath() + ". Element's lines:\n " + sb.toString(), ex);
            throw new RuntimeException(ex);
        }

        return diffLines;
    }
}
