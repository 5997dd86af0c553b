package com.garravan.irt.common.model.transport;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A receiver interface of a PI scenario (with its condition, in PI form, and mapping) as an iFlow takes it over.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class InterfaceProjectionConfig implements Serializable {

    private String name;
    private String condition;
    private String mapping;
    private boolean excluded;
    private boolean ignored;
}
