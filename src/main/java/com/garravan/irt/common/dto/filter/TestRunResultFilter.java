package com.garravan.irt.common.dto.filter;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One page of the results of a test run.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TestRunResultFilter extends AbstractFilter {

    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "STATUS",
        "CREATION_DATE"
    );

    private String testRunId;

    public TestRunResultFilter(String organizationId) {
        super(organizationId);
    }

    @Override
    public void wrapParams() {
        // no text parameters to match by parts
    }

    @Override
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
