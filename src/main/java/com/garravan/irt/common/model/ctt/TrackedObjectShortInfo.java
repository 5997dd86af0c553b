package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The fields of a tracked object version that identify it, without its payload and additional data.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TrackedObjectShortInfo implements Serializable {

    private String id;
    private String name;
    private String agentId;
    private TrackedObjectType objectType;
    private String swcName;
    private String groupId;
    private String version;
}
