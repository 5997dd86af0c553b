package com.garravan.irt.devops.transport.transportconfiguration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsUtilsServiceFacade;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.common.model.transport.TransportConfigurationParameterData;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.daowrapper.TransportConfigurationDao;
import com.garravan.irt.devops.transport.dto.CurrentTransportConfiguration;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * The transport configuration of an object on a landscape: the values of the object's current parameters on each
 * stage, as stored for the landscape (JSON of {@link CurrentTransportConfiguration}) or, where nothing is stored,
 * the object's own.
 */
@Slf4j
@Service
public class TransportConfigurationSimpleService {

    private final TransportConfigurationDao transportConfigurationDao;
    private final TrackedObjectsUtilsServiceFacade trackedObjectsUtilsServiceFacade;
    private final ObjectMapper jsonObjectMapper;

    public TransportConfigurationSimpleService(TransportConfigurationDao transportConfigurationDao,
                                               TrackedObjectsUtilsServiceFacade trackedObjectsUtilsServiceFacade,
                                               ObjectMapper jsonObjectMapper) {
        this.transportConfigurationDao = transportConfigurationDao;
        this.trackedObjectsUtilsServiceFacade = trackedObjectsUtilsServiceFacade;
        this.jsonObjectMapper = jsonObjectMapper;
    }

    /**
     * @param sourceTransportItem          the transported item of the source version
     * @param currentValuesForMissingOnes  whether stages without a stored value get the source version's value
     * @return the source version's parameters, each with the source value on the source stage and the stored values of
     * the landscape's other stages
     */
    public CurrentTransportConfiguration getMergedStoredOrCurrentTransportConfiguration(
        TrackedObject sourceTrackedObject,
        LandscapeItem sourceLandscapeItem,
        LandscapeItem targetLandscapeItem,
        TransportItem sourceTransportItem,
        TransportConfigurationDataType dataType,
        boolean currentValuesForMissingOnes,
        String organizationId
    ) {
        log.debug("#getMergedStoredOrCurrentTransportConfiguration: {}, {}, {}, {}", sourceTrackedObject, targetLandscapeItem, sourceTransportItem, organizationId);
        Map<String, TransportConfigurationParameterData> stored = readStored(targetLandscapeItem.getLandscapeId(), sourceTrackedObject.getGroupId(), dataType)
            .getParameters().stream()
            .collect(Collectors.toMap(parameter -> parameter.getTransportConfigurationParameterMetadata().getParameterName(), Function.identity(), (a, b) -> b));
        CurrentTransportConfiguration merged = new CurrentTransportConfiguration();
        for (CpiExternalConfiguration current : trackedObjectsUtilsServiceFacade.getCpiExternalConfigurationsByTrackedObject(sourceTrackedObject, false)) {
            TransportConfigurationParameterData parameter = stored.get(current.getParameterKey());
            if (parameter == null) {
                parameter = new TransportConfigurationParameterData();
                parameter.setTransportConfigurationParameterMetadata(new TransportConfigurationParameterData.TransportConfigurationParameterMetadata());
                parameter.getTransportConfigurationParameterMetadata().setParameterName(current.getParameterKey());
            }
            parameter.getLandscapeItemIdToValue().put(sourceLandscapeItem.getId(), current.getParameterValue());
            if (currentValuesForMissingOnes) {
                parameter.getLandscapeItemIdToValue().putIfAbsent(targetLandscapeItem.getId(), current.getParameterValue());
            }
            merged.getParameters().add(parameter);
        }
        return merged;
    }

    private CurrentTransportConfiguration readStored(String landscapeId, String trackedObjectGroupId, TransportConfigurationDataType dataType) {
        TransportConfiguration transportConfiguration = transportConfigurationDao
            .getLatestTransportConfigurationByLandscapeIdAndTrackedObjectGroupId(landscapeId, trackedObjectGroupId, false);
        if (transportConfiguration == null || transportConfiguration.getData() == null || !dataType.equals(transportConfiguration.getDataType())) {
            return new CurrentTransportConfiguration();
        }
        try {
            return jsonObjectMapper.readValue(transportConfiguration.getData(), CurrentTransportConfiguration.class);
        } catch (JsonProcessingException ex) {
            throw new ApplicationException(String.format("Can't read the transport configuration %s", transportConfiguration.getId()), ex);
        }
    }
}
