package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A tenant of the application; every stored record belongs to one. Only active ones are processed by background jobs.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class Organization extends AbstractEntity {

    private String name;
    private boolean active;
}
