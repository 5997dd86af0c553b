/*
 * Holds one operation-mapping usage row: the scenario, sender, receiver and interface identifiers
 * plus message and test-case counts. Lombok generates the accessors, and equals/hashCode leave out
 * all five counts, so two rows with the same identifiers but different counts compare equal.
 * getScenarioInterface joins six of the identifiers, without scenarioId, into one pipe-separated
 * key.
 */
package com.garravan.irt.pro.synchronization.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

@Data
@EqualsAndHashCode(exclude = {
    "countErrorMessage",
    "countScheduledMessage",
    "countSuccessfulMessage",
    "countTerminatedWithErrorsMessage",
    "numberOfTestCases"
})
public class OperationMappingUsageDto {

    private String scenarioId;
    private String senderPartner;
    private String senderComponent;
    private String receiverPartner;
    private String receiverComponent;
    private String interfaceName;
    private String interfaceNamespace;

    private int countErrorMessage;
    private int countScheduledMessage;
    private int countSuccessfulMessage;
    private int countTerminatedWithErrorsMessage;
    private int numberOfTestCases;

    // Null or blank parts become empty strings, so all five separators are always present; for
    // example, with only interfaceName "X" set, the key is "||X|||".
    public String getScenarioInterface() {
        return defaultIfBlank(senderPartner, "") + "|"
            + defaultIfBlank(senderComponent, "") + "|"
            + defaultIfBlank(interfaceName, "") + "|"
            + defaultIfBlank(interfaceNamespace, "") + "|"
            + defaultIfBlank(receiverPartner, "") + "|"
            + defaultIfBlank(receiverComponent, "");
    }
}
