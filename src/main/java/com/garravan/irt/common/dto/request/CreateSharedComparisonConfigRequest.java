/*
 * Mutable request describing a shared comparison configuration. The list-valued getters never
 * return null: each one creates an empty list on first access and stores it, so items added to the
 * returned list stay in the request. Boolean options read false unless they are set.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.DynamicProperty;
import com.garravan.irt.common.model.enumeration.CompareType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Setter
@Getter
@ToString
public class CreateSharedComparisonConfigRequest {

    private Platform platform;

    private String title;

    private List<String> messages;

    private List<String> partners;

    private List<String> testCaseIds;

    private List<String> integrationObjectIds;

    private CompareType comparisonStrategyType;

    private String ediFunctionalGroupCorrelationKey;

    private String ediMessageCorrelationKey;

    private String itemIgnoreExpressions;

    private String messagePropertiesIgnoreExpressions;

    private String orderExpressions;

    private String collectionItemIdentificationExpressions;

    private boolean useExpectedMessageEncodingDuringComparison;

    private boolean useAlphaNumericOrderNumber;

    private boolean dontCalculateOrderNumberForSingleEntry;

    private boolean ignoreXmlAttributes;

    private boolean trimWhitespacesInXmlBeforeComparison;

    private boolean testWithMockData;

    private List<DynamicProperty> additionalMessagePropertiesToSendWithTestMessage;

    private RunStepsSelectionStrategy runStepsSelectionStrategy;

    /**
     * This set has no lazy default, so it can still be null when read.
     */
    private Set<String> runStepsFilter;

    private boolean useOnlyFinishingRunSteps;

    private boolean dontSkipAdapterSpecificPropertiesByDefaultDuringMessageSending;

    private boolean validateReceiverIntegration;

    /**
     * Lombok does not generate this getter because it is written here. By default Lombok's
     * toString calls available getters, so printing a fresh instance shows messages=[] and also
     * stores that empty list in the field.
     */
    public List<String> getMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    public List<String> getPartners() {
        if (partners == null) {
            partners = new ArrayList<>();
        }
        return partners;
    }

    public List<String> getTestCaseIds() {
        if (testCaseIds == null) {
            testCaseIds = new ArrayList<>();
        }
        return testCaseIds;
    }

    public List<String> getIntegrationObjectIds() {
        if (integrationObjectIds == null) {
            integrationObjectIds = new ArrayList<>();
        }
        return integrationObjectIds;
    }

    /**
     * As with the plain string lists, a caller can call add on the result without checking it for
     * null first.
     */
    public List<DynamicProperty> getAdditionalMessagePropertiesToSendWithTestMessage() {
        if (additionalMessagePropertiesToSendWithTestMessage == null) {
            additionalMessagePropertiesToSendWithTestMessage = new ArrayList<>();
        }
        return additionalMessagePropertiesToSendWithTestMessage;
    }
}
