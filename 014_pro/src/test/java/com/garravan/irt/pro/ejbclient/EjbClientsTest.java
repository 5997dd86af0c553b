package com.garravan.irt.pro.ejbclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.ejbclient.dto.ChangeListDataWithObjects;
import com.garravan.irt.pro.exception.RemoteEjbAccessException;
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
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.naming.AuthenticationException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.pi.ejb.PiEjbServer;

/**
 * The PI/PO EJB clients against the stand-in PI server behind the P4 JNDI context factory
 */
class EjbClientsTest {

    static final RegistryType DIRECTORY = RegistryType.INTEGRATION_DIRECTORY;

    PiEjbServer server;
    Agent agent;
    Agent otherAgent;
    GUID swc;
    XiKey channel;
    XiKey ico;
    XiKey serviceInterface;

    final ObjectAccessBeanClient objectAccess = new ObjectAccessBeanClient();
    final ChangeListMgmtBeanClient changeLists = new ChangeListMgmtBeanClient();

    @BeforeEach
    void startServer() throws Exception {
        server = PiEjbServer.start("pi-user", "secret");
        server.addUser("other", "secret2");
        agent = agent("PI-User", "secret");
        otherAgent = agent("other", "secret2");
        swc = GUID.parseHexGUID("3f38b2400b9e11ea9c7ad8e2ac130e0f");
        channel = server.getDirectory().putObject(XiTypeId.CHANNEL, null, "<channel>v1</channel>", "", "BC_Shop", "CC_Order");
        ico = server.getDirectory().putObject(XiTypeId.ALL_IN_ONE, null, "<ico/>", "", "BC_Shop", "SI_Order", "urn:shop", "", "BC_ERP");
        serviceInterface = server.getRepository().putObject(XiTypeId.SERVICE_INTERFACE, swc, "<si/>", "SI_Order", "urn:shop", swc.toHexString());
    }

    @AfterEach
    void stopServer() throws Exception {
        server.close();
    }

    Agent agent(String user, String password) {
        Agent piAgent = new Agent();
        piAgent.setSystemId("PO1");
        piAgent.setHost("localhost");
        piAgent.setUsername(user);
        piAgent.setPassword(GarravanCipher.create().encrypt(password));
        piAgent.getDeserializedAdditionalData().setJmsPort(String.valueOf(server.getPort()));
        return piAgent;
    }

    static XiReference directoryReference(XiKey key) {
        return XiReference.Factory.getInstance(key, VersionContext.Factory.getDirInstance(), null);
    }

    @Test
    void readsAndEditsDirectoryAndEsrObjectsByKeyAndType() {
        XiKey channelKey = objectAccess.getXiKey(channel.getObjectId().toString(), TrackedObjectType.CHANNEL, agent);
        assertArrayEquals(new String[]{"", "BC_Shop", "CC_Order"}, channelKey.getKeyElements());
        XiKey interfaceKey = objectAccess.getXiKey(serviceInterface.getObjectId().toHexString(), TrackedObjectType.SERVICE_INTERFACE, agent);

        XiObject esrObject = objectAccess.read(
            XiReference.Factory.getInstance(interfaceKey, VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(swc)), null), RegistryType.REPOSITORY, agent
        ).getXiObject();
        assertEquals("<si/>", esrObject.getContent());
        assertEquals(swc, esrObject.getReference().getSwc());

        XiObject active = objectAccess.read(directoryReference(channelKey), DIRECTORY, agent).getXiObject();
        assertEquals(EVersionState.CLOSED, active.getReference().getVersionSpecifier().getVersionState());

        XiObject opened = objectAccess.edit(active.getReference(), DIRECTORY, agent).getXiObject();
        assertEquals(EVersionState.OPEN, opened.getReference().getVersionSpecifier().getVersionState());
        ChangeListData changeList = changeLists.findOpenChangelistWithObjectByObjectId(channelKey.getObjectId().toHexString(), null, DIRECTORY, agent);
        opened.setContent("<channel>v2</channel>");
        objectAccess.update(opened, changeList.getChangeListID(), DIRECTORY, agent);

        assertEquals("<channel>v1</channel>", objectAccess.read(directoryReference(channelKey), DIRECTORY, agent).getXiObject().getContent());
        assertEquals("<channel>v2</channel>", objectAccess.read(opened.getReference(), DIRECTORY, agent).getXiObject().getContent());
    }

    @Test
    void refusesWrongPasswordsUnknownObjectsAndTypesOutsideThePiRegistries() {
        String channelId = channel.getObjectId().toHexString();
        Agent intruder = agent("pi-user", "wrong");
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
        XiReference reference = directoryReference(channel);
        objectAccess.edit(reference, DIRECTORY, otherAgent);
        ChangeListData othersChangeList = changeLists.findOpenChangeLists(DIRECTORY, otherAgent).get(0);

        RemoteEjbAccessException locked = assertThrows(RemoteEjbAccessException.class, () -> objectAccess.edit(reference, DIRECTORY, agent));
        assertTrue(locked.getMessage().contains("\"" + othersChangeList.getChangeListID().toHexString() + "\",\"Standard Change List\",\"other\""), locked.getMessage());

        assertThrows(RemoteEjbAccessException.class,
            () -> objectAccess.update(new XiObject(reference, "<channel>mine</channel>"), othersChangeList.getChangeListID(), DIRECTORY, agent));
    }

    @Test
    void changeListsAreCreatedReadSearchedAndActivatedWithTheirObjects() {
        XiObject openedChannel = objectAccess.edit(directoryReference(channel), DIRECTORY, agent).getXiObject();
        objectAccess.edit(directoryReference(ico), DIRECTORY, agent);

        List<ChangeListData> open = changeLists.findOpenChangeLists(DIRECTORY, agent, agent.getUsername());
        assertEquals(1, open.size());
        ChangeListData changeList = open.get(0);
        assertEquals("pi-user", changeList.getOwner());
        String changeListId = changeList.getChangeListID().toHexString();

        ChangeListDataWithObjects withObjects = changeLists.findChangelistById(changeList.getChangeListID().toString(), DIRECTORY, agent);
        assertEquals(2, withObjects.getObjectRefsInChangelist().size());
        Optional<ChangeListDataWithObjects> byName = changeLists.findOpenChangelistWithObjectByObjectName("|BC_Shop|SI_Order|urn:shop||BC_ERP", null, DIRECTORY, agent);
        assertEquals(ico.getObjectId(), byName.orElseThrow().getObjectRefRequestedInSearch().getKey().getObjectId());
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
        assertTrue(changeLists.findOpenChangeLists(DIRECTORY, agent).isEmpty());
        assertEquals("<channel>v2</channel>", objectAccess.read(directoryReference(channel), DIRECTORY, agent).getXiObject().getContent());
    }

    @Test
    void anotherUsersChangeListIsActivatedAfterTakeOverAndTheDefaultChangeListCollectsEdits() {
        objectAccess.edit(directoryReference(channel), DIRECTORY, otherAgent);
        GUID othersChangeList = changeLists.findOpenChangeLists(DIRECTORY, otherAgent).get(0).getChangeListID();

        RemoteEjbAccessException notOwner = assertThrows(RemoteEjbAccessException.class,
            () -> changeLists.submitChangelists(Set.of(othersChangeList), DIRECTORY, agent));
        assertInstanceOf(UserAuthorizationException.class, ExceptionUtils.getRootCause(notOwner));

        changeLists.takeOverChangeList(othersChangeList, DIRECTORY, agent);
        changeLists.makeChangelistDefaultForAgentUser(othersChangeList, DIRECTORY, agent);
        objectAccess.edit(directoryReference(ico), DIRECTORY, agent);

        assertEquals(othersChangeList,
            changeLists.findOpenChangelistWithObjectByObjectId(ico.getObjectId().toHexString(), null, DIRECTORY, agent).getChangeListID());
        assertEquals(2, changeLists.submitChangelists(Set.of(othersChangeList), DIRECTORY, agent).get(0).getIntegratedObjects().size());
    }

    @Test
    void searchByObjectMatchesTheSoftwareComponentOfEsrChangeLists() {
        String objectId = serviceInterface.getObjectId().toHexString();
        objectAccess.edit(XiReference.Factory.getInstance(serviceInterface, VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(swc)), null),
            RegistryType.REPOSITORY, agent);

        assertEquals(swc, changeLists.findOpenChangelistWithObjectByObjectId(objectId, swc.toHexString(), RegistryType.REPOSITORY, agent).getSwc());
        assertNull(changeLists.findOpenChangelistWithObjectByObjectId(objectId, UUID.randomUUID().toString(), RegistryType.REPOSITORY, agent));
        assertNull(changeLists.findOpenChangelistWithObjectByObjectId(UUID.randomUUID().toString(), null, DIRECTORY, agent));
    }
}
