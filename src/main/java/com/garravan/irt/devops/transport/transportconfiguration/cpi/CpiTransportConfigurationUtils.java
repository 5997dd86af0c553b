package com.garravan.irt.devops.transport.transportconfiguration.cpi;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.ctt.TechnicalNameAndDisplayedName;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.transport.TransportConfigurationParameterData;
import com.garravan.irt.devops.transport.dto.CurrentTransportConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and configurations of CPI objects on the stages of a landscape. A binary landscape keeps the names on its own
 * systems and renames only on virtual stages (sharing a system with another stage); a non-binary landscape renames on
 * every stage after the source, by the stage's system description. The landscape's name mapping rules do the renaming.
 */
public final class CpiTransportConfigurationUtils {

    private CpiTransportConfigurationUtils() {
    }

    public static String createNewTechnicalName(String technicalName, LandscapeItem targetLandscapeItem, TrackedObjectType objectType, Landscape landscape) {
        return newTechnicalName(rulesForTarget(targetLandscapeItem, landscape), technicalName, targetLandscapeItem, objectType, landscape);
    }

    public static TechnicalNameAndDisplayedName getNewTechnicalNameAndNewDisplayedName(
        String technicalName,
        String displayedName,
        LandscapeItem targetLandscapeItem,
        TrackedObjectType objectType,
        Landscape landscape
    ) {
        ParameterMappingRules rules = rulesForTarget(targetLandscapeItem, landscape);
        String newTechnicalName = newTechnicalName(rules, technicalName, targetLandscapeItem, objectType, landscape);
        if (rules == null || displayedName == null) {
            return new TechnicalNameAndDisplayedName(newTechnicalName, displayedName);
        }
        String newDisplayedName = landscape.isBinary()
            ? rules.getTargetDisplayedName(displayedName, objectType, targetLandscapeItem)
            : rules.getTargetDisplayedName(withSystemDescription(displayedName, targetLandscapeItem, objectType), objectType);
        return new TechnicalNameAndDisplayedName(newTechnicalName, newDisplayedName);
    }

    /**
     * @return the externalized parameters with the values configured for the landscape item (parameters without
     * one are left out)
     */
    public static List<CpiExternalConfiguration> getCpiExternalConfigurations(
        LandscapeItem landscapeItem,
        CurrentTransportConfiguration currentTransportConfiguration
    ) {
        List<CpiExternalConfiguration> configurations = new ArrayList<>();
        for (TransportConfigurationParameterData parameter : currentTransportConfiguration.getParameters()) {
            String value = parameter.getLandscapeItemIdToValue().get(landscapeItem.getId());
            if (value != null) {
                configurations.add(new CpiExternalConfiguration(parameter.getTransportConfigurationParameterMetadata().getParameterName(), value));
            }
        }
        return configurations;
    }

    private static String newTechnicalName(ParameterMappingRules rules, String technicalName, LandscapeItem targetLandscapeItem,
                                           TrackedObjectType objectType, Landscape landscape) {
        if (rules == null) {
            return technicalName;
        }
        if (landscape.isBinary()) {
            return rules.getTargetTechnicalName(technicalName, null, objectType, targetLandscapeItem);
        }
        return rules.getTargetTechnicalName(withSystemDescription(technicalName, targetLandscapeItem, objectType), objectType);
    }

    /**
     * @return the landscape's name mapping rules, null when names stay (no rules, or the target is the source stage)
     */
    private static ParameterMappingRules rulesForTarget(LandscapeItem targetLandscapeItem, Landscape landscape) {
        if (targetLandscapeItem == null || targetLandscapeItem.getId().equals(landscape.getSourceLandscapeItemId())) {
            return null;
        }
        return landscape.getDeserializedAdditionalData().getCommonObjectNameMappingRules();
    }

    private static String withSystemDescription(String name, LandscapeItem landscapeItem, TrackedObjectType objectType) {
        return TrackedObjectType.isPartnerDirectoryParameter(objectType) ? name : name + "|" + landscapeItem.getSystemDescription();
    }
}
