package com.garravan.irt.pro.ejbclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.ejbclient.dto.ChangeListDataWithObjects;
import com.garravan.irt.pro.ejbclient.dto.ProTransport;
import com.garravan.irt.pro.exception.ProApiException;
import com.garravan.irt.pro.exception.RemoteEjbAccessException;
import com.garravan.irt.pro.simplequery.ProSimpleQueryClient;
import com.garravan.irt.pro.simplequery.dto.IntegrationDirectoryFolder;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.naming.AuthenticationException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.pi.ejb.PiEjbServer;

/**
 * The PI/PO EJB clients against the stand-in PI server behind the P4 JNDI context factory
 */
class EjbClientsTest {

    static final RegistryType DIRECTORY = RegistryType.INTEGRATION_DIRECTORY;
    static final RegistryType REPOSITORY = RegistryType.REPOSITORY;

    PiEjbServer server;
    Agent agent;
    Agent otherAgent;
    GUID swc;
    XiReference channel;
    XiReference ico;
    XiReference serviceInterface;

    final ObjectAccessBeanClient objectAccess = new ObjectAccessBeanClient();
    final ChangeListMgmtBeanClient changeLists = new ChangeListMgmtBeanClient();
    final ProSimpleQueryClient simpleQuery = mock(ProSimpleQueryClient.class);
    final TransportServiceBeanClient transports = new TransportServiceBeanClient(objectAccess, simpleQuery, 12);

    @BeforeEach
    void startServer() throws Exception {
        server = PiEjbServer.start("pi-user", "secret");
        server.addUser("other", "secret2");
        agent = agent(server, "PI-User", "secret");
        otherAgent = agent(server, "other", "secret2");
        swc = GUID.parseHexGUID("3f38b2400b9e11ea9c7ad8e2ac130e0f");
        channel = server.getDirectory().putObject(XiTypeId.CHANNEL, null, "<channel>v1</channel>", "", "BC_Shop", "CC_Order");
        ico = server.getDirectory().putObject(XiTypeId.ALL_IN_ONE, null, "<ico/>", "", "BC_Shop", "SI_Order", "urn:shop", "", "BC_ERP");
        serviceInterface = server.getRepository().putObject(XiTypeId.SERVICE_INTERFACE, swc, "<si/>", "SI_Order", "urn:shop");
    }

    @AfterEach
    void stopServer() throws Exception {
        server.close();
    }

    static Agent agent(PiEjbServer pi, String user, String password) {
        Agent piAgent = new Agent();
        piAgent.setSystemId("PO1");
        piAgent.setProtocol(Agent.Protocol.HTTP);
        piAgent.setHost("localhost");
        piAgent.setPort(50000);
        piAgent.setUsername(user);
        piAgent.setPassword(GarravanCipher.create().encrypt(password));
        piAgent.getDeserializedAdditionalData().setJmsPort(String.valueOf(pi.getPort()));
        return piAgent;
    }

    static XiReference directoryReference(XiReference reference) {
        return XiReference.Factory.getInstance(reference.getKey(), VersionContext.Factory.getDirInstance(), null);
    }

    static Set<GUID> objectIds(List<XiReference> references) {
        return references.stream().map(reference -> reference.getKey().getObjectId()).collect(Collectors.toSet());
    }

    @Test
    void readsAndEditsDirectoryAndEsrObjectsByKeyAndType() {
        XiKey channelKey = objectAccess.getXiKey(channel.getKey().getObjectId().toString(), TrackedObjectType.CHANNEL, agent);
        assertArrayEquals(new String[]{"", "BC_Shop", "CC_Order"}, channelKey.getKeyElements());
        XiKey interfaceKey = objectAccess.getXiKey(serviceInterface.getKey().getObjectId().toHexString(), TrackedObjectType.SERVICE_INTERFACE, agent);

        XiObject esrObject = objectAccess.read(
            XiReference.Factory.getInstance(interfaceKey, VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(swc)), null), REPOSITORY, agent
        ).getXiObject();
        assertEquals("<si/>", esrObject.getContent());
        assertEquals(swc, esrObject.getReference().getSwc());

        XiObject active = objectAccess.read(directoryReference(channel), DIRECTORY, agent).getXiObject();
        assertEquals(EVersionState.CLOSED, active.getReference().getVersionSpecifier().getVersionState());

        XiObject opened = objectAccess.edit(active.getReference(), DIRECTORY, agent).getXiObject();
        assertEquals(EVersionState.OPEN, opened.getReference().getVersionSpecifier().getVersionState());
        ChangeListData changeList = changeLists.findOpenChangelistWithObjectByObjectId(channelKey.getObjectId().toHexString(), null, DIRECTORY, agent);
        opened.setContent("<channel>v2</channel>");
        objectAccess.update(opened, changeList.getChangeListID(), DIRECTORY, agent);

        assertEquals("<channel>v1</channel>", objectAccess.read(directoryReference(channel), DIRECTORY, agent).getXiObject().getContent());
        assertEquals("<channel>v2</channel>", objectAccess.read(opened.getReference(), DIRECTORY, agent).getXiObject().getContent());
    }

    @Test
    void refusesWrongPasswordsUnknownObjectsAndTypesOutsideThePiRegistries() {
        String channelId = channel.getKey().getObjectId().toHexString();
        Agent intruder = agent(server, "pi-user", "wrong");
        RemoteEjbAccessException refused = assertThrows(RemoteEjbAccessException.class, () -> objectAccess.getXiKey(channelId, TrackedObjectType.CHANNEL, intruder));
        assertInstanceOf(AuthenticationException.class, ExceptionUtils.getRootCause(refused));

        RemoteEjbAccessException wrongType = assertThrows(RemoteEjbAccessException.class, () -> objectAccess.getXiKey(channelId, TrackedObjectType.ICO, agent));
        assertInstanceOf(NotFoundException.class, ExceptionUtils.getRootCause(wrongType));

        RemoteEjbAccessException noGuid = assertThrows(RemoteEjbAccessException.class, () -> objectAccess.getXiKey("CC_Order", TrackedObjectType.CHANNEL, agent));
        assertInstanceOf(GUIDFormatException.class, ExceptionUtils.getRootCause(noGuid));

        RemoteEjbAccessException cpiType = assertThrows(RemoteEjbAccessException.class, () -> objectAccess.getXiKey(channelId, TrackedObjectType.CPI_IFLOW, agent));
        assertInstanceOf(IllegalArgumentException.class, ExceptionUtils.getRootCause(cpiType));
    }

    @Test
    void objectsOpenInAnotherUsersChangeListAreLockedForEditAndUpdate() {
        objectAccess.edit(channel, DIRECTORY, otherAgent);
        ChangeListData othersChangeList = changeLists.findOpenChangeLists(DIRECTORY, otherAgent).get(0);

        RemoteEjbAccessException locked = assertThrows(RemoteEjbAccessException.class, () -> objectAccess.edit(channel, DIRECTORY, agent));
        assertTrue(locked.getMessage().contains("\"" + othersChangeList.getChangeListID().toHexString() + "\",\"Standard Change List\",\"other\""), locked.getMessage());

        assertThrows(RemoteEjbAccessException.class,
            () -> objectAccess.update(new XiObject(channel, "<channel>mine</channel>"), othersChangeList.getChangeListID(), DIRECTORY, agent));
    }

    @Test
    void changeListsAreCreatedReadSearchedAndActivatedWithTheirObjects() {
        XiObject openedChannel = objectAccess.edit(channel, DIRECTORY, agent).getXiObject();
        objectAccess.edit(ico, DIRECTORY, agent);

        List<ChangeListData> open = changeLists.findOpenChangeLists(DIRECTORY, agent, agent.getUsername());
        assertEquals(1, open.size());
        ChangeListData changeList = open.get(0);
        assertEquals("pi-user", changeList.getOwner());
        String changeListId = changeList.getChangeListID().toHexString();

        ChangeListDataWithObjects withObjects = changeLists.findChangelistById(changeList.getChangeListID().toString(), DIRECTORY, agent);
        assertEquals(2, withObjects.getObjectRefsInChangelist().size());
        Optional<ChangeListDataWithObjects> byName = changeLists.findOpenChangelistWithObjectByObjectName("|BC_Shop|SI_Order|urn:shop||BC_ERP", null, DIRECTORY, agent);
        assertEquals(ico.getKey().getObjectId(), byName.orElseThrow().getObjectRefRequestedInSearch().getKey().getObjectId());
        CommunicationChannelID channelId = new CommunicationChannelID();
        channelId.setPartyID("");
        channelId.setComponentID("BC_Shop");
        channelId.setChannelID("CC_Order");
        assertEquals(List.of(channelId), changeLists.getChannelIdsFromChangeList(agent, changeList));

        openedChannel.setContent("<channel>v2</channel>");
        objectAccess.update(openedChannel, changeList.getChangeListID(), DIRECTORY, agent);
        changeLists.updateChangeListProperties(changeList.getChangeListID(), DIRECTORY, agent, new ChangelistProperties("Order flow", "new receiver"));
        List<IntegrationResult> results = changeLists.submitChangelists(Set.of(changeList.getChangeListID()), DIRECTORY, agent);

        assertEquals(2, results.get(0).getIntegratedObjects().size());
        ChangeListData activated = changeLists.findChangelistByIdWithoutObjects(changeListId, DIRECTORY, agent);
        assertEquals(EChangeListState.CLOSED, activated.getState());
        assertEquals("Order flow", activated.getName());
        assertEquals("new receiver", activated.getDescription());
        assertTrue(changeLists.findOpenChangeLists(DIRECTORY, agent).isEmpty());
        assertEquals("<channel>v2</channel>", objectAccess.read(directoryReference(channel), DIRECTORY, agent).getXiObject().getContent());
    }

    @Test
    void anotherUsersChangeListIsActivatedAfterTakeOverAndTheDefaultChangeListCollectsEdits() {
        objectAccess.edit(channel, DIRECTORY, otherAgent);
        GUID othersChangeList = changeLists.findOpenChangeLists(DIRECTORY, otherAgent).get(0).getChangeListID();

        RemoteEjbAccessException notOwner = assertThrows(RemoteEjbAccessException.class,
            () -> changeLists.submitChangelists(Set.of(othersChangeList), DIRECTORY, agent));
        assertInstanceOf(UserAuthorizationException.class, ExceptionUtils.getRootCause(notOwner));

        changeLists.takeOverChangeList(othersChangeList, DIRECTORY, agent);
        changeLists.makeChangelistDefaultForAgentUser(othersChangeList, DIRECTORY, agent);
        objectAccess.edit(ico, DIRECTORY, agent);

        assertEquals(othersChangeList,
            changeLists.findOpenChangelistWithObjectByObjectId(ico.getKey().getObjectId().toHexString(), null, DIRECTORY, agent).getChangeListID());
        assertEquals(2, changeLists.submitChangelists(Set.of(othersChangeList), DIRECTORY, agent).get(0).getIntegratedObjects().size());
    }

    @Test
    void searchByObjectMatchesTheSoftwareComponentOfEsrChangeLists() {
        String objectId = serviceInterface.getKey().getObjectId().toHexString();
        objectAccess.edit(serviceInterface, REPOSITORY, agent);

        assertEquals(swc, changeLists.findOpenChangelistWithObjectByObjectId(objectId, swc.toHexString(), REPOSITORY, agent).getSwc());
        assertNull(changeLists.findOpenChangelistWithObjectByObjectId(objectId, UUID.randomUUID().toString(), REPOSITORY, agent));
        assertNull(changeLists.findOpenChangelistWithObjectByObjectId(UUID.randomUUID().toString(), null, DIRECTORY, agent));
    }

    @Test
    void directoryObjectsAreExportedToAFileAndImportedIntoAnotherSystemAsAFileTransport() throws Exception {
        try (PiEjbServer target = PiEjbServer.start("pi-user", "secret")) {
            Agent targetAgent = agent(target, "pi-user", "secret");

            ExportResult export = transports.exportDirectoryXiObjectsOfSoftwareComponent(new XiReference[]{channel, directoryReference(ico)}, agent);
            ProTransport exported = transports.getFileTransportById(export.getTransportId().toHexString(), agent);
            assertEquals(TransportDirection.EXPORT_MODE, exported.getTransportInformation().getTransportDirection());
            assertEquals("IRT-file-export", exported.getTransportInformation().getDescription());
            assertEquals(Set.of(channel.getKey().getObjectId(), ico.getKey().getObjectId()), objectIds(exported.retrieveLinkedVersionIds()));

            ImportResult imported = transports.importXiObjects(export.getExportFile(), DIRECTORY, targetAgent, true);
            ProTransport transport = transports.getFileTransportById(imported.getTransportId().toString(), targetAgent);
            assertEquals(DIRECTORY, transport.getRegistryType());
            List<XiReference> generated = transport.retrieveLinkedVersionIds();
            assertEquals(exported.getTransportedObjects().size(), generated.size());
            XiReference importedChannel = generated.stream().filter(reference -> reference.getTypeId().equals(XiTypeId.CHANNEL)).findFirst().orElseThrow();
            assertEquals(EVersionState.CLOSED, importedChannel.getVersionSpecifier().getVersionState());
            assertEquals("<channel>v1</channel>", objectAccess.read(importedChannel, DIRECTORY, targetAgent).getXiObject().getContent());
        }
    }

    @Test
    void esrObjectsOfOneSoftwareComponentAreExportedByTheirTrackedObjectsAndImportedIntoAChangeList() throws Exception {
        XiReference operation = server.getRepository().putObject(XiTypeId.OPERATION, swc, "<op/>", "SI_Order", "urn:shop", "Create");
        TrackedObject trackedInterface = tracked(serviceInterface, TrackedObjectType.SERVICE_INTERFACE, "SI_Order|urn:shop|" + swc.toHexString());
        TrackedObject trackedOperation = tracked(operation, TrackedObjectType.OPERATION, "SI_Order|urn:shop|Create|" + swc.toHexString());

        try (PiEjbServer target = PiEjbServer.start("pi-user", "secret")) {
            Agent targetAgent = agent(target, "pi-user", "secret");
            ExportResult export = transports.exportRepositoryXiObjectsByTrackedObjectsHavingUnifiedSoftwareComponentId(agent, List.of(trackedInterface, trackedOperation));
            ImportResult imported = transports.importXiObjects(export.getExportFile(), REPOSITORY, targetAgent, false);

            ChangeListDataWithObjects changeList = changeLists.findChangelistById(imported.getChangeListId().toHexString(), REPOSITORY, targetAgent);
            assertEquals(EChangeListState.OPEN, changeList.getChangeListData().getState());
            assertEquals(Set.of(serviceInterface.getKey().getObjectId()), objectIds(changeList.getObjectRefsInChangelist()));
            assertEquals(REPOSITORY, transports.getFileTransportById(imported.getTransportId().toHexString(), targetAgent).getRegistryType());

            RemoteEjbAccessException wrongRegistry = assertThrows(RemoteEjbAccessException.class,
                () -> transports.importXiObjects(export.getExportFile(), DIRECTORY, targetAgent, false));
            assertInstanceOf(ResourceException.class, ExceptionUtils.getRootCause(wrongRegistry));
        }

        TrackedObject otherComponent = tracked(serviceInterface, TrackedObjectType.SERVICE_INTERFACE, "SI_Order|urn:shop|" + UUID.randomUUID().toString().replace("-", ""));
        assertThrows(ProApiException.class,
            () -> transports.exportRepositoryXiObjectsByTrackedObjectsHavingUnifiedSoftwareComponentId(agent, List.of(trackedInterface, otherComponent)));
        TrackedObject directoryObject = tracked(channel, TrackedObjectType.CHANNEL, "|BC_Shop|CC_Order");
        assertThrows(ProApiException.class,
            () -> transports.exportRepositoryXiObjectsByTrackedObjectsHavingUnifiedSoftwareComponentId(agent, List.of(directoryObject)));
    }

    static TrackedObject tracked(XiReference reference, TrackedObjectType type, String name) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setObjectType(type);
        trackedObject.setRegistryType(type.registryType());
        trackedObject.setName(name);
        trackedObject.getDeserializedAdditionalData().setExternalObjectId(reference.getKey().getObjectId().toHexString());
        trackedObject.getDeserializedAdditionalData().setExternalVersionId(reference.getVersionSpecifier().getVersionId().toHexString());
        return trackedObject;
    }

    @Test
    void ctsTransportsAreFoundByRequestInBothRegistriesAndByDateWithinTheLookupPeriod() {
        Date now = new Date();
        server.getDirectory().putCtsTransport("PO1K900123", TransportDirection.IMPORT_MODE, now, channel.getKey());
        server.getRepository().putCtsTransport("PO1K900123", TransportDirection.IMPORT_MODE, now, serviceInterface.getKey());
        server.getRepository().putCtsTransport("PO1K900200", TransportDirection.IMPORT_MODE, now, serviceInterface.getKey());
        TpInformation old = server.getDirectory().putCtsTransport("PO1K800001", TransportDirection.IMPORT_MODE, DateUtils.addMonths(now, -13), ico.getKey());

        List<ProTransport> byRequest = transports.getTransportRequestItems("K900123", TransportDirection.IMPORT_MODE, agent);
        assertEquals(List.of(DIRECTORY, REPOSITORY), byRequest.stream().map(ProTransport::getRegistryType).collect(Collectors.toList()));
        assertTrue(transports.getTransportRequestItems("K900123", TransportDirection.EXPORT_MODE, agent).isEmpty());

        List<ProTransport> recent = transports.getTransportRequestItems(DIRECTORY, DateUtils.addYears(now, -2), null, agent);
        assertEquals(1, recent.size());
        transports.enrichProTransportWithTransportedAndGeneratedObjects(recent.get(0), agent, true);
        assertEquals(Set.of(channel.getKey().getObjectId()), objectIds(recent.get(0).getTransportedObjects()));

        ProTransport oldTransport = transports.getTransportRequestItemById(old.getTransportId().toHexString(), DIRECTORY, agent);
        assertEquals(Set.of(ico.getKey().getObjectId()), objectIds(oldTransport.retrieveLinkedVersionIds()));
    }

    @Test
    void directoryFoldersAreExportedByTheirPathsFromTheSimpleQuery() throws Exception {
        XiReference shop = server.getDirectory().putObject(XiTypeId.FOLDER, null, "<folder/>", "Shop");
        XiReference orders = server.getDirectory().putObject(XiTypeId.FOLDER, null, "<folder/>", "Orders");
        XiReference billing = server.getDirectory().putObject(XiTypeId.FOLDER, null, "<folder/>", "Billing");
        XiReference billingOrders = server.getDirectory().putObject(XiTypeId.FOLDER, null, "<folder/>", "Orders");
        ConnectionProperties pi = new ConnectionProperties("PI-User", "secret", "localhost", "50000", "HTTP");
        when(simpleQuery.query(eq(pi), eq(TrackedObjectType.DIR_FOLDER), any(), any(), anyBoolean(), any(), any())).thenReturn(List.of(
            folder(shop, "Shop", null), folder(orders, "Orders", shop), folder(billing, "Billing", null), folder(billingOrders, "Orders", billing)
        ));

        ExportResult export = transports.exportIntegrationDirectoryFolders(agent, List.of("/", "/Shop/Orders"));

        ProTransport exported = transports.getFileTransportById(export.getTransportId().toHexString(), agent);
        assertEquals(Set.of(shop.getKey().getObjectId(), orders.getKey().getObjectId()), objectIds(exported.getTransportedObjects()));
        assertThrows(ProApiException.class, () -> transports.exportIntegrationDirectoryFolders(agent, List.of("/Sales/Orders")));
    }

    static IntegrationDirectoryFolder folder(XiReference reference, String name, XiReference parent) {
        return new IntegrationDirectoryFolder(reference.getKey().getObjectId().toHexString(), reference.getVersionSpecifier().getVersionId().toHexString(),
            TrackedObjectType.DIR_FOLDER, null, null, null, null, name, parent != null ? parent.getKey().getObjectId().toHexString() : null);
    }
}
