/*
 * Fills an xlsx template with target-path tables showing, for each target path of one or more
 * message mappings, the function text parsed from each mapping's payload. Each public entry point
 * loads the template bytes into a workbook, fills the first sheet (or one cloned copy per mapping
 * pair), writes the workbook to a byte array and wraps any IOException in ApplicationException. A
 * sheet is filled in a fixed order: parse payloads, initTargetTable sizes the table,
 * addTargetPaths writes column 0, addFunctionInformationOfMessageMapping fills one column per
 * mapping, fillDiffColumn marks differing rows in comparisons, and deleteFirstRow may drop the
 * first row. All helpers rely on the template's layout: metadata in rows 0 to 4, headers in row 6,
 * targets from row 7, paths in column 0, mappings from column 1.
 */
package com.garravan.irt.changetracking.report;

import com.garravan.commons.Assert;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.dto.BuildComparisonReportOfMessageMappingsRequest;
import com.garravan.irt.common.facade.dto.BuildComparisonReportOfOldAndNewMessageMappingsRequest;
import com.garravan.irt.common.facade.dto.PairOfMessageMappings;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.util.IrtUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.SetUtils;
import org.apache.poi.ss.usermodel.CellCopyPolicy;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageMappingExcelReportBuilder {

    private static final Logger log = LoggerFactory.getLogger(MessageMappingExcelReportBuilder.class);

    /**
     * Cell text longer than this is cut by getStringForWritingToCell, so a written value is at
     * most 16003 characters including the appended dots.
     */
    private static final int MAX_STR_LENGTH = 16000;
    /**
     * Row 6, just above this one, holds column headers; initTargetTable and addTargetPaths also
     * use 6 and 7 as literals, so changing this constant alone does not move the whole table.
     */
    private static final int TARGET_TABLE_START_ROW = 7;
    /**
     * Column 0 holds the target paths; fillDiffColumn and addFunctionInformationOfMessageMapping
     * count mapping columns from 1 without this constant.
     */
    private static final int TARGET_TABLE_START_COLUMN = 1;

    private static final String GENERAL_ERROR_MESSAGE = "Cannot build excel report of message mappings comparison: ";

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private MessageMappingExcelReportBuilder() {
    }
    
    /**
     * Builds one sheet per old/new pair from the template bytes and returns the written workbook;
     * the template must hold at least one sheet laid out as the helpers expect.
     */
    public static byte[] buildComparisonReportOfOldAndNewMessageMappings(
            BuildComparisonReportOfOldAndNewMessageMappingsRequest request,
            byte[] messageMappingsComparisonReportTemplate
    ) {
        Assert.notNull(request, "BuildComparisonReportOfOldAndNewMessageMappingsRequest should not be null");

        try (
            InputStream reportInputStream = new ByteArrayInputStream(messageMappingsComparisonReportTemplate);
            XSSFWorkbook messageMappingsReportWorkbook = new XSSFWorkbook(reportInputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream()
        ) {
            // Keeps only the first template sheet, so later sheet indexes and clones start from a
            // single known sheet.
            deleteDefaultSheets(messageMappingsReportWorkbook, 1);
            // With exactly one pair the template sheet itself is filled; with several, each pair
            // gets a clone of it and the template is removed afterwards.
            if (request.getPairsOfMessageMappings().size() == 1) {
                PairOfMessageMappings pairOfMessageMappings = request.getPairsOfMessageMappings().get(0);
                buildReportForOldAndNewMessageMappings(
                    messageMappingsReportWorkbook.getSheetAt(0),
                    pairOfMessageMappings.getOldMessageMapping(),
                    pairOfMessageMappings.getOldMessageMappingPayload(),
                    pairOfMessageMappings.getNewMessageMapping(),
                    pairOfMessageMappings.getNewMessageMappingPayload(),
                    request.isDoRemoveIFlowNameFromReport()
                );
            } else {
                request.getPairsOfMessageMappings().forEach(pairOfMessageMapping -> {
                    // A pair without an old or new name falls back to a fixed base name;
                    // ReportNameProvider derives the final sheet name from it and the workbook.
                    String sheetName = pairOfMessageMapping.getOldOrNewObjectName()
                        .orElse("messageMapping");
                    
                    // Clones must be taken from sheet 0 before it is filled, which holds here
                    // because sheet 0 is never filled on this branch.
                    XSSFSheet reportSheet = getNewSheetForMessageMapping(messageMappingsReportWorkbook, sheetName);
                    buildReportForOldAndNewMessageMappings(
                        reportSheet,
                        pairOfMessageMapping.getOldMessageMapping(),
                        pairOfMessageMapping.getOldMessageMappingPayload(),
                        pairOfMessageMapping.getNewMessageMapping(),
                        pairOfMessageMapping.getNewMessageMappingPayload(),
                        request.isDoRemoveIFlowNameFromReport()
                    );
                });
                // Drops the unfilled template only when clones exist; with an empty pair list the
                // template sheet stays, so the workbook is never left with no sheets.
                if (messageMappingsReportWorkbook.getNumberOfSheets() > 1) {
                    messageMappingsReportWorkbook.removeSheetAt(0);
                }
            }
            // Writing happens inside the try block, before the resources close, so the returned
            // bytes hold the full workbook.
            messageMappingsReportWorkbook.write(outputStream);
            return outputStream.toByteArray();
        } catch (IOException ex) {
            // The exception is logged at debug level and then rethrown wrapped, so callers see
            // ApplicationException rather than IOException.
            log.debug(GENERAL_ERROR_MESSAGE, ex);
            throw new ApplicationException(GENERAL_ERROR_MESSAGE, ex);
        }
    }

    //build comparison report of old or new message mappings
    public static byte[] buildComparisonReportOfMessageMappings(
            BuildComparisonReportOfMessageMappingsRequest request,
            byte[] messageMappingsComparisonReportTemplate
    ) {
        Assert.notNull(request, "BuildComparisonReportOfMessageMappingsRequest should not be null");

        try (
            InputStream reportInputStream = new ByteArrayInputStream(messageMappingsComparisonReportTemplate);
            XSSFWorkbook messageMappingReportWorkbook = new XSSFWorkbook(reportInputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream()
        ) {
            // Unlike the pair method, extra template sheets are not deleted; only the first is
            // filled.
            XSSFSheet reportSheet = messageMappingReportWorkbook.getSheetAt(0);
            buildReportForMessageMappings(
                reportSheet,
                request.getMessageMappingToPayloadMap(),
                request.isDoRemoveIFlowNameFromReport()
            );
            messageMappingReportWorkbook.write(outputStream);
            return outputStream.toByteArray();
        } catch (IOException ex) {
            log.debug(GENERAL_ERROR_MESSAGE, ex);
            throw new ApplicationException(GENERAL_ERROR_MESSAGE, ex);
        }
    }

    /**
     * Builds a single-column report for one mapping with no Diff column; both the mapping and its
     * payload must be non-null.
     */
    public static byte[] buildMessageMappingReport(
        TrackedObject messageMapping,
        byte[] internalPayload,
        byte[] messageMappingsComparisonReportTemplate
    ) {
        log.debug("#buildMessageMappingReport(TrackedObject messageMapping, byte[] internalPayload, byte[] messageMappingsComparisonReportTemplate): {},", messageMapping);
        Assert.notNull( messageMapping, "MessageMapping should not be null" );
        Assert.notNull( internalPayload, "InternalPayload should not be null" );

        try (
            InputStream reportInputStream = new ByteArrayInputStream(messageMappingsComparisonReportTemplate);
            XSSFWorkbook messageMappingReportWorkbook = new XSSFWorkbook(reportInputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            XSSFSheet reportSheet = messageMappingReportWorkbook.getSheetAt(0);
            buildReportForOneMessageMapping(reportSheet, messageMapping, internalPayload);
            messageMappingReportWorkbook.write(outputStream);

            return outputStream.toByteArray();
        } catch (IOException ex) {
            log.debug("Cannot build message mapping excel report: ", ex);
            throw new ApplicationException("Cannot build message mapping excel report: ", ex);
        }
    }

    /**
     * Removes every sheet after the first expectedCountOfSheets; for example 3 sheets with an
     * expected count of 1 run the loop twice.
     */
    private static void deleteDefaultSheets(XSSFWorkbook workbook, int expectedCountOfSheets) {
        if (workbook.getNumberOfSheets() > expectedCountOfSheets) {
            int numberOfSheets = workbook.getNumberOfSheets();
            for (int ind = expectedCountOfSheets; ind < numberOfSheets; ind++) {
                // Always removes the same index because each removal shifts later sheets down by
                // one.
                workbook.removeSheetAt(expectedCountOfSheets);
            }
        }
    }

    /**
     * Clones sheet 0 so the new sheet keeps the template layout and styles, then renames the clone
     * at whatever index the workbook gave it.
     */
    private static XSSFSheet getNewSheetForMessageMapping(XSSFWorkbook workbook, String messageMappingName) {
        XSSFSheet sheet = workbook.cloneSheet(0);
        int index = workbook.getSheetIndex(sheet);
        workbook.setSheetName(index, ReportNameProvider.getNameOfNewSheetFromMessageMappingName(workbook, messageMappingName));
        return sheet;
    }

    /**
     * Target paths follow the parser map's key order; one mapping column and no Diff column are
     * laid out.
     */
    public static void buildReportForOneMessageMapping(XSSFSheet reportSheet, TrackedObject messageMapping, byte[] payload) {
        Map<String, String> targetPathToFunctions = MessageMappingParser.parseMessageMappingTransformations( payload );
        List<String> targetPaths = new ArrayList<>(targetPathToFunctions.keySet());

        initTargetTable(reportSheet, targetPaths.size(), 1, false, messageMapping.getObjectType());
        addTargetPaths(reportSheet, targetPaths);

        addFunctionInformationOfMessageMapping(
            reportSheet,
            targetPaths,
            targetPathToFunctions,
            messageMapping,
            1
        );
        // The first row is dropped here by object type rather than by a request flag.
        if(TrackedObjectType.CPI_MESSAGE_MAPPING.equals(messageMapping.getObjectType())){
            deleteFirstRow(reportSheet, targetPaths.size());
        }
    }

    /**
     * Removes row 0 and shifts the block up by one; endRow is the last table row, for example 3
     * paths give 7 + 3 - 1 = 9, while with no paths it is row 8.
     */
    private static void deleteFirstRow(XSSFSheet reportSheet, int targetPathsSize) {
        reportSheet.removeRow(reportSheet.getRow(0));
        int endRow = targetPathsSize > 0 ? TARGET_TABLE_START_ROW + targetPathsSize - 1 : TARGET_TABLE_START_ROW + 1;
        reportSheet.shiftRows(0, endRow, -1);
    }

    /**
     * Either mapping may be null, which leaves its column empty while the Diff column still marks
     * paths found on only one side; at least one must be non-null for the object type lookup.
     */
    private static void buildReportForOldAndNewMessageMappings(
            XSSFSheet reportSheet,
            TrackedObject oldMessageMapping,
            byte[] oldPayload,
            TrackedObject newMessageMapping,
            byte[] newPayload,
            boolean doRemoveIFlowNameFromReport
    ) {
        Map<String, String> oldTargetPathToFunctions = MessageMappingParser.parseMessageMappingTransformations(oldPayload);
        Map<String, String> newTargetPathToFunctions = MessageMappingParser.parseMessageMappingTransformations(newPayload);
        // The union lists the old mapping's paths first, then paths found only in the new one, and
        // each path appears once.
        List<String> targetPaths = new ArrayList<>( SetUtils.union( oldTargetPathToFunctions.keySet(), newTargetPathToFunctions.keySet() ) );

        TrackedObjectType objectType = oldMessageMapping != null ? oldMessageMapping.getObjectType() : newMessageMapping.getObjectType();
        // Two mapping columns plus a Diff column at column 3.
        initTargetTable(reportSheet, targetPaths.size(), 2, true, objectType);

        // These overwrite the header text that initTargetTable copied from column 1 into both
        // mapping columns.
        reportSheet.getRow(TARGET_TABLE_START_ROW - 1).getCell(TARGET_TABLE_START_COLUMN).setCellValue("Old mapping");
        reportSheet.getRow(TARGET_TABLE_START_ROW - 1).getCell(TARGET_TABLE_START_COLUMN + 1).setCellValue("New mapping");

        addTargetPaths(reportSheet, targetPaths);

        addFunctionInformationOfMessageMapping(
            reportSheet,
            targetPaths,
            oldTargetPathToFunctions,
            oldMessageMapping,
            1
        );
        addFunctionInformationOfMessageMapping(
            reportSheet,
            targetPaths,
            newTargetPathToFunctions,
            newMessageMapping,
            2
        );

        // The map order matches the column numbers 1 and 2 used above, although the Diff result
        // itself does not depend on order.
        fillDiffColumn(
            reportSheet,
            targetPaths,
            Arrays.asList(oldTargetPathToFunctions, newTargetPathToFunctions)
        );
        if (doRemoveIFlowNameFromReport) {
            deleteFirstRow(reportSheet, targetPaths.size());
        }
    }

    /**
     * Lays out one column per map entry plus a Diff column; the map needs at least one entry,
     * because the object type is read from its first key.
     */
    private static void buildReportForMessageMappings(
            XSSFSheet reportSheet,
            Map<TrackedObject, byte[]> messageMappingToInternalPayloadMap,
            boolean doRemoveIFlowNameFromReport
    ) {
        Map<TrackedObject, Map<String, String>> messageMappingToTargetPathToFunctionsMapMap = new HashMap<>();

        // A LinkedHashSet keeps paths in first-seen order across payloads and drops duplicates, so
        // each path gets exactly one row.
        Set<String> paths = new LinkedHashSet<>();
        for (var messageMappingToInternalPayload : messageMappingToInternalPayloadMap.entrySet()) {
            Map<String, String> targetPathToFunctions = MessageMappingParser.parseMessageMappingTransformations(messageMappingToInternalPayload.getValue());
            messageMappingToTargetPathToFunctionsMapMap.put(messageMappingToInternalPayload.getKey(), targetPathToFunctions);
            paths.addAll(targetPathToFunctions.keySet());
        }
        List<String> targetPaths = new ArrayList<>(paths);

        // The number of columns equals the number of entries, and the Diff column follows them at
        // column 1 plus that count.
        initTargetTable(reportSheet, targetPaths.size(), messageMappingToInternalPayloadMap.size(), true, ((TrackedObject) messageMappingToInternalPayloadMap.keySet().toArray()[0]).getObjectType());
        addTargetPaths(reportSheet, targetPaths);

        // Mapping columns follow the iteration order of the internal HashMap, not the caller's map
        // order.
        int numberOfMessageMapping = 1;
        for (var messageMappingToTargetPathToFunctionsMap : messageMappingToTargetPathToFunctionsMapMap.entrySet()) {
            addFunctionInformationOfMessageMapping(
                reportSheet,
                targetPaths,
                messageMappingToTargetPathToFunctionsMap.getValue(),
                messageMappingToTargetPathToFunctionsMap.getKey(),
                numberOfMessageMapping
            );
            numberOfMessageMapping++;
        }

        fillDiffColumn(
            reportSheet,
            targetPaths,
            new ArrayList<Map<String, String>>(messageMappingToTargetPathToFunctionsMapMap.values())
        );
        if (doRemoveIFlowNameFromReport) {
            deleteFirstRow(reportSheet, targetPaths.size());
        }
    }

    /**
     * Must run before any cell is written, since later helpers call getCell on rows and columns
     * that only exist after this widening and row copying.
     */
    private static void initTargetTable(
        XSSFSheet reportSheet,
        int targetPathsSize,
        int countOfColumns,
        boolean initDiffColumn,
        TrackedObjectType trackedObjectType
    ) {
        // Only these two object types get their first three labels overwritten; other types keep
        // the template's own labels.
        if (TrackedObjectType.MAPPING.equals(trackedObjectType) || TrackedObjectType.CPI_MESSAGE_MAPPING.equals(trackedObjectType)) {
            reportSheet.getRow(0).getCell(0).setCellValue("IFlow name");
            reportSheet.getRow(1).getCell(0).setCellValue("Name");
            reportSheet.getRow(2).getCell(0).setCellValue("Package name");
        }

        // Styles are read from the template's single data row and header row before any extra
        // columns are created from them.
        CellStyle sourceFunctionCellStyle = reportSheet.getRow(7).getCell(1).getCellStyle();
        CellStyle mappingCellStyle = reportSheet.getRow(6).getCell(1).getCellStyle();
        CellStyle nameAndVersionAndTargetCellStyle = reportSheet.getRow(0).getCell(0).getCellStyle();

        // Column 1 comes from the template, so only columns 2 up to countOfColumns are created,
        // each with column 1's width and header text.
        for (int column = 1; column < countOfColumns; column++) {
            reportSheet.setColumnWidth(TARGET_TABLE_START_COLUMN + column, reportSheet.getColumnWidth(TARGET_TABLE_START_COLUMN));
            for (int row = 0; row < 6; row++) {
                XSSFCell cell = reportSheet.getRow(row).createCell(TARGET_TABLE_START_COLUMN + column);
                cell.setCellStyle(nameAndVersionAndTargetCellStyle);
            }

            // Copies column 1's header text into each extra header cell.
            XSSFCell cell = reportSheet.getRow(6).createCell(TARGET_TABLE_START_COLUMN + column);
            cell.setCellValue(reportSheet.getRow(6).getCell(1).getStringCellValue());
            cell.setCellStyle(mappingCellStyle);

            cell = reportSheet.getRow(7).createCell(TARGET_TABLE_START_COLUMN + column);
            cell.setCellStyle(sourceFunctionCellStyle);
        }
        // The Diff cell style is a fresh copy of column 0's data style, so changing it later
        // leaves the path column unchanged.
        if (initDiffColumn) {
            CellStyle diffCellStyle = reportSheet.getWorkbook().createCellStyle();
            diffCellStyle.cloneStyleFrom(reportSheet.getRow(7).getCell(0).getCellStyle());

            XSSFCell cell = reportSheet.getRow(6).createCell(TARGET_TABLE_START_COLUMN + countOfColumns);
            cell.setCellStyle(nameAndVersionAndTargetCellStyle);
            cell.setCellValue("Diff");

            cell = reportSheet.getRow(7).createCell(TARGET_TABLE_START_COLUMN + countOfColumns);
            cell.setCellStyle(diffCellStyle);
        }
        // A height of -1 resets the row to the default height instead of the template's fixed one.
        reportSheet.getRow(7).setHeight((short) -1);

        // Row 7 is copied after all columns were added to it, so each copy already carries the
        // extra mapping and Diff cells; with 0 or 1 paths no copies are made.
        for (int row = 1; row < targetPathsSize; row++) {
            reportSheet.copyRows(
                7,
                7,
                TARGET_TABLE_START_ROW + row,
                new CellCopyPolicy()
            );

            reportSheet.getRow(TARGET_TABLE_START_ROW + row).setHeight((short) -1);
        }
    }

    /**
     * Writes paths into column 0 from row 7 downward; row i of the list goes to sheet row 7 + i.
     */
    private static void addTargetPaths(XSSFSheet reportSheet, List<String> targetPaths) {
        for (int row = 0; row < targetPaths.size(); row++) {
            reportSheet.getRow(row + 7).getCell(0).setCellValue(getStringForWritingToCell( targetPaths.get(row) ));
        }
    }

    /**
     * Writes one mapping's metadata into rows 0 to 4 and its function text into the target rows of
     * column numberOfMessageMapping.
     */
    private static void addFunctionInformationOfMessageMapping(
        XSSFSheet reportSheet,
        List<String> targetPaths,
        Map<String, String> targetPathToFunctions,
        TrackedObject messageMapping,
        int numberOfMessageMapping
    ) {
        // A missing mapping leaves its whole column, metadata included, as the blank template
        // cells.
        if (messageMapping == null) {
            return;
        }
        // The name must contain at least one '|': the part before it goes to row 0 and the part
        // after it to row 1.
        String[] nameParts = messageMapping.getName().split("\\|");
        reportSheet.getRow(0).getCell(numberOfMessageMapping).setCellValue(nameParts[0]);

        CreationHelper helper = reportSheet.getWorkbook().getCreationHelper();
        // link type 1 is a URL link
        Hyperlink ticketHyperLink = helper.createHyperlink(org.apache.poi.common.usermodel.HyperlinkType.URL);
        // The second name part is used both as the cell text and as the address of a URL
        // hyperlink.
        ticketHyperLink.setAddress(nameParts[1]);

        reportSheet.getRow(1).getCell(numberOfMessageMapping).setCellValue(nameParts[1]);
        reportSheet.getRow(1).getCell(numberOfMessageMapping).setHyperlink(ticketHyperLink);
        reportSheet.getRow(2).getCell(numberOfMessageMapping).setCellValue(messageMapping.getSwcName());
        // A null format argument leaves the date format to IrtUtils.getFormattedDate.
        reportSheet.getRow(3).getCell(numberOfMessageMapping).setCellValue(IrtUtils.getFormattedDate(messageMapping.getLastChangeDate(), null));
        reportSheet.getRow(4).getCell(numberOfMessageMapping).setCellValue(messageMapping.getChangeBy());

        // Paths missing from this mapping are skipped, so their cells keep whatever the copied
        // template row held.
        for (int row = 0; row < targetPaths.size(); row++) {
            if (targetPathToFunctions.containsKey(targetPaths.get(row))) {
                reportSheet.getRow(row + TARGET_TABLE_START_ROW).getCell(numberOfMessageMapping).setCellValue(
                        getStringForWritingToCell(
                                targetPathToFunctions.get(targetPaths.get(row))
                        )
                );
            }
        }
    }

    /**
     * Marks a row with "x" when the mappings disagree on that path's function text, counting a
     * missing path as its own value.
     */
    private static void fillDiffColumn(
        XSSFSheet reportSheet,
        List<String> targetPaths,
        List<Map<String, String>> targetPathToFunctionsMapList
    ) {
        Map<String, Set<String>> targetPathToSourceFunctions = new HashMap<>();

        for (String targetPath : targetPaths) {
            Set<String> sourceFunctions = new HashSet<>();
            for (var targetPathToFunctions : targetPathToFunctionsMapList) {
                // A map without the path adds null, so old "a" and new missing give the set {"a",
                // null} of size 2, which is marked.
                sourceFunctions.add(targetPathToFunctions.get(targetPath));
            }
            targetPathToSourceFunctions.put(targetPath, sourceFunctions);
        }

        // Column 1 plus the number of maps, which matches where initTargetTable placed the Diff
        // header when both counts are the same.
        int diffColumnNumber = 1 + targetPathToFunctionsMapList.size();
        for (int row = 0; row < targetPaths.size(); row++) {
            // A set of size 1 means every map holds the same value, or every map lacks the path,
            // so the row is left unmarked.
            if (targetPathToSourceFunctions.get(targetPaths.get(row)).size() > 1) {
                reportSheet.getRow(row + TARGET_TABLE_START_ROW).getCell(diffColumnNumber).setCellValue("x");
            }
        }
    }

    /**
     * Turns null into an empty string and cuts long text; for example 20000 characters become the
     * first 16000 plus "...".
     */
    private static String getStringForWritingToCell(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() > MAX_STR_LENGTH) {
            return str.substring(0, MAX_STR_LENGTH) + "...";
        }
        return str;
    }
}
