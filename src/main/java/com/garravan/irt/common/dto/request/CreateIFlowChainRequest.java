/*
 * Mutable request to create a chain from a sender iFlow and a list of chained iFlow IDs. Callers
 * fill it through setters and then call validate.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.util.Validator;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
public class CreateIFlowChainRequest {

    private String name;

    private String agentId;

    private String senderIFlowId;

    private List<String> chainedIFlowIds;

    /**
     * Each check records its own message under the shared prefix. The final call then throws an
     * IllegalArgumentException if any check failed. The checks run in a fixed order, so the order
     * of the messages is stable.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "CreateIFlowChainRequest is not valid: ");

        validator.requireStringIsNotBlank(name, "name is required");
        validator.requireStringIsNotBlank(agentId, "agentId is required");
        validator.requireStringIsNotBlank(senderIFlowId, "senderIFlowId is required");
        // A null list and an empty list both fail this check.
        validator.requireCollectionIsNotEmpty(chainedIFlowIds, "chainedIFlowIds are required");

        validator.throwIfAtLeastOneErrorRegistered();
    }
}
