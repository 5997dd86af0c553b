package com.garravan.irt.util;

import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Checks the run steps a test or recording configuration selects against the steps of the iFlow models.
 */
public final class CpiRunStepsFilterUtils {

    private CpiRunStepsFilterUtils() {
    }

    public static String getWarningAboutNotFoundRunStepIds(Map<String, Set<String>> iflowTechnicalNameToModelStepIds,
                                                           IntegrationObject.TestConfiguration testConfiguration) {
        return getWarningAboutNotFoundRunStepIds(iflowTechnicalNameToModelStepIds,
            testConfiguration.getRunStepsSelectionStrategy(), testConfiguration.getRunStepsFilter());
    }

    public static String getWarningAboutNotFoundRunStepIds(Map<String, Set<String>> iflowTechnicalNameToModelStepIds,
                                                           IntegrationObject.RecordingConfiguration recordingConfiguration) {
        return getWarningAboutNotFoundRunStepIds(iflowTechnicalNameToModelStepIds,
            recordingConfiguration.getRunStepsSelectionStrategy(), recordingConfiguration.getRunStepsFilter());
    }

    /**
     * @return which selected run step ids none of the iFlow models has, null when steps aren't selected or all are found
     */
    private static String getWarningAboutNotFoundRunStepIds(Map<String, Set<String>> iflowTechnicalNameToModelStepIds,
                                                            RunStepsSelectionStrategy runStepsSelectionStrategy,
                                                            Set<String> runStepsFilter) {
        if (runStepsSelectionStrategy != RunStepsSelectionStrategy.SELECTED_STEPS || runStepsFilter == null) {
            return null;
        }
        Set<String> modelStepIds = iflowTechnicalNameToModelStepIds.values().stream()
            .filter(stepIds -> stepIds != null)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        List<String> notFoundRunStepIds = runStepsFilter.stream()
            .filter(runStepId -> !modelStepIds.contains(runStepId))
            .sorted()
            .collect(Collectors.toList());
        if (notFoundRunStepIds.isEmpty()) {
            return null;
        }
        return String.format("Run steps %s of the run steps filter are not found in the model of IFlow(s) %s",
            notFoundRunStepIds, new TreeSet<>(iflowTechnicalNameToModelStepIds.keySet()));
    }
}
