package com.garravan.irt.devops.pitocpimigration.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The columns of the migration overview report, with their titles and widths (in characters).
 */
@Getter
@AllArgsConstructor
public enum MigrationOverviewReportColumn {
    PI_AGENT("PI Agent", 15),
    TYPE("Type", 8),
    PI_OBJECT("PI Object", 60),
    PI_TEST_CASES("PI Test Cases", 14),
    PI_TAGS("PI Tags", 25),
    CPI_AGENT("CPI Agent", 15),
    PACKAGE_NAME("Package", 30),
    CPI_IFLOW("CPI IFlow", 50),
    CPI_TEST_CASES("CPI Test Cases", 15),
    MIGRATED_BY("Migrated By", 20),
    MIGRATED_AT("Migrated At", 20),
    MIGRATION_VENDOR("Migration Vendor", 17),
    CHANGED_BY("Changed By", 20),
    CHANGED_AT("Changed At", 20),
    IN_PRODUCTION("In Production", 14),
    EXCEL_REPORT_GENERATION_ERROR("Report Generation Error", 60);

    private final String columnName;
    private final int columnWidth;

    public static MigrationOverviewReportColumn[] getPiLandscapeColumns() {
        return new MigrationOverviewReportColumn[]{PI_AGENT, TYPE, PI_OBJECT, PI_TEST_CASES, PI_TAGS, EXCEL_REPORT_GENERATION_ERROR};
    }

    public static MigrationOverviewReportColumn[] getMigrationOverviewColumns() {
        return values();
    }
}
