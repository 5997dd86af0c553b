/*
 * Works out the receivers and receiver interfaces of an integrated configuration, together with
 * their routing conditions, and turns those settings into projection configs. Receiver-level
 * conditions come from the receiver determination rules and are grouped by receiver name.
 * Interface entries come from the receiver interface rules. On an initial check, the freshly built
 * list takes the stored exclusion flags, service names and iflow migration data. On a later check,
 * a non-empty stored list is returned unchanged. Pipeline inbound-processing and conversion
 * profiles get no receiver settings at all.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.garravan.commons.Utils;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.transport.InterfaceProjectionConfig;
import com.garravan.irt.common.model.transport.ReceiverProjectionConfig;
import com.garravan.irt.common.model.util.ProIcoParser;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.ConditionExtractor;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.RoutingRuleToStringConverter;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ReceiverSettingsService {

    private static final Logger log = LoggerFactory.getLogger(ReceiverSettingsService.class);

    /**
     * One extractor serves both receiver rules and interface rules, turning a rule's condition
     * into the string form kept on settings and in the condition sets.
     */
    private final ConditionExtractor conditionExtractor = new ConditionExtractor(new RoutingRuleToStringConverter());

    /**
     * Chooses between the configuration's current receivers, the stored list, or a merge of the
     * two, based on whether this is an initial check and whether anything was stored.
     */
    public List<ReceiverSettings> getReceiverSettingsList(
        IntegratedConfiguration750 integratedConfiguration,
        List<ReceiverSettings> migrationCheckRequestReceiverSettingsList,
        boolean isInitialCheck,
        ProfileType profileType
    ) {
        if (ProfileType.isPipelineInboundProcessingOrConversionProfile(profileType)) {
            return Collections.emptyList();
        }

        // The condition map is built before branching because both the build paths below need it.
        List<ReceiverDeterminationRule> receiverRules = integratedConfiguration.getReceivers().getReceiverRule();
        Map<String, Set<String>> receiverNameToConditions = getReceiverNameToConditionsMap(receiverRules);
        if (isInitialCheck) {
            List<ReceiverSettings> receiverSettingsList = buildReceiverSettingsList(
                integratedConfiguration.getReceiverInterfaces(),
                receiverNameToConditions
            );
            if (CollectionUtils.isEmpty(migrationCheckRequestReceiverSettingsList)) {
                return receiverSettingsList;
            } else {
                // The merge changes the freshly built list in place. The configuration therefore
                // decides which receivers and interfaces exist, and the stored list supplies only
                // the user choices.
                mergeReceiverSettingsLists(receiverSettingsList, migrationCheckRequestReceiverSettingsList);
                return receiverSettingsList;
            }
        } else {
            // On a later check the stored list wins as a whole, even if the configuration has
            // changed since; it is rebuilt only when nothing was stored.
            if (CollectionUtils.isEmpty(migrationCheckRequestReceiverSettingsList)) {
                return buildReceiverSettingsList(integratedConfiguration.getReceiverInterfaces(), receiverNameToConditions);
            } else {
                // just use existing
                return migrationCheckRequestReceiverSettingsList;
            }
        }
    }

    /**
     * Flattens the settings into a projection tree with one config per receiver and one nested
     * config per interface. ignored is always false at both levels, and the interface condition
     * uses the PI form rather than the extracted string.
     */
    public List<ReceiverProjectionConfig> receiverSettingsListToReceiverProjectionConfigs(
        List<ReceiverSettings> receiverSettingsList
    ) {
        List<ReceiverProjectionConfig> receiverProjectionConfigs = new ArrayList<>();
        for (ReceiverSettings receiverSettings : receiverSettingsList) {
            ReceiverProjectionConfig receiverProjectionConfig = ReceiverProjectionConfig.builder()
                .name(receiverSettings.getName())
                .excluded(receiverSettings.isExcluded())
                .ignored(false)
                .build();
            receiverProjectionConfigs.add(receiverProjectionConfig);
            for (InterfaceSettings interfaceSettings : receiverSettings.getInterfaceSettingsList()) {
                InterfaceProjectionConfig interfaceProjectionConfig = InterfaceProjectionConfig.builder()
                    .mapping(interfaceSettings.getMapping())
                    .condition(interfaceSettings.getPiFormOfCondition())
                    .name(interfaceSettings.getName())
                    .excluded(interfaceSettings.isExcluded())
                    .ignored(false)
                    .build();
                receiverProjectionConfig.getInterfaceProjectionConfigs().add(interfaceProjectionConfig);
            }
        }
        return receiverProjectionConfigs;
    }

    /**
     * Copies user choices from the stored list onto the ICO-derived list. Receivers are matched by
     * name; ICO receivers with no stored match keep their defaults, and stored receivers missing
     * from the ICO are dropped. Within a receiver, interfaces are matched by name-and-mapping key
     * and then by position among duplicates. For example, with two ICO interfaces and one stored
     * interface under key K, the first takes the stored excluded flag and iflow data, and the
     * second takes the receiver's excluded flag.
     */
    private void mergeReceiverSettingsLists(List<ReceiverSettings> icoReceiverSettingsList, List<ReceiverSettings> storedReceiverSettingsList) {
        Map<String, ReceiverSettings> storedReceiverNameToReceiverSettings =
            Utils.buildIdToObjectMap(storedReceiverSettingsList, ReceiverSettings::getName);

        for (ReceiverSettings icoReceiverSettings : icoReceiverSettingsList) {
            ReceiverSettings storedReceiverSettings = storedReceiverNameToReceiverSettings.get(icoReceiverSettings.getName());
            if (storedReceiverSettings == null) {
                continue;
            }
            icoReceiverSettings.setServiceName(storedReceiverSettings.getServiceName());
            icoReceiverSettings.setExcluded(storedReceiverSettings.isExcluded());
            Map<String, List<InterfaceSettings>> icoInterfaceSettingsMap = Utils.buildMultiValueMapFromListPreservingDuplicates(
                icoReceiverSettings.getInterfaceSettingsList(),
                InterfaceSettings::getNameAndMappingKey,
                Function.identity()
            );
            Map<String, List<InterfaceSettings>> storedInterfaceSettingsMap = Utils.buildMultiValueMapFromListPreservingDuplicates(
                storedReceiverSettings.getInterfaceSettingsList(),
                InterfaceSettings::getNameAndMappingKey,
                Function.identity()
            );
            for (Map.Entry<String, List<InterfaceSettings>> entry : icoInterfaceSettingsMap.entrySet()) {
                String key = entry.getKey();
                List<InterfaceSettings> icoInterfaceSettingsWithSameKey = entry.getValue();
                // A key with no stored interfaces yields an empty list, so every ICO interface
                // under it falls through to the receiver-level flag.
                List<InterfaceSettings> storedInterfaceSettingsMapWithSameKey = storedInterfaceSettingsMap.getOrDefault(key, Collections.emptyList());
                for (int i = 0; i < icoInterfaceSettingsWithSameKey.size(); i++) {
                    InterfaceSettings icoInterfaceSettings = icoInterfaceSettingsWithSameKey.get(i);
                    // An ICO interface with no stored counterpart at this position is treated as
                    // new and follows the receiver's exclusion.
                    if (i >= storedInterfaceSettingsMapWithSameKey.size()) {
                        icoInterfaceSettings.setExcluded(storedReceiverSettings.isExcluded());
                    } else {
                        InterfaceSettings storedInterfaceSettings = storedInterfaceSettingsMapWithSameKey.get(i);
                        icoInterfaceSettings.setExcluded(storedInterfaceSettings.isExcluded());
                        icoInterfaceSettings.setIflowMigrationData(storedInterfaceSettings.getIflowMigrationData());
                    }
                }
            }
        }
    }

    /**
     * Gathers, per receiver component name, the conditions of every determination rule that lists
     * that receiver. The LinkedHashSet keeps first-seen order and collapses repeats. For example,
     * rule 1 with condition A for R1 and R2, plus rule 2 with condition A for R1, gives R1 = {A}
     * and R2 = {A}.
     */
    private Map<String, Set<String>> getReceiverNameToConditionsMap(List<ReceiverDeterminationRule> receiverRules) {
        Map<String, Set<String>> receiverNameToConditions = new HashMap<>();
        for (ReceiverDeterminationRule receiverRule : receiverRules) {
            String condition = conditionExtractor.extractConditionOrGetEmptyString(receiverRule.getCondition());
            for (CommunicationPartnerExtractor receiver : receiverRule.getReceiver()) {
                String receiverName = ProIcoParser.getComponentName(receiver);
                Set<String> receiverConditions = receiverNameToConditions.computeIfAbsent(receiverName, k -> new LinkedHashSet<>());
                receiverConditions.add(condition);
            }
        }
        return receiverNameToConditions;
    }

    /**
     * Builds one ReceiverSettings per receiver interfaces block, with one InterfaceSettings for
     * each interface of each of its rules.
     */
    private List<ReceiverSettings> buildReceiverSettingsList(
        List<ReceiverInterfaces> receiverInterfacesList,
        Map<String, Set<String>> receiverNameToConditions
    ) {
        List<ReceiverSettings> receiverSettingsList = new ArrayList<>();
        for (ReceiverInterfaces receiverInterfaces : receiverInterfacesList) {
            ReceiverSettings receiverSettings = ReceiverSettings.builder()
                .name(receiverInterfaces.getReceiver().toString())
                .build();
            // Conditions are attached only when the receiver's toString name equals a key built by
            // ProIcoParser.getComponentName. Without a match, the builder's default conditions
            // stay in place.
            Set<String> conditions = receiverNameToConditions.get(receiverSettings.getName());
            if (conditions != null) {
                receiverSettings.setConditions(conditions);
            }
            for (IntegratedConfigurationReceiverInterfaceRule receiverInterfaceRule : receiverInterfaces.getReceiverInterfaceRule()) {
                // Every interface listed in one rule shares that rule's condition and mapping. The
                // condition is kept twice: as the extracted string and as the parsed PI form that
                // the projection configs use.
                for (DesignObjectID receiverInterface : receiverInterfaceRule.getInterface()) {
                    String condition = conditionExtractor.extractConditionOrGetEmptyString(receiverInterfaceRule.getCondition());
                    receiverSettings.getInterfaceSettingsList().add(
                        InterfaceSettings.builder()
                            .name(TrackedObject.extractName(receiverInterface))
                            .condition(condition)
                            .piFormOfCondition(ProIcoParser.parseCondition(receiverInterfaceRule.getCondition()))
                            .mapping(TrackedObject.extractName(receiverInterfaceRule.getMapping()))
                            .build()
                    );
                }
            }
            receiverSettingsList.add(receiverSettings);
        }
        return receiverSettingsList;
    }
}
