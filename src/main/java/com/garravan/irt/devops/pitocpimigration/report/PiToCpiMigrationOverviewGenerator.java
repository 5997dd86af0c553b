/*
 * Turns a list of migration overview items into rows of a migration report, written through a
 * shared MigrationReportExcelWriter. For each item, addDataToMigrationOverviewSheet builds a map
 * from report column to cell text, writes it as a CPI row and returns it. The caller then writes
 * the same map as an overview row, but only the first time that PI object id appears. A PI object
 * migrated to several iFlows therefore gets one CPI row per item but a single overview row, taken
 * from its first item.
 */
package com.garravan.irt.devops.pitocpimigration.report;

import com.garravan.commons.Utils;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IflowChainShortInfo;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewItem;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationOverviewReportColumn;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.garravan.irt.devops.pitocpimigration.report.MigrationReportExcelWriter.BREAK_LINE;

@RequiredArgsConstructor
public class PiToCpiMigrationOverviewGenerator {

    /**
     * Failures while reading an item are logged here and also written into the report row, so the
     * loop goes on.
     */
    private static final Logger log = LoggerFactory.getLogger(PiToCpiMigrationOverviewGenerator.class);

    /**
     * FastDateFormat is thread-safe, so one shared static instance formats both the migration and
     * the change timestamps, using a 24-hour clock.
     */
    private static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Receives every row this class produces; it is set through the Lombok-generated constructor.
     */
    private final MigrationReportExcelWriter reportWriter;

    /**
     * Items are handled in list order, so the first item seen for a PI object decides its overview
     * row. For example, items A(P1, iflow X), B(P1, iflow Y) and C(P2) give three CPI rows but
     * only two overview rows, from A and C. An empty list writes nothing.
     */
    public void generatePiToCpiMigrationOverview(List<MigrationOverviewItem> migrationOverviewItems) {
        // Set.add returns false for an id already present, which is what skips repeated PI
        // objects.
        Set<String> piObjectIds = new HashSet<>();
        for (MigrationOverviewItem migrationOverviewItem : migrationOverviewItems) {
            // The returned map has already been written as a CPI row inside this call.
            Map<MigrationOverviewReportColumn, String> migrationOverviewValues = addDataToMigrationOverviewSheet(migrationOverviewItem);
            // the PI Landscape sheet: a row per PI object (with its columns of the values) however many iFlows it was migrated to
            if (piObjectIds.add(migrationOverviewItem.getPiIntegrationObject().getIntegrationObjectId())) {
                reportWriter.createOverviewRow(migrationOverviewValues);
            }
        }
    }

    /**
     * EnumMap keeps the keys in the column enum's declaration order. If an exception stops the
     * filling part way, the map keeps only the columns put before the failure.
     */
    private Map<MigrationOverviewReportColumn, String> addDataToMigrationOverviewSheet(MigrationOverviewItem migrationOverviewItem) {
        Map<MigrationOverviewReportColumn, String> migrationOverviewValues = new EnumMap<>(MigrationOverviewReportColumn.class);
        try {
            CpiObjectShortInfo cpiObjectShortInfo = migrationOverviewItem.getCpiIflow();

            migrationOverviewValues.put(
                MigrationOverviewReportColumn.PI_AGENT,
                migrationOverviewItem.getPiIntegrationObject().getAgentSystemId()
            );
            migrationOverviewValues.put(
                MigrationOverviewReportColumn.TYPE,
                migrationOverviewItem.getPiIntegrationObject().getObjectType().getShortTitle()
            );
            migrationOverviewValues.put(
                MigrationOverviewReportColumn.PI_OBJECT,
                migrationOverviewItem.getPiIntegrationObject().getName()
            );
            migrationOverviewValues.put(
                MigrationOverviewReportColumn.PI_TEST_CASES,
                String.valueOf(migrationOverviewItem.getPiIntegrationObject().getTestCasesCount())
            );
            migrationOverviewValues.put(
                MigrationOverviewReportColumn.PI_TAGS,
                String.join(BREAK_LINE, Utils.getValuesList(migrationOverviewItem.getPiTags(), Tag::getName))
            );

            // Without a CPI object only the PI columns are filled, and the CPI keys are left out
            // of the map entirely.
            if (cpiObjectShortInfo != null) {
                String cpiIflowNameCellValue;
                // For a chain, the cell holds the chain name, a colon and then each member name on
                // its own line. For example, chain C with members A and B gives "C:", BREAK_LINE,
                // "A", BREAK_LINE, "B".
                if (cpiObjectShortInfo instanceof IflowChainShortInfo) {
                    IflowChainShortInfo iflowChainShortInfo = (IflowChainShortInfo) cpiObjectShortInfo;
                    StringBuilder cpiIflowNameCellValueBuilder = new StringBuilder(iflowChainShortInfo.getTechnicalName());
                    cpiIflowNameCellValueBuilder.append(":").append(BREAK_LINE);

                    cpiIflowNameCellValueBuilder.append(String.join(BREAK_LINE, iflowChainShortInfo.getIflowChainTechnicalNames()));
                    cpiIflowNameCellValue = cpiIflowNameCellValueBuilder.toString();
                } else {
                    cpiIflowNameCellValue = cpiObjectShortInfo.getTechnicalName();
                }

                // getCpiIflow() returns the same object already held in cpiObjectShortInfo.
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.CPI_AGENT,
                    migrationOverviewItem.getCpiIflow().getAgentSystemId()
                );

                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.PACKAGE_NAME,
                    cpiObjectShortInfo.getPackageName()
                );
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.CPI_IFLOW,
                    cpiIflowNameCellValue
                );
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.CPI_TEST_CASES,
                    String.valueOf(migrationOverviewItem.getCpiTestCases())
                );
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.MIGRATED_BY,
                    migrationOverviewItem.getMigratedBy()
                );
                // A missing timestamp stays null instead of being passed to the formatter.
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.MIGRATED_AT,
                    migrationOverviewItem.getMigratedAt() != null ? dateFormat.format(migrationOverviewItem.getMigratedAt()) : null
                );
                // A missing vendor gives a null cell rather than a title.
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.MIGRATION_VENDOR,
                    migrationOverviewItem.getMigrationVendor() != null ? migrationOverviewItem.getMigrationVendor().getTitle() : null
                );
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.CHANGED_BY,
                    migrationOverviewItem.getChangedBy()
                );
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.CHANGED_AT,
                    migrationOverviewItem.getChangedAt() != null ? dateFormat.format(migrationOverviewItem.getChangedAt()) : null
                );
                migrationOverviewValues.put(
                    MigrationOverviewReportColumn.IN_PRODUCTION,
                    String.valueOf(migrationOverviewItem.getCpiIflowIsInProduction())
                );
            }
        } catch (Exception ex) {
            log.error(
                "Error occurred while adding data to the Migration Overview sheet: migrationOverviewItem = {}, piObjectData = {}. Error: ",
                migrationOverviewItem, ex
            );
            // The full stack trace goes into the error column, so the failed row shows the cause
            // next to any values filled before it.
            migrationOverviewValues.put(MigrationOverviewReportColumn.EXCEL_REPORT_GENERATION_ERROR, ExceptionUtils.getStackTrace(ex));
        } finally {
            // Running in finally writes exactly one CPI row per item, whether or not building the
            // map succeeded.
            reportWriter.createCpiRow(migrationOverviewValues);
        }
        return migrationOverviewValues;
    }

}
