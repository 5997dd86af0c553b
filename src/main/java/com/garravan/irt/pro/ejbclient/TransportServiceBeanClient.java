/*
 * Reads, lists, exports and imports transports on a remote agent through the transport service
 * beans of its two registries, the Integration Directory and the Repository. Most public methods
 * open an InitialContext for the agent, open the session for the registry they target, look that
 * registry's TransportServiceRemote up by JNDI name, make their remote calls, and close the
 * context in a finally block. Their failures are wrapped in RemoteEjbAccessException, with the
 * root cause in the message. Object keys for exports come from ObjectAccessBeanClient, and folder
 * paths are resolved through ProSimpleQueryClient. Transport ids are accepted as GUIDs in dashed
 * or hex form.
 */
package com.garravan.irt.pro.ejbclient;

import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.ejbclient.dto.ProTransport;
import com.garravan.irt.pro.exception.ProApiException;
import com.garravan.irt.pro.exception.RemoteEjbAccessException;
import com.garravan.irt.pro.simplequery.ProSimpleQueryClient;
import com.garravan.irt.pro.simplequery.dto.IntegrationDirectoryFolder;
import com.garravan.irt.pro.simplequery.dto.ProObject;
import com.garravan.irt.util.ConnectionPropertiesUtils;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.sbeans.transport.TransportServiceHome;
import com.sap.aii.ib.sbeans.transport.TransportServiceRemote;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The three fields are set once in the constructor and are never changed. Every remote handle
 * lives in a local InitialContext inside one call, so no connection state is kept between calls.
 */
public class TransportServiceBeanClient extends AbstractEjbClient {

    private static final Logger log = LoggerFactory.getLogger(TransportServiceBeanClient.class);

    /**
     * Resolves the XiKey of tracked objects and Directory folders while export references are
     * built.
     */
    private final ObjectAccessBeanClient objectAccessBeanClient;

    /**
     * Used only to list every DIR_FOLDER object of an agent when folder paths are resolved for
     * export.
     */
    private final ProSimpleQueryClient proSimpleQueryClient;

    /**
     * Caps how far back the date-range search reaches. With a value of 3, a fromDate five months
     * back is raised to three months before now.
     */
    private final int maxTransportsLookupPeriodInMonths;

    public TransportServiceBeanClient(ObjectAccessBeanClient objectAccessBeanClient, ProSimpleQueryClient proSimpleQueryClient, int maxTransportsLookupPeriodInMonths) {
        this.objectAccessBeanClient = objectAccessBeanClient;
        this.proSimpleQueryClient = proSimpleQueryClient;
        this.maxTransportsLookupPeriodInMonths = maxTransportsLookupPeriodInMonths;
    }

    /**
     * Searches the Integration Directory first and falls back to the Repository only when the
     * Directory throws NotFoundException or returns null. The registry where the transport was
     * found is recorded. The transport must hold transported objects. For a Directory import of a
     * file transport it must also hold generated objects. Every exception, including the
     * IllegalArgumentException and IllegalStateException thrown here, leaves as
     * RemoteEjbAccessException.
     */
    public ProTransport getFileTransportById(String transportId, Agent agent) {
        log.debug("#getFileTransportById(String transportId, Agent agent): {}, {}", transportId, agent);
        InitialContext initialContext = null;

        try {
            // The context is assigned inside the try so the finally block can close it even when a
            // later step fails. If getInitialContext itself throws, the variable stays null and no
            // close is attempted.
            initialContext = getInitialContext(agent);
            ProTransport proTransport = new ProTransport();

            // The id is parsed before any remote call, so a malformed id fails at once with
            // GUIDFormatException, which the catch below wraps.
            GUID transportGuid = getTransportGuid(transportId);

            //first approach - try to find transport in the Integration Directory
            getSessionForIntegrationDirectoryEjbInterfaces(initialContext);

            TransportServiceRemote transportServiceRemote = getDirectoryTransportServiceRemote(initialContext);

            TpInformation transportInformation = null;
            try {
                // NotFoundException is swallowed only here so that the Repository can be tried. In
                // the Repository branch the same exception propagates and is wrapped.
                transportInformation = transportServiceRemote.getTpInformation(transportGuid);
            } catch (NotFoundException ex) {
                log.trace("Couldn't find transport {} in the directory", transportId);
            }
            if (transportInformation == null) {
                //second approach - try to find transport in the Repository
                getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);
                transportServiceRemote = getRepositoryTransportServiceRemote(initialContext);
                transportInformation = transportServiceRemote.getTpInformation(transportGuid);

                if (transportInformation == null) {
                    throw new IllegalArgumentException(String.format("Transport with id %s wasn't found", transportId));
                } else {
                    proTransport.setRegistryType(RegistryType.REPOSITORY);
                }
            } else {
                proTransport.setRegistryType(RegistryType.INTEGRATION_DIRECTORY);
            }

            proTransport.setTransportInformation(transportInformation);

            // Goes to whichever remote found the transport, Directory or Repository.
            XiReference[] transportedXiObjects = transportServiceRemote.getTransportedXiObjects(transportGuid);

            // ArrayUtils.isEmpty is true for both a null and a zero-length array, so both count as
            // "no transported objects".
            if (ArrayUtils.isEmpty(transportedXiObjects)) {
                throw new IllegalStateException(String.format("Transport with id %s was found but doesn't contain any transported objects", transportId));
            } else {
                // The array is copied into a new ArrayList because Arrays.asList alone gives a
                // fixed-size list, which could not be appended to later.
                proTransport.setTransportedObjects(new ArrayList<>(Arrays.asList(transportedXiObjects)));
            }

            // Generated objects are checked only for a Directory transport that is both in import
            // mode and a file transport. Here an empty result is an error, while
            // enrichProTransport accepts it.
            if (proTransport.getRegistryType().equals(RegistryType.INTEGRATION_DIRECTORY)
            && transportInformation.getTransportDirection().equals(TransportDirection.IMPORT_MODE)
            && transportInformation.getTransportType().equals(TransportType.FILE_TRANSPORT)) {
                XiReference[] generatedXiObjects = transportServiceRemote.getGeneratedXiObjects(transportGuid);

                if (ArrayUtils.isEmpty(generatedXiObjects)) {
                    throw new IllegalStateException(String.format("Transport with id %s was found but doesn't contain any generated objects", transportId));
                } else {
                    proTransport.setGeneratedObjects(new ArrayList<>(Arrays.asList(generatedXiObjects)));
                }
            }

            return proTransport;
        } catch (Exception ex) {
            // The message carries the transport id, the agent's system id and the root cause from
            // ExceptionUtils. The original exception is kept as the cause.
            throw new RemoteEjbAccessException(
                    String.format(
                            "Error occurred while fetching transport by id %s from agent %s: %s",
                            transportId, agent.getSystemId(), ExceptionUtils.getRootCause(ex)
                    ),
                    ex
            );
        } finally {
            // A failure to close is only logged at debug level, so it neither replaces the
            // returned value nor hides an exception already thrown.
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Lists the transports of one registry within a time window. The window's start is never older
     * than maxTransportsLookupPeriodInMonths. The items returned carry only the registry type and
     * TpInformation, because both enrichment flags are passed as false.
     */
    public List<ProTransport> getTransportRequestItems(RegistryType registryType, Date fromDate, Date toDate, Agent agent) {
        log.debug("#getTransportRequestItems(RegistryType registryType, Date fromDate, Date toDate, Agent agent): {}, {}, {}, {}", registryType, fromDate, toDate, agent);
        InitialContext initialContext = null;

        try {
            initialContext = getInitialContext(agent);
            TransportServiceRemote transportServiceRemote = getTransportServiceRemote(registryType, initialContext);

            TransportinfoSearchFilter filter = new TransportinfoSearchFilter();

            // The bound is computed from the current time on every call. With a period of 3, a
            // null fromDate or one five months back becomes three months before now, while a
            // fromDate one month back is kept.
            Date leftBound = DateUtils.addMonths(new Date(), -maxTransportsLookupPeriodInMonths);
            if (fromDate == null) {
                fromDate = leftBound;
            } else {
                if (fromDate.before(leftBound)) {
                    fromDate = leftBound;
                }
            }

            filter.setSinceWhenFilter(new Timestamp(fromDate.getTime()));
            // A null toDate sets the upper bound filter to null rather than to the current time.
            filter.setUntilWhenFilter(toDate != null ? new Timestamp(toDate.getTime()) : null);

            // Passing null as the CTS request turns off request-id matching, so every
            // TpInformation returned by the filter is kept.
            List<ProTransport> proTransports = fetchCtsTransportRequestItems(transportServiceRemote, null, registryType, filter, false, false);

            return proTransports;
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format(
                            "Error occurred while fetching CTS transport items by registryType %s from agent %s: %s",
                            registryType, agent.getSystemId(), ExceptionUtils.getRootCause(ex)
                    ),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Takes the registry type and TpInformation already set on proTransport, for example by one of
     * the list methods, so both must be present before the call. Objects are appended to the lists
     * already held, so calling this twice on one transport adds them again.
     */
    public void enrichProTransportWithTransportedAndGeneratedObjects(ProTransport proTransport, Agent agent, boolean lookupGeneratedObjects) {
        log.debug("#enrichProTransportWithTransportedAndGeneratedObjects(ProTransport proTransport, Agent agent, boolean lookupGeneratedObjects): {}, {}", agent, lookupGeneratedObjects);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);
            TransportServiceRemote transportServiceRemote = getTransportServiceRemote(proTransport.getRegistryType(), initialContext);

            // Resolves the private overload, which expects the remote for the transport's own
            // registry.
            enrichProTransportWithTransportedAndGeneratedObjects(proTransport, lookupGeneratedObjects, transportServiceRemote, proTransport.getTransportInformation());
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format(
                            "Error occurred while enriching transport %s with transported and generated objects registryType %s, agent %s: %s",
                            proTransport.getTransportInformation().getTransportId(), proTransport.getRegistryType(), agent.getSystemId(), ExceptionUtils.getRootCause(ex)
                    ),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Unlike getFileTransportById, the caller names the registry and nothing falls back to the
     * other one. An empty set of generated objects is accepted here.
     */
    public ProTransport getTransportRequestItemById(String transportId, RegistryType registryType, Agent agent) {
        log.debug("#getTransportRequestItemById(String transportId, RegistryType registryType, Agent agent): {}, {}, {}", transportId, registryType, agent);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);
            TransportServiceRemote transportServiceRemote = getTransportServiceRemote(registryType, initialContext);
            GUID transportGuid = getTransportGuid(transportId);
            // If the transport is missing, the service's exception propagates and is wrapped as
            // RemoteEjbAccessException.
            TpInformation tpInformation = transportServiceRemote.getTpInformation(transportGuid);
            ProTransport proTransport = new ProTransport();

            proTransport.setRegistryType(registryType);
            enrichProTransport(proTransport, tpInformation, transportGuid, transportServiceRemote);

            return proTransport;
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format(
                            "Error occurred while getting transport by transportId %s, registryType %s from agent %s: %s",
                            transportId, registryType, agent.getSystemId(), ExceptionUtils.getRootCause(ex)
                    ),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Collects CTS transports in the given direction from both registries with one shared filter.
     * Directory items come first, then Repository items. Each item is matched by the end of its
     * request id, and neither list is loaded with objects.
     */
    public List<ProTransport> getTransportRequestItems(String ctsTransportRequest, TransportDirection transportDirection, Agent agent) {
        log.debug("#getTransportRequestItems(String ctsTransportRequest, TransportDirection transportDirection, Agent agent): {}, {}, {}", ctsTransportRequest, transportDirection, agent);
        InitialContext initialContext = null;

        try {
            initialContext = getInitialContext(agent);

            List<ProTransport> proTransports = new ArrayList<>();

            getSessionForIntegrationDirectoryEjbInterfaces(initialContext);

            TransportServiceRemote transportServiceRemote = getDirectoryTransportServiceRemote(initialContext);

            TransportinfoSearchFilter filter = new TransportinfoSearchFilter();
            // Type and direction are filtered on the server. The request id is matched afterwards,
            // on the client, in fetchCtsTransportRequestItems.
            filter.setTransportTypeFilter(TransportType.CTS_TRANSPORT);
            filter.setTransportDirectionFilter(transportDirection);

            proTransports.addAll(fetchCtsTransportRequestItems(transportServiceRemote, ctsTransportRequest, RegistryType.INTEGRATION_DIRECTORY, filter, false, false));

            // The same filter object is reused for the Repository query, so both registries are
            // searched with the same type and direction.
            getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);
            transportServiceRemote = getRepositoryTransportServiceRemote(initialContext);

            proTransports.addAll(fetchCtsTransportRequestItems(transportServiceRemote, ctsTransportRequest, RegistryType.REPOSITORY, filter, false, false));

            return proTransports;
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format(
                            "Error occurred while fetching CTS transport items by transport request %s from agent %s: %s",
                            ctsTransportRequest, agent.getSystemId(), ExceptionUtils.getRootCause(ex)
                    ),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Every tracked object must come from the REPOSITORY and carry the same software component id.
     * That id is the text after the last "|" in the object's name, so "X|Y|abc" gives "abc".
     * Objects of child types are skipped. The rest become references in that component's workspace
     * at their recorded version, which exportRepositoryXiObjectsOfSoftwareComponent then exports.
     */
    public ExportResult exportRepositoryXiObjectsByTrackedObjectsHavingUnifiedSoftwareComponentId(
            Agent agent,
            List<TrackedObject> trackedObjects
    ) {
        // A null or empty list is rejected before any remote work. This also ensures the set built
        // below holds at least one id when iterator().next() is called.
        if (CollectionUtils.isEmpty(trackedObjects)) {
            throw new ProApiException("Tracked Objects should not be empty");
        }

        Set<String> softwareComponentIds = new HashSet<>();

        for (TrackedObject trackedObject : trackedObjects) {
            if (!RegistryType.REPOSITORY.equals(trackedObject.getRegistryType())) {
                throw new ProApiException(String.format("Export repository XI objects is only possible for REPOSITORY objects, but %s is from %s", trackedObject.getName(), trackedObject.getRegistryType()));
            }

            // substringAfterLast returns an empty string when the name has no "|" or ends with
            // one, so such names are rejected just below.
            String softwareComponentId = StringUtils.substringAfterLast(trackedObject.getName(), "|");

            if (StringUtils.isEmpty(softwareComponentId)) {
                throw new ProApiException(String.format("Cannot find softwareComponentId for %s", trackedObject.getName()));
            }

            softwareComponentIds.add(softwareComponentId);
        }

        // The set drops duplicates, so a size above one means the objects come from different
        // components, for example "abc" and "def".
        if (softwareComponentIds.size() > 1) {
            throw new ProApiException(String.format("Tracked Objects should have the same softwareComponentIds, but they have: %s", softwareComponentIds.toString()));
        }

        String softwareComponentId = softwareComponentIds.iterator().next();

        try {
            List<XiReference> xiReferences = new ArrayList<>();

            for (TrackedObject trackedObject : trackedObjects) {
                // Objects of child types are left out of the reference list. If every tracked
                // object is a child type, an empty array is passed on to the export.
                if (TrackedObjectType.getChildObjectTypes().contains(trackedObject.getObjectType())) {
                    continue;
                }

                // The external object id and version id come from the tracked object's
                // deserialized additional data.
                XiKey xiKey = objectAccessBeanClient.getXiKey(trackedObject.getDeserializedAdditionalData().getExternalObjectId(), trackedObject.getObjectType(), agent);

                // The same id is parsed on every pass. getTransportGuid takes it in dashed or hex
                // form, and a malformed id raises GUIDFormatException, which is turned into
                // ProApiException below.
                GUID softwareComponentGuid = getTransportGuid(softwareComponentId);

                xiReferences.add(
                        XiReference.Factory.getInstance(
                                xiKey,
                                VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(softwareComponentGuid)),
                                VersionSpecifier.Factory.getInstance(5, GUID.parseHexGUID(trackedObject.getDeserializedAdditionalData().getExternalVersionId()))
                        )
                );
            }

            ExportResult exportResult = exportRepositoryXiObjectsOfSoftwareComponent(
                    xiReferences.toArray(new XiReference[0]),
                    softwareComponentId,
                    agent
            );

            return exportResult;
        } catch (GUIDFormatException e) {
            throw new ProApiException(e);
        }
    }

    /**
     * Resolves the folder paths to Directory folders, each path bringing along every ancestor
     * folder named in it, and exports them together from the Directory workspace. Every exception,
     * including the ProApiException thrown when no folder matches, is logged and rethrown inside a
     * new ProApiException.
     */
    public ExportResult exportIntegrationDirectoryFolders(Agent agent, List<String> folderNames) {
        log.debug("#exportIntegrationDirectoryFolders(Agent agent, List<String> folderNames): {}, {}", agent, folderNames);
        try {
            // The connection properties are read from the agent and are used only for the folder
            // query, not for the EJB export.
            ConnectionProperties connectionProperties = ConnectionPropertiesUtils.extractConnectionPropertiesFromAgent(agent);

            Set<IntegrationDirectoryFolder> integrationDirectoryFolders = getIntegrationDirectoryFolders(agent, folderNames, connectionProperties);

            if (CollectionUtils.isEmpty(integrationDirectoryFolders)) {
                throw new ProApiException(String.format("Cannot find any folders on Agent %s in the list %s", agent.getSystemId(), folderNames.toString()));
            }

            List<XiReference> xiReferences = new ArrayList<>();

            // Each folder is keyed through objectAccessBeanClient as a DIR_FOLDER. Its version is
            // taken from the folder's hex version id.
            for (IntegrationDirectoryFolder integrationDirectoryFolder : integrationDirectoryFolders) {
                XiKey xiKey = objectAccessBeanClient.getXiKey(integrationDirectoryFolder.getId(), TrackedObjectType.DIR_FOLDER, agent);

                xiReferences.add(XiReference.Factory.getInstance(
                        xiKey,
                        VersionContext.Factory.getDirInstance(),
                        VersionSpecifier.Factory.getInstance(5, GUID.parseHexGUID(integrationDirectoryFolder.getVersionId())))
                );
            }

            ExportResult exportResult = exportDirectoryXiObjectsOfSoftwareComponent(xiReferences.toArray(new XiReference[0]), agent);
            exportResult.getExportFile();

            return exportResult;
        } catch (Exception ex) {
            log.error("Error while exporting integration directory folders: ", ex);
            throw new ProApiException("Error while exporting integration directory folders: ", ex);
        }
    }

    /**
     * Exports the references from the workspace of the software component given by
     * softwareComponentId, which is parsed like a transport id. The options ask for the export
     * file to come back to the client, for the default target release and for namespace
     * definitions to be added.
     */
    public ExportResult exportRepositoryXiObjectsOfSoftwareComponent(XiReference[] xiReferences, String softwareComponentId, Agent agent) {
        log.debug("#exportRepositoryXiObjectsOfSoftwareComponent(XiReference[] xiReferences, String softwareComponentId, Agent agent): {}, {}", softwareComponentId, agent);
        InitialContext initialContext = null;

        try {
            initialContext = getInitialContext(agent);
            getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);

            TransportServiceRemote transportServiceRemote = getRepositoryTransportServiceRemote(initialContext);

            ExportOptions exportOptions = new ExportOptions();

            exportOptions.setReturnExportFile2Client(true);
            exportOptions.setTargetRelease(TransportTargetRelease.DEFAULT);
            exportOptions.addNamespaceDefinition(true);

            // A malformed component id fails here, before the export call, and is wrapped like any
            // other failure.
            GUID softwareComponentGuid = getTransportGuid(softwareComponentId);

            WorkspaceId workspaceId = new WorkspaceId(softwareComponentGuid);

            return transportServiceRemote.exportXiObjects(
                    workspaceId,
                    xiReferences,
                    TransportContentType.OBJECTLIST,
                    "IRT-file-export",
                    exportOptions,
                    false
            );
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format("Error occurred while exporting objects from agent %s: %s", agent.getSystemId(), ExceptionUtils.getRootCause(ex)),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Counterpart of the Repository export for the Directory. It uses the fixed Directory
     * workspace id instead of a software component workspace, and the same export options.
     */
    public ExportResult exportDirectoryXiObjectsOfSoftwareComponent(XiReference[] xiReferences, Agent agent) {
        log.debug("#exportRepositoryXiObjectsOfSoftwareComponent(XiReference[] xiReferences, Agent agent): {}", agent);
        InitialContext initialContext = null;

        try {
            initialContext = getInitialContext(agent);
            getSessionForIntegrationDirectoryEjbInterfaces(initialContext);

            TransportServiceRemote transportServiceRemote = getDirectoryTransportServiceRemote(initialContext);

            ExportOptions exportOptions = new ExportOptions();

            exportOptions.setReturnExportFile2Client(true);
            exportOptions.setTargetRelease(TransportTargetRelease.DEFAULT);
            exportOptions.addNamespaceDefinition(true);

            return transportServiceRemote.exportXiObjects(
                    WorkspaceId.DIRECTORY_WORKSPACE_ID,
                    xiReferences,
                    TransportContentType.OBJECTLIST,
                    "IRT-file-export",
                    exportOptions,
                    false
            );
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format("Error occurred while exporting objects from agent %s: %s", agent.getSystemId(), ExceptionUtils.getRootCause(ex)),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * Imports an exported archive into the registry given by registryType. Only REPOSITORY and
     * INTEGRATION_DIRECTORY are accepted, and any other value throws IllegalArgumentException. A
     * null registryType makes the enum switch throw NullPointerException. Both leave as
     * RemoteEjbAccessException.
     */
    public ImportResult importXiObjects(byte[] exportedObjectsArchive, RegistryType registryType, Agent agent, boolean autoSubmitCl) {
        log.debug("#importXiObjects(byte[] exportedObjectsArchive, RegistryType registryType, Agent agent, boolean autoSubmitCl): {}, {}, {}", registryType, agent, autoSubmitCl);
        InitialContext initialContext = null;

        try {
            initialContext = getInitialContext(agent);
            TransportServiceRemote transportServiceRemote;

            switch (registryType) {
                case REPOSITORY:
                    getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);
                    transportServiceRemote = getRepositoryTransportServiceRemote(initialContext);
                    break;
                case INTEGRATION_DIRECTORY:
                    getSessionForIntegrationDirectoryEjbInterfaces(initialContext);
                    transportServiceRemote = getDirectoryTransportServiceRemote(initialContext);
                    break;
                default:
                    throw new IllegalArgumentException("Import is available only for Directory and Repository objects");
            }

            ImportOptions importOptions = new ImportOptions();
            // The option for submitting the change list automatically is only set when requested.
            // When autoSubmitCl is false, ImportOptions keeps its default.
            importOptions.setTargetRelease(TransportTargetRelease.DEFAULT);
            if (autoSubmitCl) {
                importOptions.setAutoSubmitCl(true);
            }

            return transportServiceRemote.importXiStream(exportedObjectsArchive, importOptions);
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(
                    String.format("Error occurred while importing objects to agent %s: %s", agent.getSystemId(), ExceptionUtils.getRootCause(ex)),
                    ex
            );
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException ex) {
                    log.debug("Couldn't close initial context.", ex);
                }
            }
        }
    }

    /**
     * The format is chosen by the presence of a dash. An id containing "-" is parsed with
     * parseGUID, and any other id with parseHexGUID. A null id throws NullPointerException before
     * either parser runs.
     */
    private GUID getTransportGuid(String transportId) throws GUIDFormatException {
        return transportId.contains("-") ? GUID.parseGUID(transportId) : GUID.parseHexGUID(transportId);
    }

    /**
     * Opens the session for the chosen registry on the given context, then looks up and creates
     * its remote. Any other registry type, including null, raises ProApiException, which the
     * public callers wrap.
     */
    private TransportServiceRemote getTransportServiceRemote(RegistryType registryType, InitialContext initialContext) throws NamingException, RemoteException, CreateException, LoginServiceException, UserAuthenticationException {
        TransportServiceRemote transportServiceRemote;
        if (RegistryType.INTEGRATION_DIRECTORY.equals(registryType)) {
            getSessionForIntegrationDirectoryEjbInterfaces(initialContext);
            transportServiceRemote = getDirectoryTransportServiceRemote(initialContext);
        } else if (RegistryType.REPOSITORY.equals(registryType)) {
            getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);
            transportServiceRemote = getRepositoryTransportServiceRemote(initialContext);
        } else {
            throw new ProApiException(String.format("Registry type %s is not expected", registryType));
        }
        return transportServiceRemote;
    }

    /**
     * Attaches the TpInformation, then requires at least one transported object. Generated objects
     * are added only for a transport that is in import mode and a file transport, and an empty or
     * null result is skipped quietly. Objects are appended to the lists ProTransport already
     * holds.
     */
    private void enrichProTransport(
            ProTransport proTransport,
            TpInformation transportInformation,
            GUID transportGuid,
            TransportServiceRemote transportServiceRemote
    ) throws UserAuthorizationException, ResourceException, NotFoundException, RemoteException {
        proTransport.setTransportInformation(transportInformation);
        XiReference[] transportedXiObjects = transportServiceRemote.getTransportedXiObjects(transportGuid);

        // The message shows the parsed GUID, not the string the caller passed in.
        if (ArrayUtils.isEmpty(transportedXiObjects)) {
            throw new IllegalStateException(String.format("Transport with id %s was found but doesn't contain any transported objects", transportGuid));
        }

        proTransport.getTransportedObjects().addAll(Arrays.asList(transportedXiObjects));

        if (transportInformation.getTransportDirection().equals(TransportDirection.IMPORT_MODE)
                && transportInformation.getTransportType().equals(TransportType.FILE_TRANSPORT)) {
            XiReference[] generatedXiObjects = transportServiceRemote.getGeneratedXiObjects(transportGuid);
            if (ArrayUtils.isNotEmpty(generatedXiObjects)) {
                proTransport.getGeneratedObjects().addAll(Arrays.asList(generatedXiObjects));
            }
        }
    }

    /**
     * Takes the transport id from the TpInformation itself instead of parsing a string. Unlike
     * enrichProTransport, it does not reject a transport without transported objects. Generated
     * objects are fetched only when requested and only for an import-mode file transport.
     */
    private void enrichProTransportWithTransportedAndGeneratedObjects(
            ProTransport proTransport,
            boolean lookupGeneratedObjects,
            TransportServiceRemote transportServiceRemote,
            TpInformation transportInformation
    ) throws UserAuthorizationException, ResourceException, NotFoundException, RemoteException {
        proTransport.getTransportedObjects().addAll(Arrays.asList(transportServiceRemote.getTransportedXiObjects(transportInformation.getTransportId())));
        if (lookupGeneratedObjects
                && transportInformation.getTransportDirection().equals(TransportDirection.IMPORT_MODE)
                && transportInformation.getTransportType().equals(TransportType.FILE_TRANSPORT)) {
            XiReference[] generatedXiObjects = transportServiceRemote.getGeneratedXiObjects(transportInformation.getTransportId());
            if (ArrayUtils.isNotEmpty(generatedXiObjects)) {
                proTransport.getGeneratedObjects().addAll(Arrays.asList(generatedXiObjects));
            }
        }
    }

    /**
     * Makes one getTpInfoList call with the filter, then keeps the items whose request id ends
     * with ctsTransportRequest, or all items when it is null. For example, "123" matches "ABC123".
     * When initTransportedAndGeneratedObjects is true, each kept item costs one or two more remote
     * calls to load its objects.
     */
    private List<ProTransport> fetchCtsTransportRequestItems(
            TransportServiceRemote transportServiceRemote,
            String ctsTransportRequest,
            RegistryType registryType,
            TransportinfoSearchFilter filter,
            boolean initTransportedAndGeneratedObjects,
            boolean lookupGeneratedObjects
    ) throws ResourceException, RemoteException, UserAuthorizationException, NotFoundException {
        List<ProTransport> proTransports = new ArrayList<>();
        TpInformation[] tpInfoList = transportServiceRemote.getTpInfoList(filter);

        log.debug("Fetching transport information for {} transports", tpInfoList.length);

        for (TpInformation tpInformation : tpInfoList) {
            // Matching is by suffix, not by equality, so a short request string can match several
            // requests that end with it.
            if (ctsTransportRequest == null || tpInformation.getTpRequestId().endsWith(ctsTransportRequest)) {
                ProTransport proTransport = new ProTransport();
                proTransport.setRegistryType(registryType);
                proTransport.setTransportInformation(tpInformation);

                if (initTransportedAndGeneratedObjects) {
                    log.debug("Fetching transport information for transport {}", tpInformation.getTransportId());

                    enrichProTransportWithTransportedAndGeneratedObjects(
                            proTransport,
                            lookupGeneratedObjects,
                            transportServiceRemote,
                            tpInformation
                    );
                }

                proTransports.add(proTransport);
            }
        }
        return proTransports;
    }

    /**
     * Queries every DIR_FOLDER object once and builds maps by id and by name. For each path it
     * takes the folders named like its last segment and walks up through their parent references.
     * A candidate counts only when its chain matches every segment. For example, "/A/B" gives
     * ["A","B"], and a folder B whose parent is A yields [B, A], so both are added.
     */
    private Set<IntegrationDirectoryFolder> getIntegrationDirectoryFolders(Agent agent, List<String> folderNames, ConnectionProperties connectionProperties) {
        List<ProObject> proObjects;
        try {
            proObjects = proSimpleQueryClient.query(connectionProperties, TrackedObjectType.DIR_FOLDER, null, agent.getDeserializedAdditionalData().getTimezone(), false, null, null);
        } catch (IOException ex) {
            throw new ProApiException("Cannot execute pro simple query request successfully: ", ex);
        }

        Map<String, ProObject> idToProObject = Utils.buildIdToObjectMap(proObjects, ProObject::getId);
        Map<String, List<ProObject>> nameToProObjectsMap = Utils.buildMultiValueMapFromList(proObjects, ProObject::getName, ProObject::getSelf);

        Set<IntegrationDirectoryFolder> integrationDirectoryFolders = new HashSet<>();

        for (String folderName : folderNames) {
            // The root path is skipped. StringUtils.split would return an empty array for it, and
            // the index levelOfHierarchy would then be -1.
            if (folderName.equals("/")) {
                continue;
            }

            // StringUtils.split drops empty tokens, so leading, trailing or doubled slashes add no
            // segments: "/A//B/" becomes ["A","B"].
            String[] splitFolderName = StringUtils.split(folderName, "/");
            int levelOfHierarchy = splitFolderName.length - 1;

            // All folders that share the last segment's name are tried, since names need not be
            // unique across the hierarchy.
            List<ProObject> proObjectsWithTheSameName = nameToProObjectsMap.get(splitFolderName[levelOfHierarchy]);

            if (CollectionUtils.isEmpty(proObjectsWithTheSameName)) {
                continue;
            }

            for (ProObject proObjectWithTheSameName : proObjectsWithTheSameName) {
                IntegrationDirectoryFolder integrationDirectoryFolder = (IntegrationDirectoryFolder) proObjectWithTheSameName;
                List<IntegrationDirectoryFolder> integrationDirectoryFoldersHierarchy = new ArrayList<>();

                buildIntegrationDirectoryFoldersHierarchy(levelOfHierarchy, splitFolderName, integrationDirectoryFolder, idToProObject, integrationDirectoryFoldersHierarchy);

                // The chain is shorter than the path when a name does not match or a parent is
                // missing. The walk stops once the first segment is matched, so the folders above
                // that segment are never checked against the path.
                if (integrationDirectoryFoldersHierarchy.size() == splitFolderName.length) {
                    integrationDirectoryFolders.addAll(integrationDirectoryFoldersHierarchy);
                }
            }
        }

        return integrationDirectoryFolders;
    }

    /**
     * Recursive walk from a folder up to its ancestors. It adds the folder when its name equals
     * the segment at levelOfHierarchy, then moves to the parent found through getFolderRefId, one
     * level lower. It stops at a null folder, at a name mismatch or once the level drops below
     * zero, so the list ends up deepest folder first and never holds more entries than there are
     * segments.
     */
    private void buildIntegrationDirectoryFoldersHierarchy(
            int levelOfHierarchy,
            String[] splitFolderName,
            IntegrationDirectoryFolder integrationDirectoryFolder,
            Map<String, ProObject> idToProObject,
            List<IntegrationDirectoryFolder> integrationDirectoryFoldersHierarchy
    ) {
        if (levelOfHierarchy >= 0) {
            String partOfName = splitFolderName[levelOfHierarchy];

            if (integrationDirectoryFolder != null && partOfName.equals(integrationDirectoryFolder.getName())) {
                integrationDirectoryFoldersHierarchy.add(integrationDirectoryFolder);

                levelOfHierarchy--;

                // idToProObject.get returns null when the parent reference is absent or not among
                // the queried folders, and the next call then stops because of its null check.
                buildIntegrationDirectoryFoldersHierarchy(levelOfHierarchy, splitFolderName, (IntegrationDirectoryFolder) idToProObject.get(integrationDirectoryFolder.getFolderRefId()), idToProObject, integrationDirectoryFoldersHierarchy);
            }
        }
    }

    /**
     * Each call looks up the Directory bean's home under its fixed JNDI name and creates a new
     * remote instance. The Directory session is opened beforehand at every call site.
     */
    private TransportServiceRemote getDirectoryTransportServiceRemote(InitialContext initialContext) throws NamingException, RemoteException, CreateException {
        TransportServiceHome transportServiceHome = (TransportServiceHome) initialContext.lookup("sap.com/com.sap.xi.directory/TransportServiceBean");
        return transportServiceHome.create();
    }

    /**
     * Same lookup as the Directory one, under the Repository bean's JNDI name, and always preceded
     * by the Repository session call.
     */
    private TransportServiceRemote getRepositoryTransportServiceRemote(InitialContext initialContext) throws NamingException, RemoteException, CreateException {
        TransportServiceHome transportServiceHome = (TransportServiceHome) initialContext.lookup("sap.com/com.sap.xi.repository/TransportServiceBean");
        return transportServiceHome.create();
    }
}
