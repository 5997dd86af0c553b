package com.garravan.irt.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.dto.criteria.TrackedObjectPagePaginationSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.TrackedObjectUniqueKey;
import com.garravan.irt.common.model.ctt.TrackedObjectDuplicate;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.projection.TrackedObjectProjectionWithAllForeignKeys;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Tracked object versions, their links and unique keys, stored and queried through TrackedObjectsMapper (and
 * TrackedObjectDao, as the services call it) on the running application's database.
 */
@IrtTestContext
class TrackedObjectsMapperTest {

    @Autowired
    private TrackedObjectsMapper mapper;

    @Autowired
    private TrackedObjectDao trackedObjectDao;

    @Autowired
    private BlobStoreEntryDao blobStoreEntryDao;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${organization.default.id}")
    private String organizationId;

    private final String agentId = UUID.randomUUID().toString();

    @Test
    void queriesFindTheVersionsTheyDeclare() {
        int activeVersionsBefore = mapper.countOfAllActiveVersionsByRegistryType(organizationId, RegistryType.CPI);
        int activeObjectsBefore = mapper.countOfAllActiveDifferentObjectsByRegistryType(organizationId, RegistryType.CPI);

        TrackedObject iflowV1 = insert(TrackedObjectType.CPI_IFLOW, "Orders", null);
        TrackedObject iflowV2 = insert(TrackedObjectType.CPI_IFLOW, "Orders", iflowV1);
        TrackedObject duplicate = insert(TrackedObjectType.CPI_IFLOW, "Orders", null);
        TrackedObject scripts = insert(TrackedObjectType.SCRIPT_COLLECTION, "Scripts", null);
        TrackedObject deletedMapping = insert(TrackedObjectType.VALUE_MAPPING, "Codes", null);
        mapper.markDeleted(List.of(deletedMapping.getId()));
        TrackedObject oldMessageMapping = insert(TrackedObjectType.MESSAGE_MAPPING, "MM_Orders", null);
        insert(TrackedObjectType.MESSAGE_MAPPING, "MM_Orders", oldMessageMapping);

        assertEquals(activeVersionsBefore + 4, mapper.countOfAllActiveVersionsByRegistryType(organizationId, RegistryType.CPI));
        assertEquals(activeObjectsBefore + 3, mapper.countOfAllActiveDifferentObjectsByRegistryType(organizationId, RegistryType.CPI));

        TrackedObjectSearchCriteria latestIflows = new TrackedObjectSearchCriteria(organizationId);
        latestIflows.setAgentId(agentId);
        latestIflows.setObjectTypes(List.of(TrackedObjectType.CPI_IFLOW));
        latestIflows.setIsLastObjects(true);
        assertEquals(Set.of(iflowV2.getId(), duplicate.getId()), ids(trackedObjectDao.searchByCriteria(latestIflows, false)));

        // more ids than one query takes: found in parts
        List<String> manyIds = new ArrayList<>();
        for (int i = 0; i < 2500; i++) {
            manyIds.add(UUID.randomUUID().toString());
        }
        manyIds.add(iflowV1.getId());
        TrackedObjectSearchCriteria byIds = new TrackedObjectSearchCriteria(organizationId);
        byIds.setTrackedObjectIds(manyIds);
        byIds.setIsLastObjects(false);
        assertEquals(Set.of(iflowV1.getId()), ids(trackedObjectDao.searchByCriteria(byIds)));
        assertEquals(2501, byIds.getTrackedObjectIds().size());
        byIds.setTrackedObjectIds(List.of());
        assertTrue(trackedObjectDao.searchByCriteria(byIds).isEmpty());

        TrackedObjectPagePaginationSearchCriteria page = TrackedObjectPagePaginationSearchCriteria.builder(organizationId)
            .agentIds(List.of(agentId)).trackedObjectTypes(List.of(TrackedObjectType.CPI_IFLOW)).isLastObjects(true).isDeleted(false)
            .countOfObjectsOnPage(1).build();
        assertEquals(2, trackedObjectDao.getCountOfObjects(page, false));
        List<TrackedObject> firstPage = trackedObjectDao.getObjectsOnPage(page, false);
        page.setCountOfSkippedObjects(1);
        List<TrackedObject> secondPage = trackedObjectDao.getObjectsOnPage(page, false);
        assertEquals(Set.of(iflowV2.getId(), duplicate.getId()), ids(List.of(firstPage.get(0), secondPage.get(0))));
        page.setCountOfSkippedObjects(2);
        assertTrue(trackedObjectDao.getObjectsOnPage(page, false).isEmpty());

        TrackedObjectSearchCriteria byId = new TrackedObjectSearchCriteria(organizationId);
        byId.setTrackedObjectIds(List.of(iflowV2.getId()));
        TrackedObjectProjectionWithAllForeignKeys projection = mapper.searchTrackedObjectProjectionWithAllForeignKeysByCriteria(byId).get(0);
        assertEquals(iflowV1.getId(), projection.getPreviousVersionId());
        assertEquals(iflowV2.getPayloadId(), projection.getPayloadId());
        assertEquals(organizationId, projection.getOrganizationId());

        assertEquals(Set.of(iflowV1.getGroupId(), scripts.getGroupId()),
            Set.copyOf(mapper.getGroupIdsByObjectIds(List.of(iflowV1.getId(), iflowV2.getId(), scripts.getId()))));
        assertEquals(Set.of(scripts.getId()), ids(mapper.selectSharedResourceForSynchronization(
            organizationId, agentId, List.of(TrackedObjectType.SCRIPT_COLLECTION, TrackedObjectType.VALUE_MAPPING))));
        assertEquals(Set.of(iflowV1.getId()), ids(mapper.getTrackedObjectsByPayloadIds(organizationId, List.of(iflowV1.getPayloadId()))));
        assertEquals(List.of("SWC MM_Orders 2"), mapper.getSwcNames(organizationId, RegistryType.REPOSITORY, agentId));

        assertEquals(Set.of(iflowV1.getId(), iflowV2.getId()), ids(mapper.getExcludingGroupList(organizationId, RegistryType.CPI,
            TrackedObjectType.CPI_IFLOW, List.of(agentId), List.of(iflowV1.getId()), List.of(duplicate.getGroupId()), null)));

        List<TrackedObjectDuplicate> duplicates = mapper.selectDuplicates(organizationId).stream()
            .filter(candidate -> agentId.equals(candidate.getAgentId())).collect(Collectors.toList());
        assertEquals(1, duplicates.size());
        assertEquals(TrackedObjectType.CPI_IFLOW, duplicates.get(0).getObjectType());
        assertEquals("Orders", duplicates.get(0).getName());
        assertEquals(2, duplicates.get(0).getCountOfGroups());

        assertEquals("Scripts", mapper.getTrackedObjectShortInfoListByIds(List.of(scripts.getId())).get(0).getName());

        String tagId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO tag (id, organization_id, name, technical, tag_scope) VALUES (?, ?, ?, FALSE, 'TAGGING_RULE')",
            tagId, organizationId, "Tag " + tagId);
        jdbcTemplate.update("INSERT INTO tag_to_tracked_object_group_link (tag_id, tracked_object_group_id) VALUES (?, ?)", tagId, scripts.getGroupId());
        assertEquals(Set.of(iflowV2.getId(), duplicate.getId()), mapper.getUnTaggedObjectsByAgentAndObjectTypes(organizationId,
            Set.of(TrackedObjectType.CPI_IFLOW, TrackedObjectType.SCRIPT_COLLECTION), agentId).stream().map(TrackedObjectShortInfo::getId).collect(Collectors.toSet()));

        String ticketId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO ticket (id, organization_id, technical_ticket_id) VALUES (?, ?, ?)", ticketId, organizationId, ticketId);
        jdbcTemplate.update("INSERT INTO ticket_to_tracked_object_link (ticket_id, tracked_object_id) VALUES (?, ?)", ticketId, iflowV2.getId());
        assertEquals(Set.of(iflowV2.getId()), ids(mapper.getByTicketId(ticketId)));
        assertEquals(List.of(iflowV2.getId()), mapper.getIdsByTicketIdAndOrganizationId(ticketId, organizationId));
        assertTrue(mapper.getIdsByTicketIdAndOrganizationId(ticketId, UUID.randomUUID().toString()).isEmpty());
        // DaoWrappersTest counts all tickets of the organization
        jdbcTemplate.update("DELETE FROM ticket_to_tracked_object_link WHERE ticket_id = ?", ticketId);
        jdbcTemplate.update("DELETE FROM ticket WHERE id = ?", ticketId);
    }

    @Test
    void linksJoinVersionsToTheObjectsTheyUse() {
        TrackedObject oldIflow = insert(TrackedObjectType.CPI_IFLOW, "Invoices", null);
        TrackedObject iflow = insert(TrackedObjectType.CPI_IFLOW, "Invoices", oldIflow);
        TrackedObject scripts = insert(TrackedObjectType.SCRIPT_COLLECTION, "Scripts", null);
        TrackedObject codes = insert(TrackedObjectType.VALUE_MAPPING, "Codes", null);
        link(iflow, scripts);
        link(iflow, codes);
        link(oldIflow, scripts);

        assertTrue(mapper.isLinkToTrackedObjectExists(new TrackedObjectToTrackedObjectLink(iflow.getId(), scripts.getId())));
        assertFalse(mapper.isLinkToTrackedObjectExists(new TrackedObjectToTrackedObjectLink(scripts.getId(), iflow.getId())));

        List<TrackedObjectToTrackedObjectLink> byParent = trackedObjectDao.getTrackedObjectToTrackedObjectLinksByParentIds(List.of(iflow.getId()), false);
        assertEquals(Set.of(scripts.getId(), codes.getId()), values(byParent, TrackedObjectToTrackedObjectLink::getChildId));
        assertEquals(Set.of(TrackedObjectType.SCRIPT_COLLECTION, TrackedObjectType.VALUE_MAPPING),
            values(byParent, TrackedObjectToTrackedObjectLink::getChildObjectType));
        assertEquals(Set.of(TrackedObjectType.CPI_IFLOW), values(byParent, TrackedObjectToTrackedObjectLink::getParentObjectType));
        assertEquals(Set.of(iflow.getId(), oldIflow.getId()), values(
            trackedObjectDao.getTrackedObjectToTrackedObjectLinksByChildIds(List.of(scripts.getId()), false), TrackedObjectToTrackedObjectLink::getParentId));
        assertTrue(trackedObjectDao.getTrackedObjectToTrackedObjectLinksByChildIds(List.of(), false).isEmpty());

        List<TrackedObjectToTrackedObjectLink> parentsWithScripts = mapper.getTrackedObjectLinksByParentIdsAndChildObjectTypes(
            List.of(iflow.getId(), oldIflow.getId()), List.of(TrackedObjectType.SCRIPT_COLLECTION));
        assertEquals(Set.of(iflow.getId(), oldIflow.getId()), values(parentsWithScripts, TrackedObjectToTrackedObjectLink::getParentId));
        assertEquals(Set.of(TrackedObjectType.SCRIPT_COLLECTION), values(parentsWithScripts, TrackedObjectToTrackedObjectLink::getChildObjectType));
        List<TrackedObjectToTrackedObjectLink> iflowParents = mapper.getTrackedObjectLinksByChildIdsAndParentObjectTypes(
            List.of(scripts.getId()), List.of(TrackedObjectType.CPI_IFLOW));
        assertEquals(1, iflowParents.size());
        assertEquals(scripts.getId(), iflowParents.get(0).getChildId());

        assertEquals(Set.of(scripts.getId(), codes.getId()), Set.copyOf(mapper.getAllChildLinksByObjectId(iflow.getId())));
        assertEquals(Set.of(scripts.getId(), codes.getId()), Set.copyOf(mapper.getAllChildLinksByGroupId(iflow.getGroupId())));
        assertEquals(Set.of(iflow.getId(), oldIflow.getId()), Set.copyOf(mapper.getAllParentLinksByObjectId(scripts.getId())));
        assertEquals(Set.of(codes.getId()), ids(mapper.getChildObjectsByIdsAndObjectTypes(List.of(iflow.getId()), List.of(TrackedObjectType.VALUE_MAPPING))));
        assertEquals(Set.of(iflow.getId()), ids(mapper.getExcludingGroupList(organizationId, RegistryType.CPI,
            TrackedObjectType.CPI_IFLOW, List.of(agentId), null, null, Set.of(TrackedObjectType.VALUE_MAPPING.name()))));

        // one link per statement: both are deleted
        assertEquals(2, trackedObjectDao.deleteTrackedObjectLinksUsingCompositeKey(Set.of(
            new TrackedObjectToTrackedObjectLink(iflow.getId(), scripts.getId()),
            new TrackedObjectToTrackedObjectLink(iflow.getId(), codes.getId())), 2, false));
        assertTrue(mapper.getAllChildLinksByObjectId(iflow.getId()).isEmpty());
        assertEquals(1, mapper.deleteTrackedObjectLink(oldIflow.getId(), scripts.getId()));

        link(iflow, scripts);
        link(oldIflow, codes);
        assertEquals(1, mapper.deleteTrackedObjectLinksByChildIds(List.of(scripts.getId())));
        assertEquals(1, mapper.deleteTrackedObjectLinksByParentIds(List.of(oldIflow.getId())));
        assertTrue(mapper.getAllParentLinksByObjectId(codes.getId()).isEmpty());
    }

    @Test
    void versionsAreChangedAndDeleted() {
        TrackedObject version = insert(TrackedObjectType.CPI_IFLOW, "Payments", null);
        version.setDisplayedName("Payments (new)");
        version.setRevision(2);
        version.getDeserializedAdditionalData().setPackageTechnicalName("Finance");
        version.serializeAdditionalData();
        assertEquals(1, trackedObjectDao.update(version));
        TrackedObject stored = mapper.getById(version.getId());
        assertEquals("Payments (new)", stored.getDisplayedName());
        assertEquals(2, stored.getRevision());
        assertEquals("Finance", stored.getDeserializedAdditionalData().getPackageTechnicalName());

        mapper.updateAdditionalDataById(version.getId(), "{\"contentType\":\"text/xml\"}");
        mapper.updatePayloadIdById(version.getId(), "payload-2");
        mapper.markDeleted(List.of(version.getId()));
        stored = mapper.getById(version.getId());
        assertEquals("text/xml", stored.getDeserializedAdditionalData().getContentType());
        assertEquals("payload-2", stored.getPayloadId());
        assertTrue(stored.isDeleted());

        TrackedObject next = insert(TrackedObjectType.CPI_IFLOW, "Payments", version);
        mapper.setNullPreviousVersionIdAndNextVersionId(List.of(version.getId(), next.getId()));
        assertNull(mapper.getById(version.getId()).getNextVersionId());
        assertNull(mapper.getById(next.getId()).getPreviousVersionId());
        assertEquals(2, mapper.deleteByIds(List.of(version.getId(), next.getId())));
        assertNull(trackedObjectDao.getById(version.getId()));

        TrackedObjectUniqueKey uniqueKey = new TrackedObjectUniqueKey(organizationId, agentId, "Payments|CPI_IFLOW", version.getGroupId());
        mapper.insertTrackedObjectUniqueKey(uniqueKey);
        uniqueKey.setGroupId("group-2");
        mapper.updateTrackedObjectUniqueKey(uniqueKey);
        assertEquals("group-2", mapper.selectTrackedObjectUniqueKey(organizationId, agentId, "Payments|CPI_IFLOW").getGroupId());
        mapper.deleteTrackedObjectUniqueKeysByGroupIds(List.of("group-2"));
        assertNull(mapper.selectTrackedObjectUniqueKey(organizationId, agentId, "Payments|CPI_IFLOW"));
    }

    @Test
    void aVersionIsLookedUpByIdAndOrganizationId() {
        TrackedObject version = insert(TrackedObjectType.CPI_IFLOW, "Shipments", null);
        BlobStoreEntry payload = new BlobStoreEntry();
        payload.setId(version.getPayloadId());
        payload.setOrganizationId(organizationId);
        payload.setEntryType(BlobStoreEntryType.TRACKED_OBJECT_PAYLOAD);
        payload.setPayload("<iflow/>".getBytes(StandardCharsets.UTF_8));
        blobStoreEntryDao.insert(payload, false);

        assertEquals(version.getId(), trackedObjectDao.getByIdAndOrganizationId(version.getId(), organizationId).getId());
        assertNull(trackedObjectDao.getByIdAndOrganizationId(version.getId(), UUID.randomUUID().toString()));
        TrackedObject withPayload = trackedObjectDao.getByIdAndOrganizationIdWithPayload(version.getId(), organizationId, false);
        assertEquals("<iflow/>", new String(withPayload.getPayloadEntry().getDecompressedPayload(), StandardCharsets.UTF_8));
    }

    @Test
    void inABatchTransactionEveryCallUsesTheBatchSession() {
        TrackedObject version = newVersion(TrackedObjectType.PACKAGE, "Finance", null);
        TransactionTemplate transaction = new TransactionTemplate(transactionManager);
        transaction.executeWithoutResult(status -> {
            trackedObjectDao.insert(version, true);
            // without a mode of its own the call joins the transaction's batch session, which runs the insert first
            assertNotNull(trackedObjectDao.getById(version.getId()));
            version.setDisplayedName("Finance package");
            trackedObjectDao.update(version);
        });
        assertEquals("Finance package", trackedObjectDao.getById(version.getId(), false).getDisplayedName());
    }

    private TrackedObject insert(TrackedObjectType objectType, String name, TrackedObject previousVersion) {
        TrackedObject version = newVersion(objectType, name, previousVersion);
        trackedObjectDao.insert(version, false);
        if (previousVersion != null) {
            previousVersion.setNextVersionId(version.getId());
            trackedObjectDao.update(previousVersion, false);
        }
        return version;
    }

    private TrackedObject newVersion(TrackedObjectType objectType, String name, TrackedObject previousVersion) {
        TrackedObject version = new TrackedObject();
        version.setOrganizationId(organizationId);
        version.setAgentId(agentId);
        version.setObjectType(objectType);
        version.setRegistryType(objectType.registryType());
        version.setName(name);
        version.setGroupId(previousVersion == null ? UUID.randomUUID().toString() : previousVersion.getGroupId());
        version.setPreviousVersionId(previousVersion == null ? null : previousVersion.getId());
        version.setSwcName(objectType.registryType() == RegistryType.REPOSITORY ? "SWC " + name + " " + (previousVersion == null ? 1 : 2) : null);
        version.setPayloadId(UUID.randomUUID().toString());
        version.setCreationDate(new Date());
        return version;
    }

    private void link(TrackedObject parent, TrackedObject child) {
        TrackedObjectToTrackedObjectLink link = new TrackedObjectToTrackedObjectLink(parent.getId(), child.getId());
        link.setCreationDate(new Date());
        trackedObjectDao.addLinkToTrackedObject(link, false);
    }

    private static Set<String> ids(Collection<TrackedObject> trackedObjects) {
        return values(trackedObjects, TrackedObject::getId);
    }

    private static <T, V> Set<V> values(Collection<T> items, Function<T, V> getter) {
        return items.stream().map(getter).collect(Collectors.toSet());
    }
}
