/*
 * Wraps a remote directory web service for communication parties in four operations: query for
 * IDs, read full records, create or change records inside a change list, and delete by ID inside a
 * change list. Each method builds a payload through the inherited objectFactory and wraps it in a
 * JAXBElement. It bundles that element with the expected response class, the caller's
 * ConnectionProperties and a fixed service path into a WebServiceRequest, then hands this to its
 * own extractor along with the shared template factory. The two writing operations pass the
 * response's log messages to the inherited checkErrorsIfNeed before returning.
 */
package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.CommunicationPartyClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationParty;
import com.garravan.integration.directory.dto.CommunicationPartyCreateChangeIn;
import com.garravan.integration.directory.dto.CommunicationPartyDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.CommunicationPartyQueryIn;
import com.garravan.integration.directory.dto.CommunicationPartyQueryOut;
import com.garravan.integration.directory.dto.CommunicationPartyReadIn;
import com.garravan.integration.directory.dto.CommunicationPartyReadOut;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedCommunicationParty;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.mapper.PartyCommonToRestrictedMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationPartyClientImpl extends AbstractClient implements CommunicationPartyClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommunicationPartyClientImpl.class);

    /**
     * Relative service path sent with every request from this class, so all four operations target
     * the same endpoint and differ only in the JAXB element they send.
     */
    private static final String DEFAULT_SERVICE = "/CommunicationPartyInService/CommunicationPartyInImplBean";

    /**
     * Built once at class initialization from the inherited static administrativeDataMapper and
     * shared by every instance; converts one full party into the restricted shape that the
     * create/change payload accepts.
     */
    private static final ObjectMapper<CommunicationParty, RestrictedCommunicationParty> elementMapper =
        new PartyCommonToRestrictedMapper(administrativeDataMapper);

    /**
     * Applies elementMapper to each list entry; only saveOrUpdate uses it, to turn the caller's
     * parties into restricted ones.
     */
    private static final ObjectMapper<List<CommunicationParty>, List<RestrictedCommunicationParty>> collectionMapper =
        new CollectionMapper<>(elementMapper);

    /**
     * One extractor per operation, each typed to its request element and response class;
     * requestRemoteService performs the call and returns the typed response.
     */
    private WebServiceExtractor<JAXBElement<CommunicationPartyQueryIn>, CommunicationPartyQueryOut> queryExtractor;

    private WebServiceExtractor<JAXBElement<CommunicationPartyReadIn>, CommunicationPartyReadOut> readExtractor;

    private WebServiceExtractor<JAXBElement<CommunicationPartyCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;

    private WebServiceExtractor<JAXBElement<CommunicationPartyDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor;

    /**
     * Passed into every extractor call rather than used directly by this class.
     */
    private WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * Leaves all five collaborators null, so an operation called before they are assigned fails
     * with a NullPointerException at the latest when its extractor is dereferenced.
     */
    public CommunicationPartyClientImpl() {
    }

    /**
     * Stores the given collaborators as they are; no argument is checked for null here.
     */
    public CommunicationPartyClientImpl(
        WebServiceExtractor<JAXBElement<CommunicationPartyQueryIn>, CommunicationPartyQueryOut> queryExtractor,
        WebServiceExtractor<JAXBElement<CommunicationPartyReadIn>, CommunicationPartyReadOut> readExtractor,
        WebServiceExtractor<JAXBElement<CommunicationPartyCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
        WebServiceExtractor<JAXBElement<CommunicationPartyDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
        WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    @Override
    public List<String> query(ConnectionProperties properties, String partyId) throws DirectoryOperationException {
        LOGGER.debug("#query(ConnectionProperties properties, String partyId): {}, {}", properties, partyId);
        CommunicationPartyQueryIn requestPayload = objectFactory.createCommunicationPartyQueryIn();
        // A null partyId leaves the payload's party ID unset, so the query is sent without one; a
        // non-null value is copied in.
        if (partyId != null) {
            requestPayload.setPartyID(partyId);
        }

        JAXBElement<CommunicationPartyQueryIn> request = objectFactory.createCommunicationPartyQueryRequest(requestPayload);
        // Bundles the element with the response class the extractor should produce, the caller's
        // connection settings and the service path.
        WebServiceRequest<JAXBElement<CommunicationPartyQueryIn>, CommunicationPartyQueryOut> requestBean =
            new WebServiceRequest<>(request, CommunicationPartyQueryOut.class, properties, DEFAULT_SERVICE);

        CommunicationPartyQueryOut response = queryExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // Returns the response's party ID list directly, without copying or mapping.
        return response.getPartyID();
    }

    @Override
    public List<CommunicationParty> read(ConnectionProperties properties, List<String> partyIds)
        throws DirectoryOperationException {
        LOGGER.debug("#read(ConnectionProperties properties, List<String> partyIds): {}, {}", properties, partyIds);
        CommunicationPartyReadIn requestPayload = objectFactory.createCommunicationPartyReadIn();
        // Each requested ID is appended to the payload's ID list in the caller's order; an empty
        // list still sends a read request, just with no IDs.
        requestPayload.getPartyID().addAll(partyIds);
        // Every read uses the USER read context; this method offers no way to choose another.
        requestPayload.setReadContext(ReadContextCode.USER);

        JAXBElement<CommunicationPartyReadIn> request = objectFactory.createCommunicationPartyReadRequest(requestPayload);
        WebServiceRequest<JAXBElement<CommunicationPartyReadIn>, CommunicationPartyReadOut> requestBean =
            new WebServiceRequest<>(request, CommunicationPartyReadOut.class, properties, DEFAULT_SERVICE);

        CommunicationPartyReadOut response = readExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // Parties come back in the full CommunicationParty type without mapping, unlike
        // saveOrUpdate, which sends the restricted form.
        return response.getParty();
    }

    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(
        ConnectionProperties properties,
        List<CommunicationParty> communicationParties,
        ChangeListID changeListID,
        boolean create
    ) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<CommunicationParty> communicationParties, " +
            "ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}", properties, communicationParties, changeListID, create);
        CommunicationPartyCreateChangeIn requestPayload = objectFactory.createCommunicationPartyCreateChangeIn();
        // changeListID is dereferenced here, so a null change list fails before any request is
        // built or sent.
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // mapForward is called with a null second argument; each party is converted to
        // RestrictedCommunicationParty before it enters the payload.
        requestPayload.getParty().addAll(collectionMapper.mapForward(communicationParties, null));
        JAXBElement<CommunicationPartyCreateChangeIn> request;
        // Both branches wrap the same payload; the flag only chooses which request element is
        // produced, create for true and change for false, and the same extractor sends either one.
        if (create) {
            request = objectFactory.createCommunicationPartyCreateRequest(requestPayload);
        } else {
            request = objectFactory.createCommunicationPartyChangeRequest(requestPayload);
        }

        WebServiceRequest<JAXBElement<CommunicationPartyCreateChangeIn>, ConfigurationObjectModifyOut> requestBean =
            new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // Runs only after the remote call returned a response; the inherited check receives the
        // response's log messages plus a message listing the submitted parties, and the response
        // is returned after it.
        checkErrorsIfNeed(response.getLogMessageCollection(),
            String.format("Error occurred while saving/changing communication parties: \n %s", communicationParties));
        return response;
    }

    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties properties, List<String> partyIds, ChangeListID changeListID)
        throws DirectoryOperationException {
        LOGGER.debug("#delete(ConnectionProperties properties, List<String> partyIds, ChangeListID changeListID): \n{},\n{},\n{}",
            properties, partyIds, changeListID);
        CommunicationPartyDeleteOpenForEditIn requestPayload = objectFactory.createCommunicationPartyDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getPartyID().addAll(partyIds);
        JAXBElement<CommunicationPartyDeleteOpenForEditIn> request = objectFactory.createCommunicationPartyDeleteRequest(requestPayload);

        WebServiceRequest<JAXBElement<CommunicationPartyDeleteOpenForEditIn>, ConfigurationObjectModifyOut> requestBean =
            new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        // Uses the delete extractor; the error message passed to the check lists the requested IDs
        // rather than full records.
        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        checkErrorsIfNeed(response.getLogMessageCollection(),
            String.format("Error occurred while deleting communication parties: \n %s", partyIds));
        return response;
    }

}
