package com.garravan.irt.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.LandscapeShortInfo;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.LandscapeDao;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Landscapes with their stages and the links between binary landscapes, stored and queried through LandscapeMapper.
 */
@IrtTestContext
class LandscapeMapperTest {

    @Autowired
    private LandscapeMapper mapper;

    @Autowired
    private LandscapeDao landscapeDao;

    @Value("${organization.default.id}")
    private String organizationId;

    private final String agentId = UUID.randomUUID().toString();
    private final String virtualAgentId = UUID.randomUUID().toString();

    @Test
    void queriesFindTheLandscapesTheyDeclare() {
        Date now = new Date();
        Landscape cpi = insert("CPI landscape", Platform.CPI, DateUtils.addHours(now, -1));
        LandscapeItem development = addItem(cpi, agentId, 0, false, null, false);
        LandscapeItem quality = addItem(cpi, virtualAgentId, 1, true, "QA", true);
        Landscape pro = insert("PRO landscape", Platform.PRO, null);
        addItem(pro, agentId, 0, false, null, false);

        Landscape stored = mapper.getByIdAndOrganizationId(cpi.getId(), organizationId);
        assertEquals("CPI landscape", stored.getName());
        assertEquals(List.of(development.getId(), quality.getId()),
            stored.getLandscapeItems().stream().map(LandscapeItem::getId).collect(Collectors.toList()));
        LandscapeItem storedQuality = stored.getLandscapeItems().get(1);
        assertTrue(storedQuality.isVirtual() && storedQuality.isApprovalRequired());
        assertEquals("QA", storedQuality.getSystemDescription());
        assertNull(mapper.getByIdAndOrganizationId(cpi.getId(), UUID.randomUUID().toString()));

        List<Landscape> proLandscapes = landscapeDao.searchByCriteria(
            LandscapeSearchCriteria.builder(organizationId).platforms(List.of(Platform.PRO)).build(), false);
        assertTrue(ids(proLandscapes).contains(pro.getId()));
        assertFalse(ids(proLandscapes).contains(cpi.getId()));
        assertTrue(ids(landscapeDao.searchByCriteria(LandscapeSearchCriteria.builder(organizationId).build(), false))
            .containsAll(Set.of(cpi.getId(), pro.getId())));

        Set<String> requiringApproval = ids(mapper.selectLandscapesThatRequireApprovalWithLandscapeItemsByOrganizationId(organizationId));
        assertTrue(requiringApproval.contains(cpi.getId()));
        assertFalse(requiringApproval.contains(pro.getId()));

        assertEquals(Set.of(cpi.getId(), pro.getId()), Set.copyOf(mapper.selectLandscapeIdsByAgentIdAndOrganizationId(organizationId, agentId)));
        // a virtual stage matches only objects whose name holds its system description
        assertEquals(Set.of(cpi.getId()), shortIds(mapper.selectMatchingLandscapeLinksByIntegrationObjectNameAndAgentId("Orders_QA", virtualAgentId)));
        assertTrue(mapper.selectMatchingLandscapeLinksByIntegrationObjectNameAndAgentId("Orders_PRD", virtualAgentId).isEmpty());
        assertEquals(Set.of(cpi.getId(), pro.getId()), shortIds(mapper.selectMatchingLandscapeLinksByIntegrationObjectNameAndAgentId("Orders", agentId)));

        // the scheduled import asks from now back to the longest delay
        assertTrue(ids(landscapeDao.getLandscapesForScheduledImportInRange(now, DateUtils.addHours(now, -2), organizationId, false)).contains(cpi.getId()));
        assertFalse(ids(landscapeDao.getLandscapesForScheduledImportInRange(now, DateUtils.addMinutes(now, -30), organizationId, false)).contains(cpi.getId()));
    }

    @Test
    void landscapesTheirStagesAndLinksAreChanged() {
        Landscape first = insert("First", Platform.CPI, null);
        LandscapeItem stage = addItem(first, agentId, 0, false, null, true);
        Landscape second = insert("Second", Platform.CPI, null);
        Landscape third = insert("Third", Platform.CPI, null);

        first.setName("First (renamed)");
        first.setCompositeLandscapeId(third.getId());
        assertEquals(1, landscapeDao.update(first, false));
        assertEquals(third.getId(), mapper.getByIdAndOrganizationId(first.getId(), organizationId).getCompositeLandscapeId());
        stage.setApprovalRequired(false);
        stage.setSystemDescription("DEV");
        mapper.updateLandscapeItem(stage);
        assertEquals("DEV", mapper.getByIdAndOrganizationId(first.getId(), organizationId).getLandscapeItems().get(0).getSystemDescription());
        assertFalse(ids(mapper.selectLandscapesThatRequireApprovalWithLandscapeItemsByOrganizationId(organizationId)).contains(first.getId()));
        mapper.deleteLandscapeItemById(stage.getId());
        assertTrue(mapper.getByIdAndOrganizationId(first.getId(), organizationId).getLandscapeItems().isEmpty());

        mapper.addBinaryLandscapeLink(first.getId(), second.getId());
        mapper.addBinaryLandscapeLink(second.getId(), third.getId());
        assertEquals(Set.of(second.getId()), ids(mapper.selectSuccessors(first.getId())));
        assertEquals(Set.of(second.getId()), ids(mapper.selectPredecessors(third.getId())));
        assertEquals(Set.of(first.getId()), mapper.selectPredecessorIds(second.getId()));
        assertEquals(1, mapper.deleteBinaryLandscapeLink(first.getId(), second.getId()));
        assertTrue(mapper.selectSuccessors(first.getId()).isEmpty());
        assertEquals(1, mapper.deleteBinaryLandscapeLinksById(second.getId()));
        assertTrue(mapper.selectPredecessorIds(third.getId()).isEmpty());

        addItem(second, agentId, 0, false, null, false);
        assertEquals(1, mapper.deleteById(second.getId()));
        assertNull(mapper.getByIdAndOrganizationId(second.getId(), organizationId));
    }

    private Landscape insert(String name, Platform platform, Date scheduledTransportsExecutionTime) {
        Landscape landscape = new Landscape();
        landscape.setOrganizationId(organizationId);
        landscape.setName(name);
        landscape.setPlatform(platform);
        landscape.setScheduledTransportsExecutionTime(scheduledTransportsExecutionTime);
        mapper.insert(landscape);
        return landscape;
    }

    private LandscapeItem addItem(Landscape landscape, String agentId, int orderNumber, boolean virtual, String systemDescription, boolean approvalRequired) {
        LandscapeItem item = new LandscapeItem();
        item.setLandscapeId(landscape.getId());
        item.setAgentId(agentId);
        item.setOrderNumber(orderNumber);
        item.setVirtual(virtual);
        item.setSystemDescription(systemDescription);
        item.setApprovalRequired(approvalRequired);
        mapper.addLandscapeItem(item);
        return item;
    }

    private static Set<String> ids(Collection<Landscape> landscapes) {
        return landscapes.stream().map(Landscape::getId).collect(Collectors.toSet());
    }

    private static Set<String> shortIds(Collection<LandscapeShortInfo> landscapes) {
        return landscapes.stream().map(LandscapeShortInfo::getId).collect(Collectors.toSet());
    }
}
