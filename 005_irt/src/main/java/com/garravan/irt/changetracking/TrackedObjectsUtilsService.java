package com.garravan.irt.changetracking;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsUtilsServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.stereotype.Service;

@Service
public class TrackedObjectsUtilsService implements TrackedObjectsUtilsServiceFacade {

    /** where a CPI artifact archive keeps the configured values of its externalized parameters */
    private static final String PARAMETERS_FILE = "src/main/resources/parameters.prop";

    private final BlobStoreEntryDao blobStoreEntryDao;

    public TrackedObjectsUtilsService(BlobStoreEntryDao blobStoreEntryDao) {
        this.blobStoreEntryDao = blobStoreEntryDao;
    }

    /**
     * @return the parameters of the artifact archive stored with the tracked object, in key order; none when it has no
     * archive or the archive no parameters file
     */
    @Override
    public List<CpiExternalConfiguration> getCpiExternalConfigurationsByTrackedObject(TrackedObject trackedObject, boolean batchMode) {
        List<CpiExternalConfiguration> configurations = new ArrayList<>();
        String archiveId = trackedObject.getDeserializedAdditionalData().getCpiArtifactArchiveId();
        BlobStoreEntry archive = archiveId != null ? blobStoreEntryDao.getById(archiveId, batchMode) : null;
        if (archive == null) {
            return configurations;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive.getDecompressedPayload()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (PARAMETERS_FILE.equals(entry.getName())) {
                    Properties parameters = new Properties();
                    parameters.load(zip);
                    parameters.stringPropertyNames().stream().sorted()
                        .forEach(key -> configurations.add(new CpiExternalConfiguration(key, parameters.getProperty(key))));
                }
            }
        } catch (IOException ex) {
            throw new ApplicationException(String.format("Can't read the artifact archive of %s", trackedObject), ex);
        }
        return configurations;
    }
}
