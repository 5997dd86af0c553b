/*
 * Checks tagging-rule requests, condition-test requests, tag data-exchange payloads and tag lookup
 * results before they are used. Each public validation method builds a Validator chain in which
 * every rule pairs a boolean check with a message. Most checks are private predicates in this
 * class; the chain's own collection check covers the agent lists. Tag-name uniqueness is the only
 * check that reads stored data, through TagDao. Conditions are checked by compiling them, either
 * as a Java regex or, after normalization, as a Saxon XPath.
 */
package com.garravan.irt.changetracking.taggingrule.domain;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.changetracking.taggingrule.dto.ConditionTestRequest;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchange;
import com.garravan.irt.common.dto.criteria.TagSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.dao.daowrapper.TagDao;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TaggingRuleValidator {

    private static final Logger log = LoggerFactory.getLogger(TaggingRuleValidator.class);

    /**
     * Used only by isValidTagName, to search for an existing tag with the same name in the
     * organization.
     */
    private final TagDao tagDao;

    /**
     * oldName is the rule's current name when it is being edited, so an unchanged name passes.
     * batchMode is passed straight to the DAO search. The message strings are built with
     * String.format while the chain is assembled, so their arguments must tolerate nulls; that is
     * why the object-type title is read through Optional.
     */
    public void validateTaggingRuleRequest(TaggingRuleRequest taggingRuleRequest, String oldName, String organizationId, boolean batchMode) {
        Validator.requestValidator(true)
            .requireConditionIsMet(
                () -> isValidTagName(taggingRuleRequest.getTagName(), oldName, organizationId, batchMode),
                "Tag name must be non-empty and unique."
            )
            .requireConditionIsMet(
                () -> isValidDisplayedName(taggingRuleRequest.getDisplayedName()),
                "Displayed name must be non-empty and not longer than 1000 characters."
            )
            .requireConditionIsMet(
                () -> isValidDescription(taggingRuleRequest.getDescription()),
                "Description must be not longer than 4000 characters."
            )
            .requireConditionIsMet(
                () -> isValidComplexityRate(taggingRuleRequest.getComplexityRate()),
                "Complexity must be a numeric value and should not exceed 255 characters in length."
            )
            .requireConditionIsMet(
                () -> isValidPlatform(taggingRuleRequest.getPlatform()),
                String.format("Invalid platform %s", taggingRuleRequest.getPlatform())
            )
            .requireConditionIsMet(
                () -> isTrackedObjectTypeValid(taggingRuleRequest.getObjectType(), taggingRuleRequest.getPlatform()),
                String.format("TrackedObjectType %s is invalid for platform %s", Optional.ofNullable(taggingRuleRequest.getObjectType()).map(TrackedObjectType::getTitle).orElse(null), taggingRuleRequest.getPlatform())
            )
            .requireConditionIsMet(
                () -> isConditionValid(taggingRuleRequest.getEvaluatorType(), taggingRuleRequest.getCondition()),
                String.format("Condition %s of type %s is invalid", taggingRuleRequest.getCondition(), taggingRuleRequest.getEvaluatorType())
            )
            .requireConditionIsMet(
                () -> isApplyConditionToInternalPayloadValid(taggingRuleRequest.isApplyConditionToInternalPayload(), taggingRuleRequest.getObjectType()),
                String.format("Use of internal payload cannot applied to object type %s", taggingRuleRequest.getObjectType())
            )
            .requireConditionIsMet(
                () -> isConditionTypeOfStringParamValid(taggingRuleRequest.getObjectType(), taggingRuleRequest.getEvaluatorType()),
                String.format("TrackedObjectType %s is invalid for conditionType %s", taggingRuleRequest.getObjectType(), taggingRuleRequest.getEvaluatorType())
            )
            .requireCollectionIsNotEmpty(
                taggingRuleRequest.getAgentIds(),
                String.format("Agents are not present for tag %s", taggingRuleRequest.getTagName())
            )
            .throwIfAtLeastOneErrorRegistered();
    }

    /**
     * Applies a smaller set of rules for testing a condition: object type against platform, the
     * string-parameter and regex pairing, and non-empty agents. It skips the name, description,
     * complexity and condition-syntax rules and does no uniqueness lookup.
     */
    public void validateTaggingRuleRequestForConditionTest(TaggingRuleRequest taggingRuleRequest) {
        Validator.requestValidator(true)
            .requireConditionIsMet(
                () -> isTrackedObjectTypeValid(taggingRuleRequest.getObjectType(), taggingRuleRequest.getPlatform()),
                String.format("TrackedObjectType %s is invalid for platform %s", taggingRuleRequest.getObjectType(), taggingRuleRequest.getPlatform())
            )
            .requireConditionIsMet(
                () -> isConditionTypeOfStringParamValid(taggingRuleRequest.getObjectType(), taggingRuleRequest.getEvaluatorType()),
                String.format("TrackedObjectType %s is invalid for conditionType %s", taggingRuleRequest.getObjectType(), taggingRuleRequest.getEvaluatorType())
            )
            .requireCollectionIsNotEmpty(
                taggingRuleRequest.getAgentIds(),
                String.format("Agents are not present for tag %s", taggingRuleRequest.getTagName())
            )
            .throwIfAtLeastOneErrorRegistered();
    }

    /**
     * Checks only that the expression compiles for its evaluator type, using isConditionValid just
     * as full rule validation does.
     */
    public void validateConditionTestRequest(ConditionTestRequest conditionTestRequest) {
        Validator.requestValidator(false)
            .requireConditionIsMet(
                () -> isConditionValid(conditionTestRequest.getEvaluatorType(), conditionTestRequest.getExpression()),
                String.format("Condition %s of type %s is invalid", conditionTestRequest.getExpression(), conditionTestRequest.getEvaluatorType())
            );
    }

    /**
     * The only rule is a non-empty agent system id list; the message names both tag and platform
     * so the failing entry can be found.
     */
    public void validateTaggingRuleDataExchange(TaggingRuleDataExchange taggingRuleDataExchange) {
        Validator.requestValidator(false)
            .requireCollectionIsNotEmpty(
                taggingRuleDataExchange.getAgentSystemIds(),
                String.format("Agents are not present for tag %s and platform %s", taggingRuleDataExchange.getTagName(), taggingRuleDataExchange.getPlatform())
            );
    }

    /**
     * Requires exactly one tag. A null or empty list and a list of two or more are each logged and
     * thrown as an ApplicationException that includes the criteria; a list of one returns
     * silently.
     */
    public void checkIfFetchedTagsAreValid(List<Tag> tags, TagSearchCriteria tagSearchCriteria) {
        if (CollectionUtils.isEmpty(tags)) {
            String message = "No tags found for the given criteria.";
            log.error("Error occurred while fetching tag. Criteria: {}. Reason: {}", tagSearchCriteria, message);
            throw new ApplicationException(String.format("Error occurred while fetching tag. Criteria: %s. Reason: %s", tagSearchCriteria, message));
        }
        // Reached only with a non-empty list, so size above one is the remaining failure. For
        // example, two matching tags give the "Multiple tags" message.
        if (tags.size() > 1) {
            String message = "Multiple tags found for the given criteria, expected only one.";
            log.error("Error occurred while fetching tag. Criteria: {}. Reason: {}", tagSearchCriteria, message);
            throw new ApplicationException(String.format("Error occurred while fetching tag. Criteria: %s. Reason: %s", tagSearchCriteria, message));
        }
    }

    /**
     * A blank name fails. On an edit where the name is unchanged, the name passes without a
     * lookup. Otherwise it passes only when a search scoped to the organization and filtered by
     * this name finds nothing. For example, editing "a" with oldName "a" gives true, while a new
     * rule named "a" fails if "a" already exists. The equals check is case-sensitive, so "A"
     * against "a" falls through to the search.
     */
    private boolean isValidTagName(String tagName, String oldTagName, String organizationId, boolean batchMode) {
        if (StringUtils.isBlank(tagName)) {
            return false;
        }
        if (StringUtils.isNotBlank(oldTagName) && tagName.equals(oldTagName)) {
            return true;
        }
        TagSearchCriteria tagSearchCriteria = new TagSearchCriteria(organizationId);
        tagSearchCriteria.setName(tagName);
        List<Tag> tags = tagDao.searchByCriteria(tagSearchCriteria, batchMode);
        return CollectionUtils.isEmpty(tags);
    }

    /**
     * The argument is the displayed name. It must not be blank, and its trimmed length may be at
     * most 1000, so surrounding spaces don't count toward the limit.
     */
    private boolean isValidDisplayedName(String description) {
        return StringUtils.isNotBlank(description)
            && description.trim().length() <= 1000;
    }

    /**
     * Null or blank descriptions are accepted, because the field is optional. Otherwise the
     * trimmed length is limited to 4000.
     */
    private boolean isValidDescription(String description) {
        if (StringUtils.isBlank(description)) {
            return true;
        }
        return description.trim().length() <= 4000;
    }

    /**
     * Only null or "" skip the check. A whitespace-only value such as "  " trims to "" and fails
     * to parse, so it is rejected. The 255 limit is measured before trimming. Any form
     * Double.parseDouble accepts passes, including "3.5", "1e3" and "NaN", while "abc" is
     * rejected.
     */
    private boolean isValidComplexityRate(String complexityRate) {
        if (StringUtils.isEmpty(complexityRate)) {
            return true;
        }
        if (complexityRate.length() > 255) {
            return false;
        }
        try {
            Double.parseDouble(complexityRate.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isValidPlatform(Platform platform) {
        // Valid only when the platform is in the support-tool platform list.
        return Platform.getAvailablePlatformsForSupportTool().contains(platform);
    }

    /**
     * A null object type is rejected before the platform-specific list is consulted.
     */
    private boolean isTrackedObjectTypeValid(TrackedObjectType trackedObjectType, Platform platform) {
        return Optional.ofNullable(trackedObjectType).isPresent() && TrackedObjectType.getSupportedObjectTypesForTaggingRules(platform).contains(trackedObjectType);
    }

    /**
     * When the flag is off, any object type is valid. When it is on, the type must be in the
     * internal-payload list.
     */
    private boolean isApplyConditionToInternalPayloadValid(boolean applyConditionToInternalPayload, TrackedObjectType trackedObjectType) {
        if (applyConditionToInternalPayload) {
            return TrackedObjectType.getObjectTypesForTaggingRulesWithInternalPayload().contains(trackedObjectType);
        }
        return true;
    }

    /**
     * STRING_PARAMETER rules may only use REGEX conditions; for example, STRING_PARAMETER with
     * XPATH fails. Other object types accept any evaluator type.
     */
    private boolean isConditionTypeOfStringParamValid(TrackedObjectType trackedObjectType, EvaluatorType evaluatorType) {
        if (trackedObjectType.equals(TrackedObjectType.STRING_PARAMETER)) {
            return evaluatorType.equals(EvaluatorType.REGEX);
        }
        return true;
    }

    /**
     * Checks run in a fixed order: a blank condition fails first, then a null evaluator type.
     * After that the type picks the compiler, and any enum value other than REGEX or XPATH is
     * rejected.
     */
    private boolean isConditionValid(EvaluatorType evaluatorType, String condition) {
        if (StringUtils.isBlank(condition)) {
            log.error("Empty condition: " + condition);
            return false;
        }
        if (evaluatorType == null) {
            log.error("Invalid conditionType: " + evaluatorType);
            return false;
        }
        switch (evaluatorType) {
            case REGEX:
                return isRegexValid(condition);
            case XPATH:
                return isXPathValid(condition);
            default:
                log.error("Invalid conditionType: " + evaluatorType);
                return false;
        }
    }

    /**
     * The pattern is compiled only to test its syntax and is then discarded. Only the exception's
     * description is logged.
     */
    private boolean isRegexValid(String regex) {
        try {
            Pattern.compile(regex);
            return true;
        } catch (PatternSyntaxException exception) {
            log.error("Invalid Regex: " + exception.getDescription());
            return false;
        }
    }

    /**
     * A new Processor is created on every call. XpathEvaluator normalizes the expression, and a
     * compiler from that same Processor compiles the result. Only SaxonApiException marks the
     * expression invalid; any other exception propagates to the caller.
     */
    private boolean isXPathValid(String xpathExpression) {
        try {
            log.debug("xpathExpression before normalization: {}", xpathExpression);
            Processor processor = new Processor();
            String normalizedXpath = new XpathEvaluator(processor).normalizeXPath(xpathExpression);
            XPathCompiler compiler = processor.newXPathCompiler();
            compiler.compile(normalizedXpath);
            log.debug("xpathExpression after normalization: {}", normalizedXpath);
            return true;
        } catch (SaxonApiException e) {
            log.error("Invalid XPath: " + e.getMessage());
            return false;
        }
    }

    /**
     * Spring uses this single constructor to inject the DAO.
     */
    public TaggingRuleValidator(final TagDao tagDao) {
        this.tagDao = tagDao;
    }
}
