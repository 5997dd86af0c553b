package com.garravan.irt.common.dto.filter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The message runs of a test run, optionally of one run status.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class MessageRunFilter extends AbstractFilter {

    private String testRunId;
    private String runStatus;

    public MessageRunFilter(String organizationId) {
        super(organizationId);
    }

    @Override
    public void wrapParams() {
        // no text parameters to match by parts
    }

    @Override
    public List<String> getPossibleColumnNames() {
        return COMMON_POSSIBLE_COLUMN_NAMES;
    }
}
