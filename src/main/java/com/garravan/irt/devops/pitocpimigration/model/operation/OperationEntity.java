package com.garravan.irt.devops.pitocpimigration.model.operation;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An operation of a PI service interface with the message type of its request.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class OperationEntity {

    private String name;
    private String requestMessageTypeName;
}
