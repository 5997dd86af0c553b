package com.garravan.irt.changetracking.report;

import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

final class ReportNameProvider {

    private static final int MAX_SHEET_NAME_LENGTH = 31;

    private ReportNameProvider() {
    }

    /**
     * @return the mapping name as a valid sheet name (at most 31 characters, no []:*?/\), made unique in the workbook by
     * a number in parentheses
     */
    static String getNameOfNewSheetFromMessageMappingName(XSSFWorkbook workbook, String messageMappingName) {
        String safeName = WorkbookUtil.createSafeSheetName(messageMappingName);
        String name = safeName;
        for (int number = 2; workbook.getSheet(name) != null; number++) {
            String suffix = " (" + number + ")";
            name = safeName.substring(0, Math.min(safeName.length(), MAX_SHEET_NAME_LENGTH - suffix.length())) + suffix;
        }
        return name;
    }
}
