/*
 * Writes conversion-input archives into a configured archives folder and reads a stored check
 * request back. The two build methods wrap their inputs in a ConversionArchiveData, which writes
 * the archive and returns its name. The pipeline-all method then packs per-iflow archives already
 * in the folder into one zip, together with the check request as JSON, and deletes each per-iflow
 * archive once it is copied. The folder path and an indenting ObjectMapper are the only shared
 * state; both are injected and exposed by getters.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.ConversionArchiveData;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.ResourceConversionInputData;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;
import com.garravan.irt.devops.pitocpimigration.utils.FileNameFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.Getter;
import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
class ConversionArchiveDataComponent {

    private static final Logger log = LoggerFactory.getLogger(ConversionArchiveDataComponent.class);

    @Getter
    private final String piToCpiArchivesPath;
    @Getter
    private final ObjectMapper objectMapper;

    /**
     * The folder defaults to the relative path pi-to-cpi-archives when the property is unset, so
     * it is then resolved against the working directory; the mapper is the specific bean named in
     * the qualifier.
     */
    public ConversionArchiveDataComponent(@Value("${irt.config.pi-to-cpi-archives:pi-to-cpi-archives}") String piToCpiArchivesPath,
                                          @Qualifier("jsonObjectMapperWithIndentOutput") ObjectMapper objectMapper) {
        this.piToCpiArchivesPath = piToCpiArchivesPath;
        this.objectMapper = objectMapper;
    }

    /**
     * Builds the input-data archive for one integration object; the integrated configuration's id
     * is turned into a string for ConversionArchiveData, and createdArchivesCounter is passed
     * straight on to buildArchive, whose returned name is returned as is.
     */
    public String buildArchiveForIntegrationObject(MigrationCheckRequest migrationCheckRequest,
                                                   String iflowTechnicalName,
                                                   List<ResourceConversionInputData> resourceConversionInputDataList,
                                                   ConversionInputData conversionInputData,
                                                   int createdArchivesCounter) throws IOException {

        ConversionArchiveData conversionArchiveData = new ConversionArchiveData(
            migrationCheckRequest,
            resourceConversionInputDataList,
            conversionInputData,
            conversionInputData.getIntegratedConfiguration().getIntegratedConfigurationID().toString(),
            objectMapper,
            piToCpiArchivesPath
        );
        return conversionArchiveData.buildArchive(iflowTechnicalName, createdArchivesCounter);
    }

    public String buildArchiveForOperationMapping(OperationMappingMigrationCheckRequest operationMappingMigrationCheckRequest,
                                                  String iflowTrackedObjectName,
                                                  List<ResourceConversionInputData> resourceConversionInputDataList,
                                                  TrackedObject operationMappingTrackedObject,
                                                  OperationMappingEntity operationMappingEntity) throws IOException {

        ConversionArchiveData conversionArchiveData = new ConversionArchiveData(
            operationMappingMigrationCheckRequest,
            resourceConversionInputDataList,
            operationMappingEntity,
            StringUtils.split(operationMappingTrackedObject.getName(), "|")[0],
            objectMapper,
            piToCpiArchivesPath
        );
        // The counter is fixed at 1 here, unlike the integration-object path, which passes the
        // caller's running count.
        return conversionArchiveData.buildArchive(iflowTrackedObjectName, 1);
    }

    /**
     * Writes the bundled model to a temporary <iflowTechnicalName>.zip in the archives folder,
     * adds that file to the given zip, then removes it; failures while writing or adding are only
     * logged, so the caller's zip lacks the entry but processing goes on.
     */
    public void writeBundledModelToArchiveForDebugging(ZipFile zipFile,
                                                       byte[] bundledModel,
                                                       String iflowTechnicalName) throws IOException {
        File bundledArchive = null;
        try {
            // Files.createFile throws if the file already exists; bundledArchive then stays null,
            // so the finally block does not delete the existing file.
            bundledArchive = Files.createFile(resolveInArchivesFolder(String.format("%s.zip", iflowTechnicalName))).toFile();
            FileUtils.writeByteArrayToFile(bundledArchive, bundledModel);
            zipFile.addFile(bundledArchive);
        } catch (Exception ex) {
            log.warn(String.format("Can't add bundledArchive to %s", zipFile.getFile().getName()), ex);
        } finally {
            if (bundledArchive != null) {
                // An IOException from deleteIfExists propagates to the caller, unlike failures
                // inside the try block, which are caught.
                Files.deleteIfExists(bundledArchive.toPath());
            }
        }
    }

    public String buildArchiveForPipelineAllProfile(List<MigrationResult.IFlowMigrationResult> iFlowMigrationResults,
                                                    MigrationCheckRequest migrationCheckRequest) throws IOException {
        // Keeps at most the first 218 characters of the prefix, e.g. a 300-character prefix is cut
        // to 218 and a shorter one is kept as is.
        String truncatedTechnicalNamePrefix = StringUtils.truncate(migrationCheckRequest.getIflowTechnicalNamePrefix(), 218);
        String archiveName = String.format(
                "%s-PIPELINE_ALL-%s.zip",
                truncatedTechnicalNamePrefix,
                FileNameFormatter.formatStringForFileName(ConversionArchiveData.DATE_FORMAT_FOR_FILE_NAME.format(new Date()))
        );
        // Both streams close in reverse order when the block exits, which writes the zip's central
        // directory before the name is returned.
        try (
                FileOutputStream fout = new FileOutputStream(resolveInArchivesFolder(archiveName).toFile());
                ZipOutputStream zout = new ZipOutputStream(fout)
        ) {
            // create subArchives for all FlowResults
            for (MigrationResult.IFlowMigrationResult iFlowMigrationResult : iFlowMigrationResults) {
                // Results whose migration data is marked excluded add no entry, and their
                // per-iflow archive is neither read nor deleted; results with null migration data
                // are included.
                if (iFlowMigrationResult.getIflowMigrationData() != null &&
                    iFlowMigrationResult.getIflowMigrationData().isExcluded()) {
                    continue;
                }
                // read archive content as bytes
                File archiveForSingleIFlowMigrationResult = resolveInArchivesFolder(iFlowMigrationResult.getInputDataArchiveName()).toFile();
                byte[] data = FileUtils.readFileToByteArray(archiveForSingleIFlowMigrationResult);
                ZipEntry zipEntry = new ZipEntry(iFlowMigrationResult.getInputDataArchiveName());
                zout.putNextEntry(zipEntry);
                zout.write(data);
                zout.closeEntry();
                // delete archiveForSingleIFlowMigrationResult
                archiveForSingleIFlowMigrationResult.delete();
            }
            // write MigrationCheckRequest
            ZipEntry zipEntry = new ZipEntry("migration-check-request.json");
            zout.putNextEntry(zipEntry);
            zout.write(objectMapper.writeValueAsBytes(migrationCheckRequest));
            zout.closeEntry();
        }
        return archiveName;
    }

    /**
     * Resolves a name against the absolute, normalized archives folder and normalizes again so
     * '..' segments collapse before the containment check. Names that escape the folder, e.g.
     * "../x.zip", or that resolve to the folder itself, e.g. "." or "a/..", throw IOException. An
     * absolute name replaces the base and is rejected unless it lies inside it.
     */
    private Path resolveInArchivesFolder(String fileName) throws IOException {
        Path baseDir = Paths.get(piToCpiArchivesPath).toAbsolutePath().normalize();
        Path resolved = baseDir.resolve(fileName).normalize();
        if (!resolved.startsWith(baseDir) || resolved.equals(baseDir)) {
            throw new IOException(String.format("File name %s points outside of the archives folder", fileName));
        }
        return resolved;
    }

    /**
     * Reads migration-check-request.json from the given directory and maps it back with the same
     * mapper used to write it; a missing file or bad JSON surfaces as an IOException.
     */
    public MigrationCheckRequest getMigrationCheckRequestByPath(String path) throws IOException {
        File file = Paths.get(path, "migration-check-request.json").toFile();
        byte[] migrationCheckRequestBytes = FileUtils.readFileToByteArray(file);
        MigrationCheckRequest migrationCheckRequest = objectMapper.readValue(migrationCheckRequestBytes, MigrationCheckRequest.class);
        return migrationCheckRequest;
    }
}
