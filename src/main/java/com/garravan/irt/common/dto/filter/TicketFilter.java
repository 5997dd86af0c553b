package com.garravan.irt.common.dto.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.ToString;

/**
 * One page of an organization's tickets, sorted by the allowed columns; newest first where no order is asked for.
 */
@ToString(callSuper = true)
public class TicketFilter extends AbstractFilter {

    private static final String CREATION_DATE = "CREATION_DATE";

    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "TECHNICAL_TICKET_ID",
        "NAME",
        "TYPE",
        "STATUS",
        CREATION_DATE
    );

    public TicketFilter(String organizationId) {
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

    public void addDefaultSortsIfNecessary() {
        if (sortEntities.stream().noneMatch(sortEntity -> CREATION_DATE.equals(sortEntity.getColumnName()))) {
            sortEntities = new ArrayList<>(sortEntities);
            sortEntities.add(new SortEntity(CREATION_DATE, SortEntity.SortDirection.DESC));
        }
    }
}
