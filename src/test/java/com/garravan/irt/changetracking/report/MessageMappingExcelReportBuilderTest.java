package com.garravan.irt.changetracking.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravan.irt.common.facade.dto.BuildComparisonReportOfOldAndNewMessageMappingsRequest;
import com.garravan.irt.common.facade.dto.PairOfMessageMappings;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * The Excel report of message mappings: per target field of the mapping tool XML its source functions, the mapping's
 * name as a URL hyperlink; old against new versions one sheet per pair (unique names), changed fields marked "x".
 */
class MessageMappingExcelReportBuilderTest {

    private static final String FIELDS = "<brick path=\"/ns0:Invoice/Id\" type=\"Dst\"><arg><brick path=\"/ns0:Order/Id\" type=\"Src\"/></arg></brick>";

    @Test
    void reportOfOneCpiMessageMappingListsTargetsWithTheirFunctions() throws IOException {
        TrackedObject mapping = mapping("OrderFlow|MM_Order");
        byte[] report = MessageMappingExcelReportBuilder.buildMessageMappingReport(mapping, payload(FIELDS
            + "<brick path=\"/ns0:Invoice/Text\" type=\"Dst\"><arg><brick fname=\"concat\" type=\"Func\">"
            + "<arg><brick path=\"/ns0:Order/A\" type=\"Src\"/></arg><arg><brick fname=\"const\" type=\"Func\">"
            + "<properties><property name=\"value\">x</property></properties></brick></arg></brick></arg></brick>"), template());

        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(report))) {
            XSSFSheet sheet = workbook.getSheetAt(0);
            // a CPI mapping's report has no iFlow name row: the name row comes first
            assertEquals("MM_Order", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("MM_Order", sheet.getRow(0).getCell(1).getHyperlink().getAddress());
            assertEquals("Orders", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("/ns0:Invoice/Id", sheet.getRow(6).getCell(0).getStringCellValue());
            assertEquals("/ns0:Order/Id", sheet.getRow(6).getCell(1).getStringCellValue());
            assertEquals("/ns0:Invoice/Text", sheet.getRow(7).getCell(0).getStringCellValue());
            assertEquals("concat(/ns0:Order/A, const(x))", sheet.getRow(7).getCell(1).getStringCellValue());
        }
    }

    @Test
    void oldAndNewVersionsGetASheetPerPairWithChangedTargetsMarked() throws IOException {
        String changed = "<brick path=\"/ns0:Invoice/Id\" type=\"Dst\"><arg><brick fname=\"trim\" type=\"Func\">"
            + "<arg><brick path=\"/ns0:Order/Id\" type=\"Src\"/></arg></brick></arg></brick>"
            + "<brick path=\"/ns0:Invoice/Date\" type=\"Dst\"><arg><brick path=\"/ns0:Order/Date\" type=\"Src\"/></arg></brick>";
        BuildComparisonReportOfOldAndNewMessageMappingsRequest request = new BuildComparisonReportOfOldAndNewMessageMappingsRequest();
        request.setPairsOfMessageMappings(List.of(
            new PairOfMessageMappings(mapping("OrderFlow|MM_Order"), payload(FIELDS), mapping("OrderFlow|MM_Order"), payload(changed)),
            new PairOfMessageMappings(mapping("OrderFlow|MM_Order"), payload(FIELDS), null, null)));

        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(
            MessageMappingExcelReportBuilder.buildComparisonReportOfOldAndNewMessageMappings(request, template())))) {
            assertEquals(2, workbook.getNumberOfSheets());
            assertEquals("OrderFlow|MM_Order", workbook.getSheetName(0));
            assertEquals("OrderFlow|MM_Order (2)", workbook.getSheetName(1));
            XSSFSheet sheet = workbook.getSheetAt(0);
            assertEquals("Old mapping", sheet.getRow(6).getCell(1).getStringCellValue());
            assertEquals("New mapping", sheet.getRow(6).getCell(2).getStringCellValue());
            assertEquals("Diff", sheet.getRow(6).getCell(3).getStringCellValue());
            assertEquals(List.of("/ns0:Invoice/Id", "/ns0:Order/Id", "trim(/ns0:Order/Id)", "x"), cells(sheet.getRow(7)));
            assertEquals(List.of("/ns0:Invoice/Date", "", "/ns0:Order/Date", "x"), cells(sheet.getRow(8)));
            assertEquals(List.of("/ns0:Invoice/Id", "/ns0:Order/Id", "", "x"), cells(workbook.getSheetAt(1).getRow(7)));
        }
    }

    @Test
    void sheetNamesAreShortenedAndNumberedToStayUnique() throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            String name = "OrderFlow|MM_Order_To_Invoice_With_Items";
            String first = ReportNameProvider.getNameOfNewSheetFromMessageMappingName(workbook, name);
            workbook.createSheet(first);
            String second = ReportNameProvider.getNameOfNewSheetFromMessageMappingName(workbook, name);
            workbook.createSheet(second);
            assertEquals("OrderFlow|MM_Order_To_Invoice_W", first);
            assertEquals("OrderFlow|MM_Order_To_Invoi (2)", second);
            assertEquals("OrderFlow|MM_Order_To_Invoi (3)", ReportNameProvider.getNameOfNewSheetFromMessageMappingName(workbook, name));
        }
    }

    private static List<String> cells(XSSFRow row) {
        return List.of(row.getCell(0).getStringCellValue(), row.getCell(1).getStringCellValue(),
            row.getCell(2).getStringCellValue(), row.getCell(3).getStringCellValue());
    }

    private static TrackedObject mapping(String name) {
        TrackedObject mapping = new TrackedObject();
        mapping.setObjectType(TrackedObjectType.CPI_MESSAGE_MAPPING);
        mapping.setName(name);
        mapping.setSwcName("Orders");
        mapping.setChangeBy("developer");
        return mapping;
    }

    private static byte[] payload(String bricks) {
        return ("<mappingtool><project><transformation>" + bricks + "</transformation></project></mappingtool>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The report's layout: six header rows (name, version, ...), the table header in row 7 and its first row in row 8
     */
    private static byte[] template() throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            XSSFSheet sheet = workbook.createSheet("Mapping");
            for (int row = 0; row < 8; row++) {
                sheet.createRow(row).createCell(0).setCellStyle(workbook.createCellStyle());
                sheet.getRow(row).createCell(1).setCellStyle(workbook.createCellStyle());
            }
            sheet.getRow(6).getCell(0).setCellValue("Target");
            sheet.getRow(6).getCell(1).setCellValue("Mapping");
            workbook.write(bytes);
            return bytes.toByteArray();
        }
    }
}
