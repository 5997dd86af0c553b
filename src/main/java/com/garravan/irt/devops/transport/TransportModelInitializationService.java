package com.garravan.irt.devops.transport;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.daowrapper.LandscapeDao;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Works out what may be done with a transport on its landscape: the stage its import goes to (the first after the
 * landscape's source stage), whether it may be imported (in progress, with such a stage and items not imported yet)
 * and whether an import may be rolled back (some item was imported or failed).
 */
@Slf4j
@Service
public class TransportModelInitializationService {

    private final LandscapeDao landscapeDao;

    public TransportModelInitializationService(LandscapeDao landscapeDao) {
        this.landscapeDao = landscapeDao;
    }

    /**
     * @param landscape the transport's landscape, null to read it
     */
    public void detectAndFillLandscapeItemToImportToAndPossibilityToImportAndToRollback(Landscape landscape, Transport transport, boolean batchMode) {
        if (landscape == null) {
            landscape = landscapeDao.getByIdAndOrganizationId(transport.getLandscapeId(), transport.getOrganizationId(), batchMode);
        }
        transport.setLandscape(landscape);
        LandscapeItem landscapeItemToImportTo = landscape == null ? null : findStageAfterSource(landscape).orElse(null);
        transport.setLandscapeItemToImportTo(landscapeItemToImportTo);
        List<TransportItemStatus> targetItemStatuses = transport.getTransportItems().stream()
            .filter(transportItem -> !transportItem.isSourceTransportItem())
            .map(TransportItem::getStatus)
            .collect(Collectors.toList());
        transport.setPossibleToImport(TransportStatus.IN_PROGRESS.equals(transport.getStatus()) && landscapeItemToImportTo != null
            && (targetItemStatuses.isEmpty() || targetItemStatuses.contains(TransportItemStatus.NOT_IMPORTED_YET)));
        transport.setPossibleToRollback(targetItemStatuses.stream().anyMatch(status -> !TransportItemStatus.NOT_IMPORTED_YET.equals(status)));
        log.debug("transport {}: import to {}, possible to import {}, possible to rollback {}", transport.getTechnicalTransportId(),
            landscapeItemToImportTo, transport.isPossibleToImport(), transport.isPossibleToRollback());
    }

    private static Optional<LandscapeItem> findStageAfterSource(Landscape landscape) {
        List<LandscapeItem> stages = landscape.getLandscapeItems().stream()
            .sorted(Comparator.comparingInt(LandscapeItem::getOrderNumber))
            .collect(Collectors.toList());
        int sourceIndex = 0;
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).getId().equals(landscape.getSourceLandscapeItemId())) {
                sourceIndex = i;
            }
        }
        return sourceIndex + 1 < stages.size() ? Optional.of(stages.get(sourceIndex + 1)) : Optional.empty();
    }
}
