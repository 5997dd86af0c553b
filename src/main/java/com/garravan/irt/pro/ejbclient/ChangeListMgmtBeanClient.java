/*
 * Reads and changes changelists on a remote integration directory or enterprise service repository
 * through its changelist-management EJB. Each public method that talks to the server opens its own
 * JNDI context for the given agent, then gets a logged-in, freshly created remote bean from
 * getChangeListMgmtRemote and makes its calls. It closes the context in a finally block, so no
 * connection or bean is shared between calls. Any failure on that path, including an ID string
 * that cannot be parsed, is rethrown as RemoteEjbAccessException with the agent's system id and
 * the root cause in its message. getChannelIdsFromChangeList builds on findChangeListObjects
 * instead of opening a context itself.
 */
package com.garravan.irt.pro.ejbclient;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.ejbclient.dto.ChangeListDataWithObjects;
import com.garravan.irt.pro.exception.RemoteEjbAccessException;
import com.garravan.irt.pro.util.SimpleQueryRequestUtils;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtRemote;
import com.sap.guid.GUID;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.util.Arrays.asList;
import static java.util.Optional.empty;
import static java.util.Optional.of;

/**
 * Holds no state apart from the logger; all connection state lives in the local variables of each
 * method call.
 */
public class ChangeListMgmtBeanClient extends AbstractEjbClient {

    private static final Logger log = LoggerFactory.getLogger(ChangeListMgmtBeanClient.class);

    /**
     * Returns the changelist together with every object reference in it, using two remote calls on
     * one bean; a null object array from the server becomes an empty list.
     */
    public ChangeListDataWithObjects findChangelistById(
        String changelistId, RegistryType registryType, Agent agent
    ) {
        log.debug("#findChangelistById(String changelistId, RegistryType registryType, Agent agent): {}, {}, {}", changelistId, registryType, agent);

        // Declared outside the try so the finally block can reach it; it stays null if
        // getInitialContext throws, and closeInitialContext accepts null.
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            // An ID containing a dash is parsed in dashed GUID form, any other ID as plain hex; an
            // ID that fits neither makes the parser throw, and the catch below wraps that.
            ChangeListData changeListData = changeListServiceRemote.getChangeListData(
                changelistId.contains("-") ? GUID.parseGUID(changelistId) : GUID.parseHexGUID(changelistId)
            );

            // If getChangeListData returned null, this line throws, and the catch reports it as a
            // lookup error.
            XiReference[] changeListObjects = changeListServiceRemote.getChangelistObjects(changeListData.getXiChangelistData(), -1, true);

            return
                ChangeListDataWithObjects
                    .builder()
                    .changeListData(changeListData)
                    .objectRefsInChangelist(changeListObjects != null ? asList(changeListObjects) : new ArrayList<>())
                    .build();

        } catch (Exception ex) {
            // Catches every exception, including runtime ones from GUID parsing, and keeps the
            // original as the cause while the message shows only its root cause; agent must be
            // non-null here, since its system id goes into the message.
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while looking for changelist by id %s on agent %s: %s",
                changelistId,
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            // Runs on success and on failure, after the return value or the exception has been
            // produced.
            closeInitialContext(initialContext);
        }
    }

    /**
     * Same lookup as findChangelistById, but it stops after the changelist data and skips the
     * second remote call for its objects.
     */
    public ChangeListData findChangelistByIdWithoutObjects(
        String changelistId, RegistryType registryType, Agent agent
    ) {
        log.debug("#findChangelistByIdWithoutObjects(String changelistId, RegistryType registryType, Agent agent): {}, {}, {}", changelistId, registryType, agent);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            return changeListServiceRemote.getChangeListData(
                changelistId.contains("-") ? GUID.parseGUID(changelistId) : GUID.parseHexGUID(changelistId)
            );
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while looking for changelist by id %s on agent %s: %s",
                changelistId,
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Asks the server for open changelists that contain the object with the given GUID, optionally
     * narrowed to one software component. Returns the first one in server order, or null when none
     * match; the name-based search returns an Optional instead.
     */
    public ChangeListData findOpenChangelistWithObjectByObjectId(
        String objectId, String swcId, RegistryType registryType, Agent agent
    ) {
        log.debug("#findOpenChangelistWithObjectByObjectId(String objectId, String swcId, RegistryType registryType, Agent agent): {}, {}, {}, {}",
            objectId, swcId, registryType, agent
        );
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            ChangelistSearchFilter changelistSearchFilter = new ChangelistSearchFilter();
            changelistSearchFilter.setObjectFilter(objectId.contains("-") ? GUID.parseGUID(objectId) : GUID.parseHexGUID(objectId));
            // A null swcId leaves the component filter unset, so open changelists from any
            // component qualify.
            if (swcId != null) {
                changelistSearchFilter.setSwcvFilter(swcId.contains("-") ? GUID.parseGUID(swcId) : GUID.parseHexGUID(swcId));
            }
            changelistSearchFilter.addStateFilter(EChangeListState.OPEN);

            ChangeListData[] foundChangelists = changeListServiceRemote.getChangeLists(changelistSearchFilter);
            // A null array and an empty array both count as no match here.
            if (!ArrayUtils.isNotEmpty(foundChangelists)) {
                return null;
            }
            // If several open changelists hold the object, only the first is returned and the
            // others are ignored.
            return foundChangelists[0];
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while looking for changelists on agent %s: %s",
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Searches by object name. The filter has only the state set, so every open changelist is
     * fetched, and then each one's objects with one remote call per changelist until a match turns
     * up. A match needs a known object type, the same extracted name and the same component. The
     * result carries the changelist, all its objects and the matching reference. For example, with
     * three open changelists and the match in the second, this makes three remote calls: one
     * search and two object listings.
     */
    public Optional<ChangeListDataWithObjects> findOpenChangelistWithObjectByObjectName(
        String objectName, String swcId, RegistryType registryType, Agent agent
    ) {
        log.debug("#findOpenChangelistWithObjectByObjectName(String objectName, String swcId, RegistryType registryType, Agent agent): {}, {}, {}, {}",
            objectName, swcId, registryType, agent
        );

        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            ChangelistSearchFilter changelistSearchFilter = new ChangelistSearchFilter();
            changelistSearchFilter.addStateFilter(EChangeListState.OPEN);

            ChangeListData[] foundChangelists = changeListServiceRemote.getChangeLists(changelistSearchFilter);
            if (ArrayUtils.isNotEmpty(foundChangelists)) {
                for (ChangeListData foundChangelist : foundChangelists) {
                    XiReference[] changeListObjects = changeListServiceRemote.getChangelistObjects(foundChangelist.getXiChangelistData(), -1, true);
                    if (!ArrayUtils.isEmpty(changeListObjects)) {
                        for (XiReference changeListObject : changeListObjects) {
                            // A type id that maps to no tracked object type yields null, and the
                            // null check below skips such references.
                            TrackedObjectType xiReferenceTrackedObjectType = SimpleQueryRequestUtils.getObjectTypeByXiTypeId(changeListObject.getTypeId().toString());
                            // A reference without a component gets null, which StringUtils.equals
                            // matches only against a null swcId; otherwise swcId must be given in
                            // the exact string form that toHexString produces.
                            String changeListSwcId = changeListObject.getSwc() != null ? changeListObject.getSwc().toHexString() : null;
                            // objectName must be non-null because equals is called on it; a null
                            // name throws, and the catch reports it.
                            if (xiReferenceTrackedObjectType != null
                                && objectName.equals(TrackedObject.extractName(xiReferenceTrackedObjectType, changeListObject.getKey().getKeyElements()))
                                && StringUtils.equals(changeListSwcId, swcId)
                            ) {
                                log.debug(String.format("Matching object in the changelist %s was found: %s", foundChangelist, changeListObject));
                                // Returns at the first match, so later objects and changelists are
                                // never examined.
                                return of(
                                    ChangeListDataWithObjects
                                        .builder()
                                        .changeListData(foundChangelist)
                                        .objectRefsInChangelist(asList(changeListObjects))
                                        .objectRefRequestedInSearch(changeListObject)
                                        .build()
                                );
                            }
                        }
                    }
                }
            }
            // Reached when there are no open changelists or none of them holds a matching object.
            return empty();
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while looking for changelists on agent %s: %s",
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Delegates with a null owner, which leaves the owner filter off.
     */
    public List<ChangeListData> findOpenChangeLists(RegistryType registryType, Agent agent) {
        return findOpenChangeLists(registryType, agent, null);
    }


    /**
     * Lists the open changelists of every owner, or of one owner when given. Always returns a new
     * mutable list, empty rather than null when nothing is found.
     */
    public List<ChangeListData> findOpenChangeLists(RegistryType registryType, Agent agent, String owner) {
        log.debug("#findOpenChangelists(RegistryType registryType, Agent agent, String owner): {}, {}, {}", registryType, agent, owner);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            ChangelistSearchFilter changelistSearchFilter = new ChangelistSearchFilter();
            changelistSearchFilter.addStateFilter(EChangeListState.OPEN);
            // A null or empty owner skips the filter; a given owner is lowercased first, so "ABC"
            // and "abc" filter the same way.
            if (StringUtils.isNotEmpty(owner)) {
                changelistSearchFilter.setOwnerFilter(owner.toLowerCase());
            }

            ChangeListData[] foundChangelists = changeListServiceRemote.getChangeLists(changelistSearchFilter);
            if (ArrayUtils.isEmpty(foundChangelists)) {
                return new ArrayList<>();
            }
            // Copied into an ArrayList because Arrays.asList has a fixed size; callers can then
            // add or remove entries.
            return new ArrayList<>(asList(foundChangelists));
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while looking for open changelists on agent %s: %s",
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Lists every object reference in the given changelist through a fresh bean; changeListData
     * must be non-null for the listing itself, although the error message also handles null.
     */
    public List<XiReference> findChangeListObjects(ChangeListData changeListData, RegistryType registryType, Agent agent) {
        log.debug("#findChangeListObjects(ChangeListData changeListData, RegistryType registryType, Agent agent): {}, {}, {}", changeListData, registryType, agent);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            XiReference[] changelistObjects = changeListServiceRemote.getChangelistObjects(changeListData.getXiChangelistData(), -1, true);
            // A null or empty server result becomes an empty list, never null.
            if (ArrayUtils.isEmpty(changelistObjects)) {
                return new ArrayList<>();
            }
            return new ArrayList<>(asList(changelistObjects));
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while looking for changelist objects with id %s on agent %s: %s",
                changeListData != null ? changeListData.getChangeListID() : null,
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Collects the communication channel IDs among a changelist's objects, always querying the
     * integration directory. Other object types are skipped and the order of the object listing is
     * kept. Errors reach the caller from findChangeListObjects as RemoteEjbAccessException and are
     * not caught here.
     */
    public List<CommunicationChannelID> getChannelIdsFromChangeList(
        Agent agent, ChangeListData changeListData
    ) {
        List<XiReference> changeListObjects = findChangeListObjects(changeListData, RegistryType.INTEGRATION_DIRECTORY, agent);
        List<CommunicationChannelID> channelIds = new ArrayList<>();

        for (XiReference xiReference : changeListObjects) {
            if (XiTypeId.CHANNEL.equals(xiReference.getTypeId())) {
                // Each channel's ID is rebuilt from the key elements of its reference.
                CommunicationChannelID communicationChannelIDFromKeyElements = TrackedObject.getCommunicationChannelIDFromKeyElements(
                    xiReference.getKey().getKeyElements()
                );
                channelIds.add(communicationChannelIDFromKeyElements);
            }
        }
        return channelIds;
    }

    /**
     * Calls takeOverForeignChangelist for the GUID as the agent's logged-in user and returns the
     * GUID the server gives back.
     */
    public IGUID takeOverChangeList(IGUID changelistGuid, RegistryType registryType, Agent agent) {
        log.debug(
            "#takeOverChangeList(IGUID changelistGuid, RegistryType registryType, Agent agent): {}, {}, {}",
            changelistGuid,
            registryType,
            agent
        );

        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            return changeListServiceRemote.takeOverForeignChangelist(changelistGuid);
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while taking over changelist by id %s from agent %s: %s",
                changelistGuid,
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Calls setToDefaultChangeList for the GUID in the agent user's session; nothing is returned,
     * and a failure arrives as RemoteEjbAccessException whose message names the user.
     */
    public void makeChangelistDefaultForAgentUser(IGUID changelistGuid, RegistryType registryType, Agent agent) {
        log.debug(
            "#makeChangelistDefaultForAgentUser(IGUID changelistGuid, RegistryType registryType, Agent agent): {}, {}, {}",
            changelistGuid,
            registryType,
            agent
        );

        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            changeListServiceRemote.setToDefaultChangeList(changelistGuid, true);
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while making changelist with id %s from agent %s default for user %s: %s",
                changelistGuid,
                agent.getSystemId(),
                agent.getUsername(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Sets the changelist's properties through setChangelistProperties on a fresh bean, passing
     * the properties object as given.
     */
    public void updateChangeListProperties(IGUID changelistGuid, RegistryType registryType, Agent agent, ChangelistProperties changelistProperties) {
        log.debug("#updateChangeListProperties(IGUID changelistGuid, RegistryType registryType, Agent agent, ChangelistProperties changelistProperties): {}, {}, {}, {}",
            changelistGuid,
            registryType,
            agent,
            changelistProperties
        );
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);
            changeListServiceRemote.setChangelistProperties(changelistGuid, changelistProperties);
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while updating properties for changelist with id %s on agent %s: %s",
                changelistGuid,
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Submits each GUID in the set's iteration order on one bean and collects one result per
     * changelist in that same order. The first failure stops the loop and throws, so results for
     * changelists already submitted never reach the caller. An empty set gives an empty list, but
     * the context is still opened and the login still happens.
     */
    public List<IntegrationResult> submitChangelists(
        Set<IGUID> changelistGuids, RegistryType registryType, Agent agent
    ) {
        log.debug("#submitChangelist(Set<IGUID> changelistGuids, RegistryType registryType, Agent agent): {}, {}, {}",
            changelistGuids, registryType, agent
        );
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ChangeListMgmtRemote changeListServiceRemote = getChangeListMgmtRemote(registryType, initialContext);

            List<IntegrationResult> results = new ArrayList<>();
            for (IGUID changelistGuid : changelistGuids) {
                IntegrationResult integrationResult = changeListServiceRemote.submitChangeList(changelistGuid);
                results.add(integrationResult);
            }

            return results;
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while submitting changelists on agent %s: %s",
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Logs in through the matching login bean and only then creates the changelist bean on the
     * same context. INTEGRATION_DIRECTORY selects the directory beans, and every other registry
     * type selects the repository beans. registryType must be non-null because equals is called on
     * it.
     */
    private ChangeListMgmtRemote getChangeListMgmtRemote(
        RegistryType registryType, InitialContext initialContext
    ) throws NamingException, RemoteException, CreateException, LoginServiceException, UserAuthenticationException {
        ChangeListMgmtRemote changeListServiceRemote;
        if (registryType.equals(RegistryType.INTEGRATION_DIRECTORY)) {
            getSessionForIntegrationDirectoryEjbInterfaces(initialContext);
            changeListServiceRemote = getDirectoryChangeListMgmtRemote(initialContext);
        } else {
            getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);
            changeListServiceRemote = getRepositoryChangeListMgmtRemote(initialContext);
        }
        return changeListServiceRemote;
    }

    /**
     * A close failure is only logged at debug level, so it neither hides the method's result nor
     * replaces an exception that is already being thrown.
     */
    private void closeInitialContext(InitialContext initialContext) {
        if (initialContext != null) {
            try {
                initialContext.close();
            } catch (NamingException ex) {
                log.debug("Couldn't close initial context.", ex);
            }
        }
    }

    /**
     * Looks up the directory's changelist home and creates a new remote bean from it on each call.
     */
    private ChangeListMgmtRemote getDirectoryChangeListMgmtRemote(InitialContext initialContext) throws NamingException, RemoteException, CreateException {
        ChangeListMgmtHome changelistServiceHome = (ChangeListMgmtHome) initialContext.lookup("sap.com/com.sap.xi.directory/ChangeListMgmtBean");
        return changelistServiceHome.create();
    }

    /**
     * Repository counterpart of getDirectoryChangeListMgmtRemote; only the JNDI name differs.
     */
    private ChangeListMgmtRemote getRepositoryChangeListMgmtRemote(InitialContext initialContext) throws NamingException, RemoteException, CreateException {
        ChangeListMgmtHome changelistServiceHome = (ChangeListMgmtHome) initialContext.lookup("sap.com/com.sap.xi.repository/ChangeListMgmtBean");
        return changelistServiceHome.create();
    }

}
