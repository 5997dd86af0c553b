package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A message mapping step of an operation mapping.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class MessageMappingEntity extends MappingProgram {

    private String namespace;
}
