package com.garravan.irt.common.model.util;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A message mapping an integration object uses: its name, namespace and software component.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class MessageMappingObject implements Serializable {

    private String name;
    private String namespace;
    private String swcGuid;
}
