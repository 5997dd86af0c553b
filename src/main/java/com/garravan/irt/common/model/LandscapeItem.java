package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One stage of a {@link Landscape}: the system objects are transported to. A virtual item shares its agent's system
 * with other stages, so its objects are told apart by the item's system description in their names.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class LandscapeItem extends AbstractEntity {

    private String landscapeId;
    private String agentId;
    private String agentSystemId;
    private String systemDescription;
    private int orderNumber;
    private boolean virtual;
    /** transports are imported into this stage only when approved */
    private boolean approvalRequired;
}
