package com.garravan.irt.common.model.ctt.taggingrule;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.AbstractEntityWithAdditionalData;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A rule that gives its tag to the tracked objects of its agents whose payload meets its condition (an XPath or a
 * regular expression), within the scope of its object type and object scope criteria.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"tagName", "platform", "objectType", "evaluatorType", "condition"})
public class TaggingRule extends AbstractEntityWithAdditionalData<TaggingRule.AdditionalData> {

    private String organizationId;
    private String tagId;
    private String tagName;
    private String displayedName;
    private String description;
    private String complexityRate;
    private Platform platform;
    private TrackedObjectType objectType;
    private EvaluatorType evaluatorType;
    private String condition;
    private boolean applyConditionToInternalPayload;
    private String createdBy;
    private Date creationDate;
    private Date lastCriteriaChangeDate;
    private List<Agent> agents = new ArrayList<>();

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {
        private ObjectScopeCriteria objectScopeCriteria = new ObjectScopeCriteria();
        private TaggingProcessInfo taggingProcessInfo;
    }

    /**
     * What the tagging process did with the rule last.
     */
    @Getter
    @Setter
    @ToString
    public static class TaggingProcessInfo {
        private Date lastTaggingDate;
    }
}
