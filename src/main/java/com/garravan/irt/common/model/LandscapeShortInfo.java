package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A landscape by id and name, as links to it show it.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class LandscapeShortInfo {

    private String id;
    private String name;
}
