package com.garravan.irt.monitoring.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.monitoring.PostProcessingStatus;
import com.garravan.irt.dao.exception.ApplicationDaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The monitored messages' filter: text parameters matched by parts, sorts kept only where the agent's platform has the
 * column, newest messages first by default.
 */
class MonitoredMessageFilterTest {

    private static List<String> sortColumns(MonitoredMessageFilter filter) {
        return filter.getSortEntities().stream()
            .map(sortEntity -> sortEntity.getColumnName() + " " + sortEntity.getSortDirection())
            .collect(Collectors.toList());
    }

    private static MonitoredMessageFilter filterSortedBy(String... columnNames) {
        List<SortEntity> sortEntities = new ArrayList<>();
        for (String columnName : columnNames) {
            sortEntities.add(new SortEntity(columnName, SortEntity.SortDirection.ASC));
        }
        return new MonitoredMessageFilter("org-1", sortEntities, 50, 0, "proc", " Order ", null, "FAIL", null, null, null, null,
            null, null, null, "msg-1", null, null, null, "CPI-DEV", null, null, "agent-1", null, null);
    }

    @Test
    void aFilterIsWrappedAndSortedForTheAgentsPlatform() {
        MonitoredMessageFilter filter = filterSortedBy("SENDER", "SCENARIO_ID");
        filter.validateSortEntitiesColumnNames();
        filter.wrapParams();

        assertEquals(Arrays.asList(PostProcessingStatus.IN_PROCESS, PostProcessingStatus.PROCESSED), filter.getPostProcessingStatuses());
        assertEquals("%Order%", filter.getIntegrationObjectTitle());
        assertEquals("%FAIL%", filter.getStatus());
        assertEquals("%msg-1%", filter.getMessageId());
        assertEquals("%CPI-DEV%", filter.getSender());
        assertNull(filter.getScenarioId());
        assertEquals("agent-1", filter.getAgentId());

        filter.eraseRedundantSortsAndAddDefaultSortsIfNecessary(Platform.CPI);
        assertEquals(Arrays.asList("SENDER ASC", "REGISTRATION_DATE DESC"), sortColumns(filter));

        MonitoredMessageFilter proFilter = filterSortedBy("SENDER", "SCENARIO_ID", "REGISTRATION_DATE");
        proFilter.eraseRedundantSortsAndAddDefaultSortsIfNecessary(Platform.PRO);
        assertEquals(Arrays.asList("SCENARIO_ID ASC", "REGISTRATION_DATE ASC"), sortColumns(proFilter));
    }

    @Test
    void unknownColumnsPlatformsAndNoPostProcessingStatus() {
        assertThrows(ApplicationDaoException.class, () -> filterSortedBy("PAYLOAD").validateSortEntitiesColumnNames());
        ApplicationDaoException unexpectedPlatform = assertThrows(ApplicationDaoException.class,
            () -> filterSortedBy("SENDER").eraseRedundantSortsAndAddDefaultSortsIfNecessary(Platform.API_MANAGEMENT));
        assertEquals("Unexpected Agent Platform type: API_MANAGEMENT", unexpectedPlatform.getMessage());

        MonitoredMessageFilter withoutStatus = new MonitoredMessageFilter("org-1");
        withoutStatus.wrapParams();
        assertNull(withoutStatus.getPostProcessingStatuses());
        assertEquals(Collections.singletonList(PostProcessingStatus.IGNORED), PostProcessingStatus.convertFromPartOfName("ign"));
    }

    @Test
    void aCopiedMonitorCriteriaKeepsOrganizationAndSelection() {
        IntegrationObjectMonitorSearchCriteria criteria = new IntegrationObjectMonitorSearchCriteria("org-1");
        criteria.setAgentId("agent-1");
        criteria.setIds(Arrays.asList("m-1", "m-2"));

        IntegrationObjectMonitorSearchCriteria copy = IntegrationObjectMonitorSearchCriteria.copyIntegrationObjectMonitorSearchCriteria(criteria);
        copy.setIds(Collections.singletonList("m-3"));

        assertEquals("org-1", copy.getOrganizationId());
        assertEquals("agent-1", copy.getAgentId());
        assertEquals(Arrays.asList("m-1", "m-2"), criteria.getIds());
    }
}
