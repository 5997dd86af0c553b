package com.garravan.irt.common.dto.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TransportFilter;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.enumeration.TransportType;
import com.garravan.irt.dao.exception.ApplicationDaoException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * The transport list's filter: the request the UI sends, turned into the filter the transport query reads.
 */
class TransportFilterRequestTest {

    private final ObjectMapper objectMapper = Jackson2ObjectMapperBuilder.json().build();

    private TransportFilter filterFrom(String json) throws Exception {
        return TransportFilterRequest.toTransportFilter(objectMapper.readValue(json, TransportFilterRequest.class), "org-1");
    }

    @Test
    void aRequestBecomesAWrappedTransportFilter() throws Exception {
        TransportFilter filter = filterFrom("{\"sortEntities\":[{\"columnName\":\"STATUS\",\"sortDirection\":\"ASC\"}],"
            + "\"countOfObjectsOnPage\":20,\"countOfSkippedObjects\":40,"
            + "\"TECHNICAL_TRANSPORT_ID\":\" T-1 \",\"STATUS\":\"in prog\",\"PLATFORM\":\"cpi\",\"TRANSPORT_TYPE\":\"cts\","
            + "\"ACTIVE\":\"tr\",\"VALID\":\"FAL\",\"SCHEDULED\":\"maybe\",\"IMPORTED_BY\":\"Jane\",\"LANDSCAPE_NAME\":\"\"}");

        assertEquals("org-1", filter.getOrganizationId());
        assertEquals(20, filter.getCountOfObjectsOnPage());
        assertEquals(40, filter.getCountOfSkippedObjects());
        assertEquals("STATUS", filter.getSortEntities().get(0).getColumnName());
        assertEquals(SortEntity.SortDirection.ASC, filter.getSortEntities().get(0).getSortDirection());
        filter.validateSortEntitiesColumnNames();

        filter.wrapTransportParams(Map.of("u-42", "Jane Doe", "u-7", "John Roe"));

        assertEquals("%T-1%", filter.getTechnicalTransportId());
        assertEquals(Collections.singletonList(TransportStatus.IN_PROGRESS), filter.getTransportStatuses());
        assertEquals(Collections.singletonList(Platform.CPI), filter.getPlatforms());
        assertEquals(Collections.singletonList(TransportType.CTS_TRANSPORT), filter.getTransportTypes());
        assertEquals(Boolean.TRUE, filter.getActive());
        assertEquals(Boolean.FALSE, filter.getValid());
        assertNull(filter.getScheduled());
        // the user name typed is replaced by the id of the user it matches, as a LIKE pattern
        assertEquals("u-42", StringUtils.strip(filter.getImportedBy(), "%"));
        assertEquals("", filter.getLandscapeName());
        assertNull(filter.getName());
    }

    @Test
    void partialNamesSelectEveryMatchingValueAndBlankOnesNone() throws Exception {
        TransportFilter filter = filterFrom("{\"STATUS\":\"imported\",\"PLATFORM\":\"p\",\"TRANSPORT_TYPE\":\"  \",\"IMPORTED_BY\":\"nobody\"}");
        filter.wrapTransportParams(Map.of("u-42", "Jane Doe"));

        assertEquals(Arrays.asList(TransportStatus.IMPORTED, TransportStatus.PARTIALLY_IMPORTED), filter.getTransportStatuses());
        assertEquals(Arrays.asList(Platform.CPI, Platform.PRO, Platform.API_MANAGEMENT), filter.getPlatforms());
        assertNull(filter.getTransportTypes());
        assertEquals("%nobody%", filter.getImportedBy());

        TransportFilter unknownColumn = filterFrom("{\"sortEntities\":[{\"columnName\":\"PASSWORD\",\"sortDirection\":\"ASC\"}]}");
        ApplicationDaoException refused = assertThrows(ApplicationDaoException.class, unknownColumn::validateSortEntitiesColumnNames);
        assertEquals("Column name PASSWORD is incorrect", refused.getMessage());
    }
}
