package com.garravan.irt.common.model.monitoring;

import com.garravan.irt.common.model.enumeration.EnumLookup;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum PostProcessingStatus {
    NEW,
    IN_PROCESS,
    PROCESSED,
    IGNORED;

    /**
     * @return the statuses whose name contains the given part (ignoring case), or null when no part is given
     */
    public static List<PostProcessingStatus> convertFromPartOfName(String partOfName) {
        return StringUtils.isBlank(partOfName) ? null : EnumLookup.filterByPartialName(values(), partOfName);
    }
}
