/*
 * Carries the pid, id and type that identify a parameter, without content or links.
 */
package com.garravan.irt.common.model.partnerdirectory;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality is object identity, since no equals or hashCode is generated.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class PartnerDirectoryParameterKey {

    private String pid;
    private String id;
    private TrackedObjectType type;
}
