package com.garravan.irt.changetracking.taggingrule.domain;

import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

/**
 * This class is responsible for comparing tag rules
 */
public class TaggingRuleComparator {

    /**
     * The updated rule should be marked as outdated if any of the following properties differ from the old rule:
     * objectScopeCriteria, objectType, evaluatorType, condition, agents or applyConditionToInternalPayload
     *
     * @return true if  any of the previous mentioned properties have changed and tag rule should be marked as outdated
     *          false otherwise
     */
    public static boolean checkIfUpdatedRuleShouldBeOutDated(TaggingRule newTaggingRule, TaggingRule oldTaggingRule) {
        // equals is called on the new rule's criteria, so it must be non-null. The old one may be
        // null, which then counts as changed.
        ObjectScopeCriteria newObjectScopeCriteria = newTaggingRule.getDeserializedAdditionalData().getObjectScopeCriteria();
        ObjectScopeCriteria oldObjectScopeCriteria = oldTaggingRule.getDeserializedAdditionalData().getObjectScopeCriteria();

        // Evaluation stops at the first difference. Every property is compared by calling equals
        // on the new rule's value, so those values must be non-null.
        return !newObjectScopeCriteria.equals(oldObjectScopeCriteria)
                || !trackedObjectTypesAreEqual(newTaggingRule.getObjectType(), oldTaggingRule.getObjectType())
                || !newTaggingRule.getEvaluatorType().equals(oldTaggingRule.getEvaluatorType())
                || !newTaggingRule.getCondition().equals(oldTaggingRule.getCondition())
                || !newTaggingRule.getAgents().equals(oldTaggingRule.getAgents())
                || newTaggingRule.isApplyConditionToInternalPayload() != oldTaggingRule.isApplyConditionToInternalPayload();
    }

    /**
     * Compared with equals on the new type, so a null new type throws.
     */
    private static boolean trackedObjectTypesAreEqual(TrackedObjectType newTrackedObjectType, TrackedObjectType oldTrackedObjectType) {
        return newTrackedObjectType.equals(oldTrackedObjectType);
    }
}
