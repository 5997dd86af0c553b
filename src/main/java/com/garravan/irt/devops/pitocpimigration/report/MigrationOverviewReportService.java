package com.garravan.irt.devops.pitocpimigration.report;

import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewItem;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The migration overview as an Excel workbook.
 */
@Service
public class MigrationOverviewReportService {

    private static final Logger log = LoggerFactory.getLogger(MigrationOverviewReportService.class);

    public byte[] generateReport(List<MigrationOverviewItem> migrationOverviewItems, String intervalType, String organizationId) {
        log.debug("#generateReport: {} items, intervalType = {}, organizationId = {}", migrationOverviewItems.size(), intervalType, organizationId);
        MigrationReportExcelWriter reportWriter = new MigrationReportExcelWriter(true);
        new PiToCpiMigrationOverviewGenerator(reportWriter).generatePiToCpiMigrationOverview(migrationOverviewItems);
        return reportWriter.writeReport();
    }
}
