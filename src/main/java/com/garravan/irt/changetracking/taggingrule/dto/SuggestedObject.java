package com.garravan.irt.changetracking.taggingrule.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A tracked object offered for testing a tagging rule's condition: the payload to test and whose it is.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SuggestedObject {

    private String payloadId;
    private String objectName;
    private String agentId;
    private String agentSystemId;
}
