package com.garravan.irt.changetracking;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsUtilsServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.stereotype.Service;

@Service
public class TrackedObjectsUtilsService implements TrackedObjectsUtilsServiceFacade {

    /** where a CPI artifact archive keeps the configured values of its externalized parameters */
    private static final String PARAMETERS_FILE = "src/main/resources/parameters.prop";

    private final BlobStoreEntryDao blobStoreEntryDao;
    private final TrackedObjectDao trackedObjectDao;

    public TrackedObjectsUtilsService(BlobStoreEntryDao blobStoreEntryDao, TrackedObjectDao trackedObjectDao) {
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.trackedObjectDao = trackedObjectDao;
    }

    /**
     * @return the last versions of the CPI iFlows of an iFlow or iFlow chain on its agent, by technical name
     */
    public Map<String, TrackedObject> getIflowTrackedObjectsMap(IntegrationObject integrationObject, boolean batchMode) {
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getCpiIntegrationObjectData();
        List<String> names = integrationObject.getObjectType() == IntegrationObjectType.CHAIN
            ? cpiIntegrationObjectData.getIflowChainTechnicalNames()
            : Collections.singletonList(cpiIntegrationObjectData.getTechnicalName());
        return Utils.buildIdToObjectMap(getLastVersions(integrationObject.getOrganizationId(), integrationObject.getAgentId(),
            TrackedObjectType.CPI_IFLOW, names, batchMode), TrackedObject::getName);
    }

    /**
     * @return the last (not deleted) versions of the agent's objects of the type with these names
     */
    public List<TrackedObject> getLastVersions(String organizationId, String agentId, TrackedObjectType objectType, List<String> names, boolean batchMode) {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(organizationId);
        criteria.setAgentId(agentId);
        criteria.setObjectTypes(Collections.singletonList(objectType));
        criteria.setObjectNames(names);
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        return trackedObjectDao.searchByCriteria(criteria, batchMode);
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
