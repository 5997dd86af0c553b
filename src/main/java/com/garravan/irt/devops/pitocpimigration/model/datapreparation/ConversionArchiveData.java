package com.garravan.irt.devops.pitocpimigration.model.datapreparation;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;
import com.garravan.irt.devops.pitocpimigration.utils.FileNameFormatter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * The input of one conversion, kept as a zip in the archives folder so a migration can be looked into or repeated:
 * the request (migration-check-request.json), the PI object converted (integrated-configuration.json with the channels
 * under channels/, or operation-mapping.json) and the resources under resources/TYPE/.
 */
public class ConversionArchiveData {

    public static final FastDateFormat DATE_FORMAT_FOR_FILE_NAME = FastDateFormat.getInstance("yyyy-MM-dd_HH-mm-ss");

    private final AbstractProcessRequest request;
    private final List<ResourceConversionInputData> resources;
    private final String objectName;
    private final ObjectMapper objectMapper;
    private final String archivesPath;
    private final Map<String, byte[]> objectFiles = new LinkedHashMap<>();

    public ConversionArchiveData(AbstractProcessRequest migrationCheckRequest, List<ResourceConversionInputData> resources,
                                 ConversionInputData conversionInputData, String objectName,
                                 ObjectMapper objectMapper, String archivesPath) throws IOException {
        this(migrationCheckRequest, resources, objectName, objectMapper, archivesPath);
        objectFiles.put("integrated-configuration.json", objectMapper.writeValueAsBytes(conversionInputData.getIntegratedConfiguration()));
        for (ChannelData channelData : conversionInputData.getChannelsMap().values()) {
            objectFiles.put("channels/" + FileNameFormatter.formatStringForFileName(channelData.getCommunicationChannel().getCommunicationChannelID().toString()) + ".xml",
                channelData.getPayload());
        }
    }

    public ConversionArchiveData(AbstractProcessRequest operationMappingMigrationCheckRequest, List<ResourceConversionInputData> resources,
                                 OperationMappingEntity operationMappingEntity, String objectName,
                                 ObjectMapper objectMapper, String archivesPath) throws IOException {
        this(operationMappingMigrationCheckRequest, resources, objectName, objectMapper, archivesPath);
        objectFiles.put("operation-mapping.json", objectMapper.writeValueAsBytes(operationMappingEntity));
    }

    private ConversionArchiveData(AbstractProcessRequest request, List<ResourceConversionInputData> resources, String objectName,
                                  ObjectMapper objectMapper, String archivesPath) {
        this.request = request;
        this.resources = resources;
        this.objectName = objectName;
        this.objectMapper = objectMapper;
        this.archivesPath = archivesPath;
    }

    /**
     * @return the name of the archive written to the archives folder
     */
    public String buildArchive(String iflowTechnicalName, int archiveNumber) throws IOException {
        String archiveName = FileNameFormatter.formatStringForFileName(String.format("%s-%s-%s-%d.zip",
            StringUtils.truncate(StringUtils.strip(objectName, "|"), 100), iflowTechnicalName,
            DATE_FORMAT_FOR_FILE_NAME.format(new Date()), archiveNumber));
        Path folder = Paths.get(archivesPath);
        Files.createDirectories(folder);
        try (OutputStream output = Files.newOutputStream(folder.resolve(archiveName)); ZipOutputStream zip = new ZipOutputStream(output)) {
            addEntry(zip, "migration-check-request.json", objectMapper.writeValueAsBytes(request));
            for (Map.Entry<String, byte[]> file : objectFiles.entrySet()) {
                addEntry(zip, file.getKey(), file.getValue());
            }
            for (ResourceConversionInputData resource : resources) {
                addEntry(zip, String.format("resources/%s/%s", resource.getObjectType(), FileNameFormatter.formatStringForFileName(resource.getName())),
                    resource.getPayload());
            }
        }
        return archiveName;
    }

    public static void addEntry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }
}
