/*
 * Holds one partner directory parameter as a mutable bean: the pid, id and type, its content type
 * and value, and links to a payload, tracked object and agent.
 */
package com.garravan.irt.common.model.partnerdirectory;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class PartnerDirectoryParameter {

    private String pid;
    private String id;
    private String contentType;
    private TrackedObjectType type;
    private String value;
    private String payloadId;
    private String trackedObjectId;
    private String agentId;
}
