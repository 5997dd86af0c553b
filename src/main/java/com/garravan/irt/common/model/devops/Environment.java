package com.garravan.irt.common.model.devops;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One system of a composite landscape, in transport order: its agent's system id and its description.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Environment {

    private String systemId;
    private String systemDescription;
}
