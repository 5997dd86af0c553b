package com.garravan.irt.common.dto.criteria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TestCaseFilter;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * DAOs query long id lists in parts through copies and builders of the criteria: each part stays in the criteria's
 * organization and keeps its other conditions.
 */
class PartialQueryCriteriaTest {

    @Test
    void copiesAndBuildersKeepTheOrganizationAndTheOtherConditions() {
        TrackedObjectNameMappingSearchCriteria nameMappings = TrackedObjectNameMappingSearchCriteria.builder()
            .organizationId("org-1").objectNames(Collections.singletonList("OrderFlow")).build();
        TrackedObjectNameMappingSearchCriteria nameMappingsPart = nameMappings.toBuilder().build();
        nameMappingsPart.setTrackedObjectGroupIds(Collections.singletonList("g-1"));
        assertEquals("org-1", nameMappingsPart.getOrganizationId());
        assertEquals(Collections.singletonList("OrderFlow"), nameMappingsPart.getObjectNames());

        TicketSearchCriteria tickets = new TicketSearchCriteria("org-1");
        tickets.setReleaseIds(Collections.singletonList("r-1"));
        tickets.setTicketIds(Arrays.asList("t-1", "t-2"));
        TicketSearchCriteria ticketsPart = TicketSearchCriteria.copyTicketSearchCriteria(tickets);
        ticketsPart.setTicketIds(Collections.singletonList("t-2"));
        assertEquals("org-1", ticketsPart.getOrganizationId());
        assertEquals(Collections.singletonList("r-1"), ticketsPart.getReleaseIds());
        assertEquals(Arrays.asList("t-1", "t-2"), tickets.getTicketIds());

        TestCaseFilter testCases = new TestCaseFilter("org-1");
        testCases.setSortEntities(Collections.singletonList(new SortEntity("NAME", SortEntity.SortDirection.DESC)));
        testCases.setCountOfObjectsOnPage(25);
        testCases.setTestSuiteIds(Collections.singletonList("s-1"));
        TestCaseFilter testCasesPart = TestCaseFilter.copyTestCaseFilter(testCases);
        assertEquals("org-1", testCasesPart.getOrganizationId());
        assertEquals(25, testCasesPart.getCountOfObjectsOnPage());
        assertEquals("NAME", testCasesPart.getSortEntities().get(0).getColumnName());
        assertEquals(Collections.singletonList("s-1"), testCasesPart.getTestSuiteIds());

        assertEquals("org-1", LandscapeSearchCriteria.builder("org-1").platforms(Collections.singletonList(Platform.CPI)).build().getOrganizationId());
        TrackedObjectPagePaginationSearchCriteria page = TrackedObjectPagePaginationSearchCriteria.builder("org-1")
            .isLastObjects(true).trackedObjectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW)).countOfObjectsOnPage(1000).build();
        assertEquals("org-1", page.getOrganizationId());
        assertEquals(1000, page.getCountOfObjectsOnPage());
    }
}
