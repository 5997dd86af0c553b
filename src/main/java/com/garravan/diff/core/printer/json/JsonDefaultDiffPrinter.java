/*
 * Pretty-prints one JSON value with Jackson and turns each non-blank output line into a diff line
 * with the element's diff type, or NONE when it has none. The field name is prefixed to the first
 * line, and each line's leading spaces become extra indent levels. Any failure is logged with the
 * node text and rethrown as a RuntimeException.
 */
package com.garravan.diff.core.printer.json;

import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.JsonPrintedElement;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.printer.ItemDiffPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonDefaultDiffPrinter implements ItemDiffPrinter<JsonPrintedElement> {

	private static final Logger LOGGER = LoggerFactory.getLogger(JsonDefaultDiffPrinter.class);

	@Override
	public List<DiffLine> print(JsonPrintedElement searchElement, int startIndent, ComparisonParameters comparisonParameters) {
		List<DiffLine> diffLines = new ArrayList<>();
		try {
			ObjectMapper mapper = new ObjectMapper();
			DefaultPrettyPrinter prettyPrinter = new DefaultPrettyPrinter();
			// Arrays are otherwise written on one line; this puts each element on its own line, as
			// object fields already are.
			prettyPrinter.indentArraysWith(DefaultIndenter.SYSTEM_LINEFEED_INSTANCE);

			// Splitting on either \n or \r leaves empty strings for \r\n endings; the filter below
			// drops them with any blank line, which also ensures each remaining line has a
			// non-space character for the indent scan.
			List<String> jsonLines = new ArrayList<>(Arrays.asList(mapper.writer(prettyPrinter)
																		 .writeValueAsString(searchElement.getValue())
																		 .split("[\n\r]")));

			CollectionUtils.filter(jsonLines, new Predicate<String>() {
				@Override
				public boolean evaluate(String s) {
					return StringUtils.isNotBlank(s);
				}
			});

			if (searchElement.getFieldName() != null) {
				String newValue = String.format("\"%s\" : ", searchElement.getFieldName()) + jsonLines.get(0);
				jsonLines.remove(0);
				jsonLines.add(0, newValue);
			}

			// The separator belongs after the whole JSON element, so it goes on its last line.
			if (searchElement.getSeparator() != null) {
				int ind = jsonLines.size() - 1;
				String newValue = jsonLines.get(ind) + searchElement.getSeparator();
				jsonLines.remove(ind);
				jsonLines.add(ind, newValue);
			}

			for (String line : jsonLines) {
				int localIndent = 0;
				while (line.charAt(localIndent) == ' ') {
					localIndent++;
				}
				// The pretty printer indents two spaces per level; for example, a line with four
				// leading spaces at startIndent 3 gets indent 5.
				int indent = startIndent + localIndent / 2;
				String sourceLine = line.substring(localIndent);

				if (StringUtils.isNotBlank(sourceLine)) {
					diffLines.add(DiffLine.create(null, sourceLine.replaceAll("[\n\r]", ""),
												  searchElement.getDiffType() != null ? searchElement.getDiffType() : DiffType.NONE,
												  FileType.JSON, searchElement.getPath(), indent));
				}
			}
		} catch (Throwable ex) {
			LOGGER.error("Exception was thrown while preparing diff results for json node " + searchElement.getFieldName() + ". Node's string:\n " + searchElement.getValue().toString(), ex);
			throw new RuntimeException(ex);
		}

		return diffLines;
	}
}
