/*
 * Flat view of a tracked object: its id plus the ids it points to (group, previous and next
 * version, agent, payload, internal payload) and an organization id. Instances with values come
 * from create, since the all-args constructor is private.
 */
package com.garravan.irt.common.model.projection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode(of = "id")
@ToString(exclude = "groupId")
public class TrackedObjectProjectionWithAllForeignKeys {

    private String id;
    private String groupId;
    private String previousVersionId;
    private String nextVersionId;
    private String agentId;
    private String payloadId;
    private String internalPayloadId;

    @JsonIgnore
    @Setter(AccessLevel.PUBLIC)
    private String organizationId;

    /**
     * All arguments are Strings taken by position, so swapping two still compiles but fills the
     * wrong fields.
     */
    public static TrackedObjectProjectionWithAllForeignKeys create(
        String id,
        String groupId,
        String previousVersionId,
        String nextVersionId,
        String agentId,
        String payloadId,
        String internalPayloadId,
        String organizationId
    ) {
        return new TrackedObjectProjectionWithAllForeignKeys(
            id,
            groupId,
            previousVersionId,
            nextVersionId,
            agentId,
            payloadId,
            internalPayloadId,
            organizationId
        );
    }
}
