package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.Platform;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class LandscapeSearchCriteria extends AbstractEntitySearchCriteria {

    private List<Platform> platforms;

    @Builder
    private LandscapeSearchCriteria(String organizationId, List<Platform> platforms) {
        super(organizationId);
        this.platforms = platforms;
    }

    public static LandscapeSearchCriteriaBuilder builder(String organizationId) {
        return new LandscapeSearchCriteriaBuilder().organizationId(organizationId);
    }
}
