package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TagSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> tagIds;
    private String name;

    public TagSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
