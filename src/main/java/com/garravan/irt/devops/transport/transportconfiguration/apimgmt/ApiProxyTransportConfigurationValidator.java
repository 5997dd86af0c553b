/*
 * Checks the target endpoint configuration of an API proxy transport for each item of a landscape.
 * For every item, at least one of three endpoint parameters must have a non-blank value, and for
 * provider_id the value "NONE" does not count. First it builds a map from item id to item, then it
 * collects the usable parameter values per item id, then it produces one validation error for each
 * item whose collected set is empty.
 */
package com.garravan.irt.devops.transport.transportconfiguration.apimgmt;

import com.garravan.commons.Utils;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.transport.ApiProxyTransportConfigurationData;
import com.garravan.irt.common.model.transport.TransportConfigurationParameterData;
import com.garravan.irt.common.model.transport.TransportConfigurationValidationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ApiProxyTransportConfigurationValidator {

    private static final Logger log = LoggerFactory.getLogger(ApiProxyTransportConfigurationValidator.class);

    /**
     * This is a hash set, so the order in which the names are joined into the error message is not
     * fixed.
     */
    private static final Set<String> REQUIRED_PARAMETERS = SetUtils.hashSet(
        "targetEndpoint.url",
        "targetEndpoint.targetAPIProxyName",
        "targetEndpoint.provider_id"
    );

    public List<TransportConfigurationValidationError> validate(
        ApiProxyTransportConfigurationData transportConfigurationData,
        Landscape landscape,
        TrackedObject sourceApiProxyTrackedObject
    ) {
        // The keys of this map decide which landscape items are checked. Parameter values stored
        // under other ids are never read.
        Map<String, LandscapeItem> landscapeItemIdToLandscapeItemMap = Utils.buildIdToObjectMap(landscape.getLandscapeItems(), AbstractEntity::getId);
        Map<String, Set<String>> landscapeItemIdToSetOfRequiredParameterValuesMap = getLandscapeItemIdToSetOfRequiredParameterValuesMap(
            transportConfigurationData,
            landscapeItemIdToLandscapeItemMap.keySet()
        );
        return getValidationErrors(
            landscapeItemIdToSetOfRequiredParameterValuesMap,
            landscapeItemIdToLandscapeItemMap,
            landscape,
            sourceApiProxyTrackedObject
        );
    }

    /**
     * Retrieves (and map by landscapeItemId) set of values that was assigned to one of the parameters: targetEndpoint.url, targetEndpoint
     * .targetAPIProxyName, targetEndpoint.provider_id. Filter out NONE values of targetEndpoint.provider_id
     */
    private Map<String, Set<String>> getLandscapeItemIdToSetOfRequiredParameterValuesMap(
        ApiProxyTransportConfigurationData transportConfigurationData,
        Set<String> landscapeItemIds
    ) {
        Map<String, Set<String>> landscapeItemIdToSetOfRequiredParameterValuesMap = new HashMap<>();
        // Each item starts with an empty set, so an item that no parameter gives a value for still
        // has an entry and later produces an error.
        landscapeItemIds.forEach(key -> landscapeItemIdToSetOfRequiredParameterValuesMap.put(key, new HashSet<>()));

        // Parameters whose names are not in REQUIRED_PARAMETERS are skipped entirely.
        for (TransportConfigurationParameterData parameterData : transportConfigurationData.getTargetEndPointProperties()) {
            String parameterName = parameterData.getTransportConfigurationParameterMetadata().getParameterName();
            if (REQUIRED_PARAMETERS.contains(parameterName)) {
                // The flag is false only for provider_id, so "NONE" is filtered out for that
                // parameter alone.
                processRequiredParameter(
                    parameterData,
                    landscapeItemIdToSetOfRequiredParameterValuesMap,
                    !"targetEndpoint.provider_id".equals(parameterName)
                );
            }
        }

        return landscapeItemIdToSetOfRequiredParameterValuesMap;
    }

    private void processRequiredParameter(
        TransportConfigurationParameterData parameterData,
        Map<String, Set<String>> landscapeItemIdToSetOfRequiredParameterValuesMap,
        boolean doAddNoneValue
    ) {
        for (Map.Entry<String, Set<String>> landscapeItemIdToSetOfRequiredParameterValues : landscapeItemIdToSetOfRequiredParameterValuesMap.entrySet()) {
            String landscapeItemId = landscapeItemIdToSetOfRequiredParameterValues.getKey();
            Set<String> requiredParameterValues = landscapeItemIdToSetOfRequiredParameterValues.getValue();

            // An item without an entry in this parameter's map yields null, which fails the blank
            // check and adds nothing.
            String parameterValue = parameterData.getLandscapeItemIdToValue().get(landscapeItemId);
            if (StringUtils.isNotBlank(parameterValue)) {
                // For example, a provider_id of "NONE" is not added, while a url of "NONE" is
                // added, because doAddNoneValue is true for url.
                if (doAddNoneValue || !"NONE".equals(parameterValue)) {
                    requiredParameterValues.add(parameterValue);
                }
            }
        }
    }

    private List<TransportConfigurationValidationError> getValidationErrors(
        Map<String, Set<String>> landscapeItemIdToSetOfRequiredParameterValuesMap,
        Map<String, LandscapeItem> landscapeItemIdToLandscapeItemMap,
        Landscape landscape,
        TrackedObject sourceTrackedObject
    ) {
        List<TransportConfigurationValidationError> transportConfigurationValidationErrors = new ArrayList<>();
        for (Map.Entry<String, Set<String>> landscapeItemIdToSetOfRequiredParameterValues : landscapeItemIdToSetOfRequiredParameterValuesMap.entrySet()) {
            String landscapeItemId = landscapeItemIdToSetOfRequiredParameterValues.getKey();
            Set<String> requiredParameterValues = landscapeItemIdToSetOfRequiredParameterValues.getValue();
            // An empty set means none of the three parameters gave a usable value for this item.
            // For example, an item whose only value is a provider_id of "NONE" gets an error,
            // while an item with a non-blank targetAPIProxyName does not.
            if (requiredParameterValues.isEmpty()) {
                // The joined parameter names become part of the format pattern itself; the two
                // placeholders take the item's agent system id and system description.
                String validationError = String.format(
                    "One of the parameters: " + StringUtils.join(REQUIRED_PARAMETERS, ", ") +
                        " should be not empty or not 'NONE' (it relates only to targetEndpoint.provider_id) on %s (%s)",
                    landscapeItemIdToLandscapeItemMap.get(landscapeItemId).getAgentSystemId(),
                    landscapeItemIdToLandscapeItemMap.get(landscapeItemId).getSystemDescription()
                );
                transportConfigurationValidationErrors.add(new TransportConfigurationValidationError(landscape, sourceTrackedObject, validationError));
            }
        }
        return transportConfigurationValidationErrors;
    }
}
