/*
 * Stands in for one registry of an SAP PI/PO system, the ESR or the Integration Directory, behind its remote beans
 * (see PiEjbServer): objects with their versions, change lists and default change lists per user. Editing an object
 * opens a version of it in a change list of the user, which locks it for everybody else; activating the change list
 * closes its versions, so they become the active ones. ESR objects and change lists belong to a software component
 * version, Directory ones to none. Exports write the object versions to a file (serialized XiObjects); imports of such a
 * file put new versions in a new change list of the user; both are recorded as transports, beside the CTS transports
 * a test puts in.
 */
package standin.pi.ejb;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtRemote;
import com.sap.aii.ib.sbeans.login.LoginServiceHome;
import com.sap.aii.ib.sbeans.login.LoginServiceRemote;
import com.sap.aii.ib.sbeans.oa.ObjectAccessHome;
import com.sap.aii.ib.sbeans.oa.ObjectAccessRemote;
import com.sap.aii.ib.sbeans.transport.TransportServiceHome;
import com.sap.aii.ib.sbeans.transport.TransportServiceRemote;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.ejb.CreateException;

public class PiRegistry {

    private final boolean repository;
    private final Map<GUID, StoredObject> objects = new LinkedHashMap<>();
    private final Map<IGUID, ChangeList> changeLists = new LinkedHashMap<>();
    private final Map<String, ChangeList> defaultChangeLists = new HashMap<>();
    private final Map<GUID, Transport> transports = new LinkedHashMap<>();

    PiRegistry(boolean repository) {
        this.repository = repository;
    }

    /**
     * Puts an object in with one active version.
     *
     * @param swc the software component version of an ESR object, null in the Directory
     * @return the reference of that version
     */
    public synchronized XiReference putObject(XiTypeId type, GUID swc, String content, String... keyElements) {
        StoredObject object = new StoredObject(new XiKey(newGuid(), type, keyElements), swc);
        object.versions.add(new Version(object, content, null, EVersionState.CLOSED));
        objects.put(object.key.getObjectId(), object);
        return reference(object, object.active());
    }

    /** puts in a transport of a CTS transport request that took the active versions of the objects */
    public synchronized TpInformation putCtsTransport(String tpRequestId, TransportDirection direction, Date date, XiKey... objectKeys) {
        List<XiReference> transported = new ArrayList<>();
        for (XiKey key : objectKeys) {
            StoredObject object = objects.get(key.getObjectId());
            transported.add(reference(object, object.active()));
        }
        return record(new TpInformation(newGuid(), direction, TransportType.CTS_TRANSPORT, tpRequestId, null, date), transported, List.of());
    }

    private TpInformation record(TpInformation information, List<XiReference> transported, List<XiReference> generated) {
        transports.put(information.getTransportId(), new Transport(information, transported, generated));
        return information;
    }

    Remote home(String bean, PiEjbServer.Session session) {
        switch (bean) {
            case "LoginServiceBean":
                return (LoginServiceHome) () -> (LoginServiceRemote) language -> session.registries.add(this);
            case "ObjectAccessBean":
                return (ObjectAccessHome) () -> new ObjectAccessBean(loggedIn(session));
            case "ChangeListMgmtBean":
                return (ChangeListMgmtHome) () -> new ChangeListMgmtBean(loggedIn(session));
            case "TransportServiceBean":
                return (TransportServiceHome) () -> new TransportServiceBean(loggedIn(session));
            default:
                return null;
        }
    }

    private String loggedIn(PiEjbServer.Session session) throws CreateException {
        if (!session.registries.contains(this)) {
            throw new CreateException(String.format("User %s has not logged in to the %s", session.user, repository ? "ESR" : "Integration Directory"));
        }
        return session.user;
    }

    static GUID newGuid() {
        try {
            return GUID.parseGUID(UUID.randomUUID().toString());
        } catch (GUIDFormatException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private StoredObject object(IGUID objectId) throws NotFoundException {
        StoredObject object = objects.get(objectId);
        if (object == null) {
            throw new NotFoundException("No object with id " + objectId);
        }
        return object;
    }

    private ChangeList changeList(IGUID changeListId) throws NotFoundException {
        ChangeList changeList = changeLists.get(changeListId);
        if (changeList == null) {
            throw new NotFoundException("No change list with id " + changeListId);
        }
        return changeList;
    }

    private ChangeList openChangeList(IGUID changeListId) throws NotFoundException {
        ChangeList changeList = changeList(changeListId);
        if (changeList.state != EChangeListState.OPEN) {
            throw new NotFoundException("Change list " + changeList.name + " is closed");
        }
        return changeList;
    }

    private Transport transport(GUID transportId) throws NotFoundException {
        Transport transport = transports.get(transportId);
        if (transport == null) {
            throw new NotFoundException("No transport with id " + transportId);
        }
        return transport;
    }

    /** the version a reference names, the active one when it names none */
    private static Version version(StoredObject object, VersionSpecifier version) throws NotFoundException {
        Version found = version != null ? object.version(version.getVersionId()) : object.active();
        if (found == null) {
            throw new NotFoundException(String.format("Object %s has no active version", object.key));
        }
        return found;
    }

    /** closes the versions of the change list and the change list */
    private List<XiReference> activate(ChangeList changeList) {
        List<XiReference> activated = new ArrayList<>();
        for (Version version : versionsOf(changeList)) {
            version.state = EVersionState.CLOSED;
            activated.add(reference(version.object, version));
        }
        changeList.state = EChangeListState.CLOSED;
        defaultChangeLists.values().remove(changeList);
        return activated;
    }

    private List<Version> versionsOf(ChangeList changeList) {
        return objects.values().stream().flatMap(object -> object.versions.stream())
            .filter(version -> version.changeList == changeList).collect(Collectors.toList());
    }

    private static XiReference reference(StoredObject object, Version version) {
        return XiReference.Factory.getInstance(
            object.key,
            object.swc == null ? VersionContext.Factory.getDirInstance() : VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(object.swc)),
            version != null ? new VersionSpecifier(version.id, version.state) : null
        );
    }

    private static XiObjectRetValContainer container(Version version) {
        return new XiObjectRetValContainer(new XiObject(reference(version.object, version), version.content));
    }

    private static ObjectAccessException locked(Version open) {
        ChangeList changeList = open.changeList;
        return new ObjectAccessException(
            String.format("Object %s is locked in change list %s of user %s", open.object.key, changeList.name, changeList.owner),
            List.of(changeList.id.toHexString(), changeList.name, changeList.owner)
        );
    }

    private static final class StoredObject {
        final XiKey key;
        final GUID swc;
        final List<Version> versions = new ArrayList<>();

        StoredObject(XiKey key, GUID swc) {
            this.key = key;
            this.swc = swc;
        }

        Version active() {
            return versions.stream().filter(version -> version.state == EVersionState.CLOSED).reduce((first, second) -> second).orElse(null);
        }

        Version open() {
            return versions.stream().filter(version -> version.state == EVersionState.OPEN).findFirst().orElse(null);
        }

        Version version(GUID versionId) throws NotFoundException {
            for (Version version : versions) {
                if (version.id.equals(versionId)) {
                    return version;
                }
            }
            throw new NotFoundException(String.format("Object %s has no version %s", key, versionId));
        }
    }

    private static final class Version {
        final GUID id = newGuid();
        final StoredObject object;
        final ChangeList changeList;
        String content;
        EVersionState state;

        Version(StoredObject object, String content, ChangeList changeList, EVersionState state) {
            this.object = object;
            this.content = content;
            this.changeList = changeList;
            this.state = state;
        }
    }

    private static final class Transport {
        final TpInformation information;
        final List<XiReference> transported;
        final List<XiReference> generated;

        Transport(TpInformation information, List<XiReference> transported, List<XiReference> generated) {
            this.information = information;
            this.transported = transported;
            this.generated = generated;
        }
    }

    private static final class ChangeList {
        final GUID id = newGuid();
        final GUID swc;
        String name;
        String description;
        String owner;
        EChangeListState state = EChangeListState.OPEN;

        ChangeList(String name, String owner, GUID swc) {
            this.name = name;
            this.owner = owner;
            this.swc = swc;
        }

        ChangeListData data() {
            return new ChangeListData(id, name, description, owner, state, swc);
        }
    }

    private final class ObjectAccessBean implements ObjectAccessRemote {
        private final String user;

        ObjectAccessBean(String user) {
            this.user = user;
        }

        @Override
        public XiKey getXiKey(GUID objectId, XiTypeId typeId) throws NotFoundException {
            StoredObject object = object(objectId);
            if (!object.key.getTypeId().equals(typeId)) {
                throw new NotFoundException(String.format("Object %s is no %s", objectId, typeId));
            }
            return object.key;
        }

        @Override
        public XiObjectRetValContainer read(XiReference reference, LanguageSettings languageSettings) throws NotFoundException {
            return container(version(object(reference.getKey().getObjectId()), reference.getVersionSpecifier()));
        }

        @Override
        public XiObjectRetValContainer edit(XiReference reference, WarnMessageOptionNonInteractive option) throws ObjectAccessException, NotFoundException {
            StoredObject object = object(reference.getKey().getObjectId());
            Version open = object.open();
            if (open != null && !open.changeList.owner.equals(user)) {
                throw locked(open);
            }
            return container(open != null ? open : openVersion(object, defaultChangeList(object.swc)));
        }

        @Override
        public XiObjectRetValContainer update(XiObject xiObject, GUID changeListId, WarnMessageOptionNonInteractive option)
            throws ObjectAccessException, NotFoundException {
            ChangeList changeList = changeList(changeListId);
            StoredObject object = object(xiObject.getReference().getKey().getObjectId());
            if (changeList.state != EChangeListState.OPEN || !changeList.owner.equals(user) || !Objects.equals(changeList.swc, object.swc)) {
                throw new ObjectAccessException(String.format("Object %s can't be saved in change list %s", object.key, changeList.name),
                    List.of(changeList.id.toHexString(), changeList.name, changeList.owner, changeList.state.name()));
            }
            Version open = object.open();
            if (open != null && open.changeList != changeList) {
                throw locked(open);
            }
            Version version = open != null ? open : openVersion(object, changeList);
            version.content = xiObject.getContent();
            return container(version);
        }

        private ChangeList defaultChangeList(GUID swc) {
            return defaultChangeLists.computeIfAbsent(user + "|" + swc, key -> {
                ChangeList changeList = new ChangeList("Standard Change List", user, swc);
                changeLists.put(changeList.id, changeList);
                return changeList;
            });
        }

        private Version openVersion(StoredObject object, ChangeList changeList) {
            Version version = new Version(object, object.active().content, changeList, EVersionState.OPEN);
            object.versions.add(version);
            return version;
        }
    }

    private final class ChangeListMgmtBean implements ChangeListMgmtRemote {
        private final String user;

        ChangeListMgmtBean(String user) {
            this.user = user;
        }

        @Override
        public ChangeListData getChangeListData(IGUID changeListId) throws NotFoundException {
            return changeList(changeListId).data();
        }

        @Override
        public XiReference[] getChangelistObjects(XiChangelistData changeList, int maxCount, boolean withVersions) throws NotFoundException {
            return versionsOf(changeList(changeList.getId())).stream().limit(maxCount < 0 ? Long.MAX_VALUE : maxCount)
                .map(version -> reference(version.object, withVersions ? version : null)).toArray(XiReference[]::new);
        }

        @Override
        public ChangeListData[] getChangeLists(ChangelistSearchFilter filter) {
            return changeLists.values().stream()
                .filter(changeList -> filter.matches(changeList.data(), versionsOf(changeList).stream().map(version -> version.object.key.getObjectId()).collect(Collectors.toList())))
                .map(ChangeList::data).toArray(ChangeListData[]::new);
        }

        @Override
        public IGUID takeOverForeignChangelist(IGUID changeListId) throws NotFoundException {
            ChangeList changeList = openChangeList(changeListId);
            defaultChangeLists.values().remove(changeList);
            changeList.owner = user;
            return changeList.id;
        }

        @Override
        public void setToDefaultChangeList(IGUID changeListId, boolean isDefault) throws NotFoundException, UserAuthorizationException {
            ChangeList changeList = ownOpenChangeList(changeListId);
            if (isDefault) {
                defaultChangeLists.put(user + "|" + changeList.swc, changeList);
            } else {
                defaultChangeLists.remove(user + "|" + changeList.swc, changeList);
            }
        }

        @Override
        public void setChangelistProperties(IGUID changeListId, ChangelistProperties properties) throws NotFoundException, UserAuthorizationException {
            ChangeList changeList = ownOpenChangeList(changeListId);
            changeList.name = properties.getName();
            changeList.description = properties.getDescription();
        }

        @Override
        public IntegrationResult submitChangeList(IGUID changeListId) throws NotFoundException, UserAuthorizationException {
            return new IntegrationResult(activate(ownOpenChangeList(changeListId)));
        }

        private ChangeList ownOpenChangeList(IGUID changeListId) throws NotFoundException, UserAuthorizationException {
            ChangeList changeList = openChangeList(changeListId);
            if (!changeList.owner.equals(user)) {
                throw new UserAuthorizationException(String.format("Change list %s belongs to %s", changeList.name, changeList.owner));
            }
            return changeList;
        }
    }

    private final class TransportServiceBean implements TransportServiceRemote {
        private final String user;

        TransportServiceBean(String user) {
            this.user = user;
        }

        @Override
        public TpInformation getTpInformation(GUID transportId) throws NotFoundException {
            return transport(transportId).information;
        }

        @Override
        public TpInformation[] getTpInfoList(TransportinfoSearchFilter filter) {
            return transports.values().stream().map(transport -> transport.information).filter(filter::matches).toArray(TpInformation[]::new);
        }

        @Override
        public XiReference[] getTransportedXiObjects(GUID transportId) throws NotFoundException {
            return transport(transportId).transported.toArray(new XiReference[0]);
        }

        @Override
        public XiReference[] getGeneratedXiObjects(GUID transportId) throws NotFoundException {
            return transport(transportId).generated.toArray(new XiReference[0]);
        }

        @Override
        public ExportResult exportXiObjects(WorkspaceId workspaceId, XiReference[] references, TransportContentType contentType, String description,
                                            ExportOptions options, boolean asynchronous) throws NotFoundException, ResourceException {
            ArrayList<XiObject> exported = new ArrayList<>();
            for (XiReference reference : references) {
                StoredObject object = object(reference.getKey().getObjectId());
                if (!Objects.equals(object.swc, workspaceId.getGuid())) {
                    throw new ResourceException(String.format("Object %s is not in the workspace %s", object.key, workspaceId.getGuid()));
                }
                Version version = version(object, reference.getVersionSpecifier());
                exported.add(new XiObject(reference(object, version), version.content));
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(file)) {
                out.writeObject(exported);
            } catch (IOException ex) {
                throw new ResourceException("Cannot write the export file: " + ex);
            }
            TpInformation transport = record(
                new TpInformation(newGuid(), TransportDirection.EXPORT_MODE, TransportType.FILE_TRANSPORT, null, description, new Date()),
                exported.stream().map(XiObject::getReference).collect(Collectors.toList()), List.of()
            );
            return new ExportResult(transport.getTransportId(), options.isReturnExportFile2Client() ? file.toByteArray() : null);
        }

        @Override
        public ImportResult importXiStream(byte[] exportFile, ImportOptions options) throws ResourceException {
            List<XiObject> imported = readExportFile(exportFile);
            for (XiObject xiObject : imported) {
                StoredObject object = objects.get(xiObject.getReference().getKey().getObjectId());
                if (object != null && object.open() != null) {
                    throw new ResourceException(locked(object.open()).getMessage());
                }
            }
            ChangeList changeList = new ChangeList("Import of " + imported.size() + " objects", user, imported.get(0).getReference().getSwc());
            changeLists.put(changeList.id, changeList);
            for (XiObject xiObject : imported) {
                XiReference reference = xiObject.getReference();
                StoredObject object = objects.computeIfAbsent(reference.getKey().getObjectId(), id -> new StoredObject(reference.getKey(), reference.getSwc()));
                object.versions.add(new Version(object, xiObject.getContent(), changeList, EVersionState.OPEN));
            }
            List<XiReference> generated = options.isAutoSubmitCl() ? activate(changeList)
                : versionsOf(changeList).stream().map(version -> reference(version.object, version)).collect(Collectors.toList());
            TpInformation transport = record(
                new TpInformation(newGuid(), TransportDirection.IMPORT_MODE, TransportType.FILE_TRANSPORT, null, changeList.name, new Date()),
                imported.stream().map(XiObject::getReference).collect(Collectors.toList()), generated
            );
            return new ImportResult(transport.getTransportId(), changeList.id);
        }

        /** @return the objects of an export file of this registry (ESR objects have a software component version) */
        private List<XiObject> readExportFile(byte[] exportFile) throws ResourceException {
            List<XiObject> imported = new ArrayList<>();
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(exportFile))) {
                for (Object item : (List<?>) in.readObject()) {
                    imported.add((XiObject) item);
                }
            } catch (IOException | ClassNotFoundException | ClassCastException ex) {
                throw new ResourceException("Not an export file: " + ex);
            }
            if (imported.isEmpty() || imported.stream().anyMatch(xiObject -> (xiObject.getReference().getSwc() != null) != repository)) {
                throw new ResourceException("Not an export file of the " + (repository ? "ESR" : "Integration Directory"));
            }
            return imported;
        }
    }
}
