/*
 * Wraps remote calls to the object access bean of an XI system. Each public method opens a naming
 * context for the given agent, picks the directory or repository bean by registry type, makes one
 * remote call and closes the context in a finally block. getObjectAccessRemote runs the inherited
 * session setup for the chosen registry before it looks up and creates the bean, so that setup
 * always comes first. Any failure, checked or not, is rethrown as RemoteEjbAccessException with
 * the agent's system id and root cause. edit and update also append the bean's nested information
 * as JSON.
 */
package com.garravan.irt.pro.ejbclient;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.exception.RemoteEjbAccessException;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.sbeans.oa.ObjectAccessHome;
import com.sap.aii.ib.sbeans.oa.ObjectAccessRemote;
import com.sap.guid.GUID;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on AbstractEjbClient for getInitialContext and the two session methods; this class
 * declares no instance fields, and every call builds and discards its own naming context.
 */
public class ObjectAccessBeanClient extends AbstractEjbClient {

    private static final Logger log = LoggerFactory.getLogger(ObjectAccessBeanClient.class);

    /**
     * Getting xiKey by domain id and object type from the agent
     *
     * @param objectId   - can be a dashed GUID or a hex id
     * @param objectType - TrackedObjectType
     * @param agent      - agent of the XI system
     * @return XiKey object of the requested object
     */
    public XiKey getXiKey(String objectId, TrackedObjectType objectType, Agent agent) {
        log.debug("getXiKey(String objectId, TrackedObjectType objectType, Agent agent): {}, {}, {}", objectId, objectType, agent);
        // Declared outside the try so the finally block can close it; if getInitialContext itself
        // throws, the variable stays null and closeInitialContext does nothing.
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);

            ObjectAccessRemote objectAccessRemote = getObjectAccessRemote(objectType.registryType(), initialContext);

            // Any '-' in the id selects the dashed GUID parser; an id without dashes is parsed as
            // plain hex, and a malformed id of either form fails here and is wrapped by the catch
            // below.
            GUID objectIdGuid = objectId.contains("-") ? GUID.parseGUID(objectId) : GUID.parseHexGUID(objectId);
            // getXiTypeIdByObjectType throws IllegalArgumentException for unmapped types, which
            // the catch below also turns into RemoteEjbAccessException.
            return objectAccessRemote.getXiKey(objectIdGuid, getXiTypeIdByObjectType(objectType));
        } catch (Exception ex) {
            // Catching Exception means lookup, parse, mapping and remote errors all surface as the
            // same exception type, with the original kept as the cause.
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while fetching XiKey for object %s from agent %s: %s",
                objectId,
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * This method reads the object in the master language
     *
     * @param objectReference reference to an object
     * @param registryType    the registry type: repository or directory
     * @param agent           agent of the XI system
     * @return XiObjectRetValContainer with the retrieved XiObject corresponding to ObjectReference parameters.
     */
    public XiObjectRetValContainer read(XiReference objectReference, RegistryType registryType, Agent agent) {
        // The reference itself is not logged; only registry type and agent are.
        log.debug("read(XiReference objectReference, RegistryType registryType, Agent agent): ..., {}, {}", registryType, agent);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);
            ObjectAccessRemote objectAccessRemote = getObjectAccessRemote(registryType, initialContext);

            // Reads in the master language, with no changelist involved.
            return objectAccessRemote.read(objectReference, LanguageSettings.MASTER_LANGUAGE);
        } catch (Exception ex) {
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while reading object from agent %s: %s",
                agent.getSystemId(),
                ExceptionUtils.getRootCause(ex)
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * This method opens the object in edit mode.
     *
     * @param objectReference reference to an object
     * @param registryType    the registry type: repository or directory
     * @param agent           agent of the XI system
     * @return XiObjectRetValContainer with the retrieved XiObject corresponding to ObjectReference parameters.
     */
    public XiObjectRetValContainer edit(XiReference objectReference, RegistryType registryType, Agent agent) {
        log.debug("edit(XiReference objectReference, RegistryType registryType, Agent agent): ..., {}, {}", registryType, agent);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);
            ObjectAccessRemote objectAccessRemote = getObjectAccessRemote(registryType, initialContext);

            // A new non-interactive warning option is passed on every call, as update does.
            return objectAccessRemote.edit(objectReference, new WarnMessageOptionNonInteractive());
        } catch (Exception ex) {
            // Built before the message; for anything other than an ObjectAccessException it is an
            // empty string, so the message then ends right after the "Nested information:" line.
            String nestedInformation = extractNestedInformation(ex);
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while opening object for edit on agent %s: %s. Nested information:\n%s",
                agent.getSystemId(),
                ExceptionUtils.getRootCauseMessage(ex),
                nestedInformation
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * update method saves the changed object in the given changelist.
     *
     * @param xiObject        changed object
     * @param changelistId    the id of changelist
     * @param registryType    the registry type: repository or directory
     * @param agent           agent of the XI system
     * @return XiObjectRetValContainer with the updated XiObject.
     */
    public XiObjectRetValContainer update(XiObject xiObject, GUID changelistId, RegistryType registryType, Agent agent) {
        log.debug("update(XiObject xiObject, GUID changelistId, RegistryType registryType, Agent agent): ..., {}, {}, {}", changelistId, registryType, agent);
        InitialContext initialContext = null;
        try {
            initialContext = getInitialContext(agent);
            ObjectAccessRemote objectAccessRemote = getObjectAccessRemote(registryType, initialContext);

            // Saves the object into the changelist given by changelistId and returns the container
            // from the bean; errors are reported the same way as in edit.
            return objectAccessRemote.update(xiObject, changelistId, new WarnMessageOptionNonInteractive());
        } catch (Exception ex) {
            String nestedInformation = extractNestedInformation(ex);
            throw new RemoteEjbAccessException(String.format(
                "Error occurred while opening object for edit on agent %s: %s. Nested information:\n%s",
                agent.getSystemId(),
                ExceptionUtils.getRootCauseMessage(ex),
                nestedInformation
            ), ex);
        } finally {
            closeInitialContext(initialContext);
        }
    }

    /**
     * Returns an empty string unless the exception itself is an ObjectAccessException; one that
     * only appears as a cause is not inspected. Otherwise the nested information is serialized to
     * JSON with a new Jackson ObjectMapper. A serialization failure is logged at warn level and
     * swallowed, so the caller still throws its original error with empty nested information.
     */
    private String extractNestedInformation(Exception ex) {
        String nestedInformation = "";
        if (ex instanceof ObjectAccessException) {
            try {
                nestedInformation = new ObjectMapper().writeValueAsString(
                    ((ObjectAccessException) ex).getNestedInformation()
                );
            } catch (Exception innerEx) {
                log.warn("Couldn't parse nested exception information for exception {}: ", ExceptionUtils.getRootCauseMessage(ex), innerEx);
            }
        }
        return nestedInformation;
    }

    /**
     * The session method for the registry is called and its result discarded before the bean
     * lookup, so session setup always precedes create. Any RegistryType other than the two cases
     * throws IllegalArgumentException, and a null one throws NullPointerException from the switch.
     */
    private ObjectAccessRemote getObjectAccessRemote(RegistryType registryType, InitialContext initialContext) throws NamingException, RemoteException, CreateException, LoginServiceException, UserAuthenticationException {
        final ObjectAccessRemote objectAccessRemote;
        switch (registryType) {
            case INTEGRATION_DIRECTORY:
                getSessionForIntegrationDirectoryEjbInterfaces(initialContext);

                objectAccessRemote = getDirectoryObjectAccessRemote(initialContext);

                break;
            case REPOSITORY:
                getSessionForEnterpriseServiceRepositoryEjbInterfaces(initialContext);

                objectAccessRemote = getRepositoryObjectAccessRemote(initialContext);

                break;
            default:
                throw new IllegalArgumentException("Unexpected registry: " + registryType);
        }
        return objectAccessRemote;
    }

    /**
     * Close failures are only logged at debug level, so they cannot hide the value returned by the
     * try block or the exception being thrown from it.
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
     * Looks up the directory home under its JNDI name and creates a new remote instance on every
     * call; the repository variant below differs only in the name.
     */
    private ObjectAccessRemote getDirectoryObjectAccessRemote(InitialContext initialContext) throws NamingException, RemoteException, CreateException {
        ObjectAccessHome objectAccessHome = (ObjectAccessHome) initialContext.lookup("sap.com/com.sap.xi.directory/ObjectAccessBean");
        return objectAccessHome.create();
    }

    private ObjectAccessRemote getRepositoryObjectAccessRemote(InitialContext initialContext) throws NamingException, RemoteException, CreateException {
        ObjectAccessHome objectAccessHome = (ObjectAccessHome) initialContext.lookup("sap.com/com.sap.xi.repository/ObjectAccessBean");
        return objectAccessHome.create();
    }

    /**
     * Maps each tracked type to the XiTypeId passed to the bean's getXiKey. The map is not
     * one-to-one: DIR_FOLDER and FOLDER both yield XiTypeId.FOLDER.
     */
    private static XiTypeId getXiTypeIdByObjectType(TrackedObjectType trackedObjectType) {
        switch (trackedObjectType) {
            case CHANNEL:
                return XiTypeId.CHANNEL;
            case ICO:
                return XiTypeId.ALL_IN_ONE;
            case RECEIVER_DETERMINATION:
                return XiTypeId.ROUTING_RELATION;
            case INTERFACE_DETERMINATION:
                return XiTypeId.MAPPING_RELATION;
            case SENDER_AGREEMENT:
                return XiTypeId.INBOUND_BINDING;
            case RECEIVER_AGREEMENT:
                return XiTypeId.OUTBOUND_BINDING;
            case PARTY:
                return XiTypeId.PARTY;
            case COMPONENT:
                return XiTypeId.SERVICE;
            case SYSTEM:
                return XiTypeId.BUSINESS_SYSTEM_EXT_TYPE;
            case SCENARIO:
                return XiTypeId.DIRECTORY_VIEW;
            case PRO_IFLOW:
                return XiTypeId.IFLOW;
            case DIR_FOLDER:
                return XiTypeId.FOLDER;

            case CONTEXT_OBJECTS:
                return XiTypeId.CONTEXT_OBJECT;
            case DATA_TYPE:
                return XiTypeId.DATA_TYPE;
            case DATA_TYPE_ENCHANCEMENT:
                return XiTypeId.DT_ENHANCEMENT;
            case EXTERNAL_DEFINITION:
                return XiTypeId.EXTERNAL_DEFINITION;
            case EXTERNAL_MESSAGE:
                return XiTypeId.EXTERNAL_MESSAGE;
            case FOLDER:
                return XiTypeId.FOLDER;
            case FUNCTION_LIBRARY:
                return XiTypeId.FUNCTION_LIBRARY;
            case FUNCTION_MODULE:
                return XiTypeId.CLASSIC_FUNCTION;
            case IDOC:
                return XiTypeId.CLASSIC_IDOC;
            case IMPORTED_ARCHIVE:
                return XiTypeId.TRANSFORMATION_JAR;
            case ARCHIVE_PROGRAM:
                return XiTypeId.ARCHIVE_PROGRAM;
            case MAPPING_TEMPLATE:
                return XiTypeId.MAPPING_TEMPLATE;
            case MESSAGE_MAPPING:
                return XiTypeId.XI_TRANSFORMATION;
            case OPERATION:
                return XiTypeId.OPERATION;
            case OPERATION_MAPPING:
                return XiTypeId.MAPPING;
            case RFC_MESSAGE:
                return XiTypeId.CLASSIC_FUNCTION_MSG;
            case SERVICE_INTERFACE:
                return XiTypeId.SERVICE_INTERFACE;
            case MESSAGE_TYPE:
                return XiTypeId.MESSAGE_TYPE;

            // Any constant not listed above lands here; in getXiKey this becomes the cause of a
            // RemoteEjbAccessException.
            default:
                throw new IllegalArgumentException("Getting xi type is available only for Directory and Repository objects");
        }
    }

}
