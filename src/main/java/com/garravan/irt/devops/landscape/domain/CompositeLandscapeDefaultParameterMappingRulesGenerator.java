/*
 * Builds default parameter mapping rules for a chain of environments, where each adjacent pair
 * (source, target) forms one landscape. The public method walks the list in order and creates
 * fresh default rules for each pair. Depending on whether this pair and the one before it stay on
 * the same system, it hands those rules to one of three private methods, which turn them into
 * add-prefix, replace-prefix or remove-prefix rules. Replace and remove rules take their old value
 * from the rules object built in the previous iteration, so pairs must be processed in list order.
 * The build helpers derive each prefix from the target environment's system description.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.model.devops.Environment;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.RuleType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.landscape.dto.response.DefaultParameterMappingRules;
import com.garravan.irt.framework.util.DomainService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state apart from the static logger, so one instance can serve concurrent
 * calls.
 */
@DomainService
public class CompositeLandscapeDefaultParameterMappingRulesGenerator {

    private static final Logger log = LoggerFactory.getLogger(CompositeLandscapeDefaultParameterMappingRulesGenerator.class);

    /**
     * Returns one rules entry per adjacent pair, so n environments give n-1 entries in the same
     * order, and an empty or single-element list gives an empty result. Example: systems A, A, A,
     * B with target descriptions QA, PRD, X. Pair 0 adds the technical-name prefix QA_, pair 1
     * replaces QA_ with PRD_, and pair 2 removes PRD_ when the chain moves to system B.
     */
    public List<DefaultParameterMappingRules> generateDefaultParameterMappingRules(
        List<Environment> environments,
        Platform platform
    ) {
        log.debug("#generateDefaultParameterMappingRules(List<Environment> environments, Platform platform): {}, {}", environments, platform);

        List<DefaultParameterMappingRules> defaultParameterMappingRulesForCompositeLandscape = new ArrayList<>();
        // Stays null during the first iteration. Every branch that reads it requires
        // environmentIndex > 0, which is only true after it has been set at the end of an earlier
        // iteration.
        DefaultParameterMappingRules mappingRulesFromPreviousLandscape = null;

        // Stops one short of the end because each iteration uses the following element as the
        // target.
        for (int environmentIndex = 0; environmentIndex < environments.size() - 1; environmentIndex++) {
            Environment sourceEnvironment = environments.get(environmentIndex);
            Environment targetEnvironment = environments.get(environmentIndex + 1);
            String targetEnvironmentSystemDescription = targetEnvironment.getSystemDescription();
            // A fresh rules object is built for each pair, so the changes below only touch this
            // pair's entry; the previous entry is only read.
            DefaultParameterMappingRules mappingRulesForCurrentLandscape = new DefaultParameterMappingRules(
                platform,
                true,
                ParameterMappingRules.createDefaultParameterMappingRules(platform, null, true)
            );
            // Null for the first pair; otherwise used to tell whether the previous pair stayed on
            // one system.
            Environment previousSourceEnvironment = environmentIndex > 0 ? environments.get(environmentIndex - 1) : null;
            // a landscape is idempotent when source and target are the same system
            boolean currentLandscapeIsIdempotent = sourceEnvironment.getSystemId().equals(targetEnvironment.getSystemId());
            if (currentLandscapeIsIdempotent) {
                // The previous pair was also on this system, so the current prefix replaces the
                // one the previous pair set instead of being added on top of it.
                if (previousSourceEnvironment != null && previousSourceEnvironment.getSystemId().equals(sourceEnvironment.getSystemId())) {
                    changeRuleToReplacePrefixForNonFirstIdempotentLandscapeInTheChain(
                        mappingRulesForCurrentLandscape,
                        mappingRulesFromPreviousLandscape,
                        targetEnvironmentSystemDescription,
                        platform
                    );
                } else {
                    // First same-system pair of a run: names get a prefix derived from the target
                    // description.
                    changeRuleToAddPrefixForTheFirstIdempotentLandscapeInTheChain(
                        mappingRulesForCurrentLandscape,
                        targetEnvironmentSystemDescription,
                        platform
                    );
                }
            } else {
                // Same comparison as in the same-system branch, here telling whether the chain is
                // leaving a run of same-system pairs.
                boolean previousLandscapeIsIdempotent = previousSourceEnvironment != null && previousSourceEnvironment.getSystemId().equals(sourceEnvironment.getSystemId());
                // When the previous pair was not same-system either, the default rules are kept
                // exactly as created.
                if (previousLandscapeIsIdempotent) {
                    changeRuleToRemovePrefixForTheFirstIdempotentLandscapeInTheChain(
                        mappingRulesForCurrentLandscape, mappingRulesFromPreviousLandscape, platform
                    );
                }
            }

            defaultParameterMappingRulesForCompositeLandscape.add(mappingRulesForCurrentLandscape);
            // The next iteration reads getNewValue() from this same object, so it is handed over
            // only after all changes for this pair are done.
            mappingRulesFromPreviousLandscape = mappingRulesForCurrentLandscape;
        }

        return defaultParameterMappingRulesForCompositeLandscape;
    }

    /**
     * Switches every technical-name, displayed-name and URL-path rule to ADD_PREFIX with a prefix
     * built from the target description, and does the same for the PID rule on CPI only. Old
     * values are left as created.
     */
    private void changeRuleToAddPrefixForTheFirstIdempotentLandscapeInTheChain(
        DefaultParameterMappingRules mappingRulesForCurrentLandscape,
        String targetEnvironmentSystemDescription,
        Platform platform
    ) {
        mappingRulesForCurrentLandscape.getRules().getObjectTypeToTechnicalNameMappingRuleMap()
            .forEach((trackedObjectType, ruleFromCurrentLandscape) -> {
                ruleFromCurrentLandscape.setRuleType(RuleType.ADD_PREFIX);
                ruleFromCurrentLandscape.setNewValue(
                    buildPrefixForDefaultTechnicalNameMapping(
                        targetEnvironmentSystemDescription, trackedObjectType
                    )
                );
            });

        mappingRulesForCurrentLandscape.getRules().getObjectTypeToDisplayedNameMappingRuleMap()
            .forEach((trackedObjectType, ruleFromCurrentLandscape) -> {
                ruleFromCurrentLandscape.setRuleType(RuleType.ADD_PREFIX);
                ruleFromCurrentLandscape.setNewValue(
                    buildPrefixForDefaultDisplayedNameMapping(
                        targetEnvironmentSystemDescription, trackedObjectType
                    )
                );
            });

        ParameterMappingRule urlPathMappingRuleFromCurrentLandscape = mappingRulesForCurrentLandscape.getRules().getUrlPathMappingRule();
        urlPathMappingRuleFromCurrentLandscape.setRuleType(RuleType.ADD_PREFIX);
        urlPathMappingRuleFromCurrentLandscape.setNewValue(
            buildPrefixForDefaultUrlPathMapping(
                targetEnvironmentSystemDescription
            )
        );

        // Other platforms keep the PID rule exactly as the defaults created it.
        if (Platform.CPI == platform) {
            ParameterMappingRule pidMappingRuleFromCurrentLandscape = mappingRulesForCurrentLandscape.getRules().getPidNameMappingRule();
            pidMappingRuleFromCurrentLandscape.setRuleType(RuleType.ADD_PREFIX);
            pidMappingRuleFromCurrentLandscape.setNewValue(
                buildPrefixForDefaultPidMapping(
                    targetEnvironmentSystemDescription
                )
            );
        }
    }

    /**
     * Turns each rule into REPLACE_PREFIX, taking the previous pair's new value as the old value
     * and the current target's prefix as the new value.
     */
    private void changeRuleToReplacePrefixForNonFirstIdempotentLandscapeInTheChain(
        DefaultParameterMappingRules mappingRulesForCurrentLandscape,
        DefaultParameterMappingRules mappingRulesFromPreviousLandscape,
        String targetEnvironmentSystemDescription,
        Platform platform
    ) {
        mappingRulesForCurrentLandscape.getRules().getObjectTypeToTechnicalNameMappingRuleMap()
            .forEach((trackedObjectType, ruleFromCurrentLandscape) -> {
                // Looked up by the same tracked object type; this relies on the previous map
                // holding an entry for every key of the current one, since getNewValue is called
                // on the result.
                ParameterMappingRule ruleFromPreviousLandscape = mappingRulesFromPreviousLandscape.getRules().getObjectTypeToTechnicalNameMappingRuleMap().get(trackedObjectType);
                ruleFromCurrentLandscape.setRuleType(RuleType.REPLACE_PREFIX);
                // Example: the previous target was QA and the current one is PRD, so a non-package
                // technical name gets old value QA_ and new value PRD_.
                ruleFromCurrentLandscape.setOldValue(ruleFromPreviousLandscape.getNewValue());
                ruleFromCurrentLandscape.setNewValue(
                    buildPrefixForDefaultTechnicalNameMapping(
                        targetEnvironmentSystemDescription, trackedObjectType
                    )
                );
            });

        mappingRulesForCurrentLandscape.getRules().getObjectTypeToDisplayedNameMappingRuleMap()
            .forEach((trackedObjectType, ruleFromCurrentLandscape) -> {
                ParameterMappingRule ruleFromPreviousLandscape = mappingRulesFromPreviousLandscape.getRules().getObjectTypeToDisplayedNameMappingRuleMap().get(trackedObjectType);
                ruleFromCurrentLandscape.setRuleType(RuleType.REPLACE_PREFIX);
                ruleFromCurrentLandscape.setOldValue(ruleFromPreviousLandscape.getNewValue());
                ruleFromCurrentLandscape.setNewValue(
                    buildPrefixForDefaultDisplayedNameMapping(
                        targetEnvironmentSystemDescription, trackedObjectType
                    )
                );
            });

        ParameterMappingRule urlPathMappingRuleFromCurrentLandscape = mappingRulesForCurrentLandscape.getRules().getUrlPathMappingRule();
        ParameterMappingRule urlPathMappingRuleFromPreviousLandscape = mappingRulesFromPreviousLandscape.getRules().getUrlPathMappingRule();
        urlPathMappingRuleFromCurrentLandscape.setRuleType(RuleType.REPLACE_PREFIX);
        urlPathMappingRuleFromCurrentLandscape.setOldValue(urlPathMappingRuleFromPreviousLandscape.getNewValue());
        urlPathMappingRuleFromCurrentLandscape.setNewValue(
            buildPrefixForDefaultUrlPathMapping(
                targetEnvironmentSystemDescription
            )
        );

        // The PID chain is carried only on CPI, matching the add-prefix method, so the previous
        // PID rule's new value is the prefix set there.
        if (Platform.CPI == platform) {
            ParameterMappingRule pidMappingRuleFromCurrentLandscape = mappingRulesForCurrentLandscape.getRules().getPidNameMappingRule();
            ParameterMappingRule pidPathMappingRuleFromPreviousLandscape = mappingRulesFromPreviousLandscape.getRules().getPidNameMappingRule();
            pidMappingRuleFromCurrentLandscape.setRuleType(RuleType.REPLACE_PREFIX);
            pidMappingRuleFromCurrentLandscape.setOldValue(pidPathMappingRuleFromPreviousLandscape.getNewValue());
            pidMappingRuleFromCurrentLandscape.setNewValue(
                buildPrefixForDefaultPidMapping(
                    targetEnvironmentSystemDescription
                )
            );
        }
    }

    /**
     * Marks each rule REMOVE_PREFIX and copies the previous pair's new value as the prefix to
     * strip; no new value is set here. It is called only right after a same-system pair, so the
     * previous entry always went through the add or replace method.
     */
    private void changeRuleToRemovePrefixForTheFirstIdempotentLandscapeInTheChain(
        DefaultParameterMappingRules mappingRulesForCurrentLandscape,
        DefaultParameterMappingRules mappingRulesFromPreviousLandscape,
        Platform platform
    ) {
        mappingRulesForCurrentLandscape.getRules().getObjectTypeToTechnicalNameMappingRuleMap()
            .forEach((trackedObjectType, ruleFromCurrentLandscape) -> {
                ParameterMappingRule ruleFromPreviousLandscape = mappingRulesFromPreviousLandscape
                    .getRules()
                    .getObjectTypeToTechnicalNameMappingRuleMap()
                    .get(trackedObjectType);
                ruleFromCurrentLandscape.setRuleType(RuleType.REMOVE_PREFIX);
                ruleFromCurrentLandscape.setOldValue(ruleFromPreviousLandscape.getNewValue());
            });

        mappingRulesForCurrentLandscape.getRules().getObjectTypeToDisplayedNameMappingRuleMap()
            .forEach((trackedObjectType, ruleFromCurrentLandscape) -> {
                ParameterMappingRule ruleFromPreviousLandscape = mappingRulesFromPreviousLandscape
                    .getRules()
                    .getObjectTypeToDisplayedNameMappingRuleMap()
                    .get(trackedObjectType);
                ruleFromCurrentLandscape.setRuleType(RuleType.REMOVE_PREFIX);
                ruleFromCurrentLandscape.setOldValue(ruleFromPreviousLandscape.getNewValue());
            });

        ParameterMappingRule urlPathMappingRuleFromCurrentLandscape = mappingRulesForCurrentLandscape.getRules().getUrlPathMappingRule();
        ParameterMappingRule urlPathMappingRuleFromPreviousLandscape = mappingRulesFromPreviousLandscape.getRules().getUrlPathMappingRule();
        urlPathMappingRuleFromCurrentLandscape.setRuleType(RuleType.REMOVE_PREFIX);
        urlPathMappingRuleFromCurrentLandscape.setOldValue(urlPathMappingRuleFromPreviousLandscape.getNewValue());

        // On non-CPI platforms the other two methods never set a PID prefix, so there is nothing
        // to strip.
        if (Platform.CPI == platform) {
            ParameterMappingRule pidPathMappingRuleFromCurrentLandscape = mappingRulesForCurrentLandscape.getRules().getPidNameMappingRule();
            ParameterMappingRule pidPathMappingRuleFromPreviousLandscape = mappingRulesFromPreviousLandscape.getRules().getPidNameMappingRule();
            pidPathMappingRuleFromCurrentLandscape.setRuleType(RuleType.REMOVE_PREFIX);
            pidPathMappingRuleFromCurrentLandscape.setOldValue(pidPathMappingRuleFromPreviousLandscape.getNewValue());
        }
    }

    /**
     * Packages get the bare description and other types get an underscore separator: description
     * QA gives QA for PACKAGE and QA_ otherwise.
     */
    private String buildPrefixForDefaultTechnicalNameMapping(
        String targetEnvironmentSystemDescription,
        TrackedObjectType trackedObjectType
    ) {
        return trackedObjectType.equals(TrackedObjectType.PACKAGE)
            ? targetEnvironmentSystemDescription
            : targetEnvironmentSystemDescription + "_";
    }

    /**
     * Displayed names use spaces instead: QA gives "QA " for PACKAGE and "QA - " for other types.
     */
    private String buildPrefixForDefaultDisplayedNameMapping(
        String targetEnvironmentSystemDescription,
        TrackedObjectType trackedObjectType
    ) {
        return trackedObjectType.equals(TrackedObjectType.PACKAGE)
            ? targetEnvironmentSystemDescription + " "
            : targetEnvironmentSystemDescription + " - ";
    }

    /**
     * QA gives /QA; no trailing slash is added.
     */
    private String buildPrefixForDefaultUrlPathMapping(String targetEnvironmentSystemDescription) {
        return "/" + targetEnvironmentSystemDescription;
    }

    private String buildPrefixForDefaultQueueNameMapping(String targetEnvironmentSystemDescription) {
        return targetEnvironmentSystemDescription + "_";
    }

    /**
     * QA gives QA_, the same shape as the non-package technical-name prefix.
     */
    private String buildPrefixForDefaultPidMapping(String targetEnvironmentSystemDescription) {
        return targetEnvironmentSystemDescription + "_";
    }
}
