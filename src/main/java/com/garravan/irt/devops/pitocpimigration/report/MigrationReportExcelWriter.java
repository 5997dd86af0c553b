/*
 * Builds an Excel workbook in memory for a migration report. The constructor creates the "PI
 * Landscape" sheet and, if asked, the "Migration Overview" sheet, each with a header row at index
 * 0. Callers then append rows with createOverviewRow or createCpiRow. writeReport comes last,
 * because it serializes and closes the workbook.
 */
package com.garravan.irt.devops.pitocpimigration.report;

import com.garravan.irt.devops.pitocpimigration.utils.MigrationOverviewReportColumn;
import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@AllArgsConstructor
public class MigrationReportExcelWriter {

    private static final Logger log = LoggerFactory.getLogger(MigrationReportExcelWriter.class);

    /**
     * Multi-line cell values should be joined with this separator, because the row-height logic
     * counts lines by splitting on it.
     */
    public static final String BREAK_LINE = "\r\n";
    private static final String PI_LANDSCAPE_SHEET_TITLE = "PI Landscape";
    private static final String MIGRATION_OVERVIEW_SHEET_TITLE = "Migration Overview";

    /**
     * Next row index for each sheet. Both start at 1 so that data rows follow the header row.
     */
    private int overviewRowCounter;
    private int cpiRowCounter;

    private XSSFWorkbook workbook;

    private XSSFSheet overviewSheet;
    private XSSFSheet cpiSheet;

    /**
     * One style object is shared by every wrapped cell, so changes to it apply to all of those
     * cells at once.
     */
    private XSSFCellStyle cellStyle;

    public MigrationReportExcelWriter(boolean addMigrationOverviewSheet) {
        workbook = new XSSFWorkbook();

        overviewSheet = workbook.createSheet(PI_LANDSCAPE_SHEET_TITLE);
        createHeader(overviewSheet, MigrationOverviewReportColumn.getPiLandscapeColumns());

        if (addMigrationOverviewSheet) {
            cpiSheet = workbook.createSheet(MIGRATION_OVERVIEW_SHEET_TITLE);
            createHeader(cpiSheet, MigrationOverviewReportColumn.getMigrationOverviewColumns());
        }

        cellStyle = workbook.createCellStyle();

        overviewRowCounter = 1;
        cpiRowCounter = 1;
    }

    /**
     * If writing fails, the error is only logged, and whatever bytes were written before the
     * failure are returned, possibly none. The workbook is closed afterwards, so the writer cannot
     * be reused.
     */
    public byte[] writeReport() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            workbook.write(bos);
        } catch (IOException e) {
            log.error("Error when generating migration overview report: ", e);
        } finally {
            try {
                bos.close();
                workbook.close();
            } catch (IOException e) {
                log.error("Error when generating migration overview report: ", e);
            }
        }
        return bos.toByteArray();
    }

    private void createHeader(XSSFSheet sheet, MigrationOverviewReportColumn[] columns) {
        Row headerRow = sheet.createRow(0);

        for (int i = 0; i < columns.length; i++) {
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(columns[i].getColumnName());
            // POI column widths are in 1/256ths of a character, so a column width of 20 becomes
            // 5120 units, about 20 characters wide.
            sheet.setColumnWidth(i, 256 * columns[i].getColumnWidth());
        }
    }

    public void createOverviewRow(Map<MigrationOverviewReportColumn, String> rowData) {
        XSSFRow newRow = getOverviewSheet().createRow(overviewRowCounter);

        createNewRow(rowData, newRow, MigrationOverviewReportColumn.getPiLandscapeColumns());

        overviewRowCounter++;
    }

    /**
     * Valid only when the writer was built with addMigrationOverviewSheet set to true; otherwise
     * the Migration Overview sheet was never created.
     */
    public void createCpiRow(Map<MigrationOverviewReportColumn, String> rowData) {
        XSSFRow newRow = getCpiSheet().createRow(cpiRowCounter);

        createNewRow(rowData, newRow, MigrationOverviewReportColumn.getMigrationOverviewColumns());

        cpiRowCounter++;
    }

    private void createNewRow(Map<MigrationOverviewReportColumn, String> rowData,
                              XSSFRow newRow,
                              MigrationOverviewReportColumn[] columns) {
        int maxLines = 1;

        for (int j = 0; j < columns.length; j++) {
            MigrationOverviewReportColumn column = columns[j];
            // Columns missing from the map produce empty cells rather than being skipped, so
            // values stay aligned with the header.
            String cellValue = Strings.nullToEmpty(rowData.get(column));

            XSSFCell newCell = newRow.createCell(j);
            newCell.setCellValue(cellValue);

            // The error column's text never makes the row taller. It still gets wrapped if another
            // column is multi-line.
            if (column != MigrationOverviewReportColumn.EXCEL_REPORT_GENERATION_ERROR) {
                // For example, "a\r\nb\r\nc" gives 3 lines. An empty string gives 1, and trailing
                // separators are dropped by split.
                int lines = cellValue.split(BREAK_LINE).length;

                if (lines > maxLines) {
                    maxLines = lines;
                }
            }
        }

        if (maxLines > 1) {
            increaseRowSizeWhenMultilineCells(newRow, columns, maxLines);
        }
    }

    private void increaseRowSizeWhenMultilineCells(XSSFRow newRow,
                                                   MigrationOverviewReportColumn[] columns,
                                                   int maxCellLines) {
        cellStyle.setWrapText(true);

        for (int j = 0; j < columns.length; j++) {
            newRow.getCell(j).setCellStyle(cellStyle);
        }

        float defaultRowHeightInPoints = overviewSheet.getDefaultRowHeightInPoints();
        // The height scales with the line count. For example, a 15-point default height and 3
        // lines give a 45-point row.
        newRow.setHeightInPoints(defaultRowHeightInPoints * maxCellLines);
    }

}
