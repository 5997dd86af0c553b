package com.garravan.irt.common.model;

import com.garravan.irt.common.model.ctt.tag.TagScope;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A tag given to tracked objects (by a tagging rule, naming convention rules or a user).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"name", "tagScope"})
public class Tag extends AbstractEntity {

    private String organizationId;
    private String name;
    private String description;
    private boolean technical;
    private TagScope tagScope;
    private Date creationDate;
    private String createdBy;
}
