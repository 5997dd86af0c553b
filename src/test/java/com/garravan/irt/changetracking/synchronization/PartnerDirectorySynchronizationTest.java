package com.garravan.irt.changetracking.synchronization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterUpdateRequest;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.PartnerDirectoryFixture;
import com.garravan.irt.changetracking.synchronization.cpilinking.IFlowExternalResourcesLinker;
import com.garravan.irt.changetracking.synchronization.dto.IFlowLinkingContext;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.dto.synchronization.SynchronizationRequest;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.jobs.Constants;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.cpiobjectmodel.CpiArchiveModel;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.ctt.CpiArtifactReference;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.service.AbstractLicenseService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.camel.ConsumerTemplate;
import org.apache.camel.ProducerTemplate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import standin.cpi.IntegrationFlowDesigntimeStandIn;

/**
 * The Partner Directory parameters of a CPI agent become tracked objects with versions and payloads, linked to the
 * iFlows whose sender URLs they serve and to the receiver determination of their sender; later synchronizations find
 * the one changed and the deleted parameters. No licence is installed, so storing a changed value, which prunes old
 * versions to the licensed count, is refused. The synchronization route tracks them with the agent's iFlows.
 */
@IrtTestContext
class PartnerDirectorySynchronizationTest {

    private static final String SENDER_URL = "/shop/orders";
    private static final String INTERFACE_DETERMINATION =
        "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
            + "<Interfaces><Interface><Service>" + SENDER_URL + "</Service></Interface></Interfaces></xsl:template></xsl:stylesheet>";

    @Autowired
    private ApplicationContext context;
    @Autowired
    private PartnerDirectoryClient partnerDirectoryClient;
    @Autowired
    private RequestContextCreationService requestContextCreationService;
    @Autowired
    private PartnerDirectoryTrackedObjectsLinkingService linkingService;
    @Autowired
    private PartnerDirectoryTrackedObjectSynchronizationService synchronizationService;
    @Autowired
    private TrackedObjectsSynchronizationService trackedObjectsSynchronizationService;
    @Autowired
    private IFlowExternalResourcesLinker iFlowExternalResourcesLinker;
    @Autowired
    private TrackedObjectDao trackedObjectDao;
    @Autowired
    private BlobStoreEntryDao blobStoreEntryDao;
    @Autowired
    private AbstractLicenseService licenseService;
    @Autowired
    private ProducerTemplate producerTemplate;
    @Autowired
    private ConsumerTemplate consumerTemplate;

    private PartnerDirectoryFixture fixture;
    private PartnerDirectoryFixture.Tenant tenant;
    private Agent agent;
    private RequestContext tenantContext;

    @BeforeEach
    void createTenantWithParameters() {
        fixture = new PartnerDirectoryFixture(context);
        tenant = fixture.createTenantAndAgent();
        agent = tenant.agent();
        tenantContext = requestContextCreationService.createRequestContext(agent);
        partnerDirectoryClient.createStringParameter(new StringParameterCreationRequest("InboundConversionEndpoint", "Shop~Orders", SENDER_URL), tenantContext);
        partnerDirectoryClient.createBinaryParameter(new BinaryParameterCreationRequest("interfaceDetermination", "Shop~Orders~Stock",
            INTERFACE_DETERMINATION.getBytes(StandardCharsets.UTF_8), "xsl"), tenantContext);
        partnerDirectoryClient.createBinaryParameter(new BinaryParameterCreationRequest("receiverDetermination", "Shop~Orders",
            "<xsl:stylesheet/>".getBytes(StandardCharsets.UTF_8), "xsl"), tenantContext);
    }

    @AfterEach
    void removeAgent() {
        fixture.delete(agent);
        tenant.standIn().close();
    }

    @Test
    void parametersBecomeTrackedObjectsLinkedToTheIFlowsThatUseThem() throws Exception {
        TrackedObject iFlow = storeIFlow(SENDER_URL);

        CttSynchronizationResult result = trackedObjectsSynchronizationService.synchronizePartnerDirectory(agent);
        linkingService.buildLinksBetweenPartnerDirectoryTrackedObjects(result, new HashSet<>(), agent);

        Map<String, TrackedObject> objects = latestParameters();
        assertEquals(Set.of("Shop~Orders|InboundConversionEndpoint", "Shop~Orders~Stock|interfaceDetermination", "Shop~Orders|receiverDetermination"),
            objects.keySet());
        TrackedObject endpoint = objects.get("Shop~Orders|InboundConversionEndpoint");
        assertEquals(TrackedObjectType.STRING_PARAMETER, endpoint.getObjectType());
        assertEquals(PartnerDirectoryFixture.TENANT_USER, endpoint.getChangeBy());
        assertEquals(agent.getSystemId(), endpoint.getDeserializedAdditionalData().getSystemId());
        assertEquals(SENDER_URL, payload(endpoint));
        TrackedObject interfaceDetermination = objects.get("Shop~Orders~Stock|interfaceDetermination");
        assertEquals("xsl", interfaceDetermination.getDeserializedAdditionalData().getContentType());
        assertEquals(SENDER_URL, interfaceDetermination.getDeserializedAdditionalData().getInterfaceDeterminationUrl());
        assertEquals(INTERFACE_DETERMINATION, payload(interfaceDetermination));
        TrackedObject receiverDetermination = objects.get("Shop~Orders|receiverDetermination");
        // the receiver determination of a sender links the parameters of its pid and of the pids below it
        assertEquals(Set.of(
            new TrackedObjectToTrackedObjectLink(iFlow.getId(), endpoint.getId()),
            new TrackedObjectToTrackedObjectLink(iFlow.getId(), interfaceDetermination.getId()),
            new TrackedObjectToTrackedObjectLink(receiverDetermination.getId(), endpoint.getId()),
            new TrackedObjectToTrackedObjectLink(receiverDetermination.getId(), interfaceDetermination.getId())
        ), links(iFlow, receiverDetermination));

        // the iFlow no longer listens on the URL: rebuilding all links drops its links and keeps the hierarchy
        iFlow.getDeserializedAdditionalData().setSenderMetadataList(new ArrayList<>(List.of(new SenderMetadata("HTTPS", "/shop/returns"))));
        iFlow.serializeAdditionalData();
        trackedObjectDao.update(iFlow, false);
        result.setRebuildLinksForcefully(true);
        linkingService.buildLinksBetweenPartnerDirectoryTrackedObjects(result, new HashSet<>(), agent);
        assertEquals(Set.of(
            new TrackedObjectToTrackedObjectLink(receiverDetermination.getId(), endpoint.getId()),
            new TrackedObjectToTrackedObjectLink(receiverDetermination.getId(), interfaceDetermination.getId())
        ), links(iFlow, receiverDetermination));
    }

    @Test
    void laterSynchronizationsFindTheChangedAndTheDeletedParameters() throws Exception {
        trackedObjectsSynchronizationService.synchronizePartnerDirectory(agent);
        TrackedObject endpoint = latestParameters().get("Shop~Orders|InboundConversionEndpoint");

        List<ObjectVersionsPair> unchanged = fixture.prepare(agent, TrackedObjectType.STRING_PARAMETER);
        assertEquals(1, unchanged.size());
        assertEquals(ObjectVersionsPair.Type.OBJECT_IS_NOT_UPDATED, unchanged.get(0).getType());
        assertTrue(synchronizationService.syncPartnerDirectoryObject(unchanged.get(0), new CttSynchronizationResult(), null, agent, false).isNotChanged());

        partnerDirectoryClient.updateStringParameter("InboundConversionEndpoint", "Shop~Orders", new StringParameterUpdateRequest("/shop/orders/v2"), tenantContext);
        List<ObjectVersionsPair> changed = fixture.prepare(agent, TrackedObjectType.STRING_PARAMETER);
        assertEquals(1, changed.size());
        ObjectVersionsPair update = changed.get(0);
        assertEquals(ObjectVersionsPair.Type.OBJECT_IS_UPDATED, update.getType());
        assertEquals(endpoint.getId(), update.getOldVersionObject().getId());
        assertEquals("/shop/orders/v2", new String(update.getNewVersionObject().getPayloadEntry().getPayload(), StandardCharsets.UTF_8));

        // the new version would be stored with the old ones pruned to the licensed count; without a licence it is refused
        assertThrows(LicenseException.class, () -> licenseService.getLicense(agent.getOrganizationId()));
        LicenseException refusal = assertThrows(LicenseException.class,
            () -> synchronizationService.syncPartnerDirectoryObject(update, new CttSynchronizationResult(), null, agent, false));
        assertEquals("No licence is installed: the versions of STRING_PARAMETER Shop~Orders|InboundConversionEndpoint beyond the licensed count "
            + "can't be determined", refusal.getMessage());
        List<TrackedObject> versions = allVersions("Shop~Orders|InboundConversionEndpoint");
        assertEquals(1, versions.size());
        assertEquals(SENDER_URL, payload(versions.get(0)));
        assertNull(versions.get(0).getNextVersionId());

        partnerDirectoryClient.deleteBinaryParameter("receiverDetermination", "Shop~Orders", tenantContext);
        List<ObjectVersionsPair> binaries = fixture.prepare(agent, TrackedObjectType.BINARY_PARAMETER);
        ObjectVersionsPair deletion = binaries.stream().filter(pair -> pair.getType() == ObjectVersionsPair.Type.OBJECT_IS_DELETED).findFirst().orElseThrow();
        assertEquals(2, binaries.size());
        assertTrue(synchronizationService.syncPartnerDirectoryObject(deletion, new CttSynchronizationResult(), null, agent, false).isDeleted());
        assertTrue(allVersions("Shop~Orders|receiverDetermination").get(0).isDeleted());
        assertFalse(latestParameters().containsKey("Shop~Orders|receiverDetermination"));
    }

    @Test
    void linkingGoesOnWithTheNextTypeWhenOneTypeHasNoChangedObjectLeft() throws Exception {
        TrackedObject iFlow = storeIFlow(SENDER_URL);
        CttSynchronizationResult result = trackedObjectsSynchronizationService.synchronizePartnerDirectory(agent);
        // before the links are built, the string parameter is deleted on the tenant and a synchronization marks it deleted
        partnerDirectoryClient.deleteStringParameter("InboundConversionEndpoint", "Shop~Orders", tenantContext);
        ObjectVersionsPair deletion = fixture.prepare(agent, TrackedObjectType.STRING_PARAMETER).get(0);
        synchronizationService.syncPartnerDirectoryObject(deletion, new CttSynchronizationResult(), null, agent, false);

        linkingService.buildLinksBetweenPartnerDirectoryTrackedObjects(result, new HashSet<>(), agent);

        Map<String, TrackedObject> objects = latestParameters();
        assertEquals(Set.of(
            new TrackedObjectToTrackedObjectLink(iFlow.getId(), objects.get("Shop~Orders~Stock|interfaceDetermination").getId()),
            new TrackedObjectToTrackedObjectLink(objects.get("Shop~Orders|receiverDetermination").getId(), objects.get("Shop~Orders~Stock|interfaceDetermination").getId())
        ), links(iFlow, objects.get("Shop~Orders|receiverDetermination")));
    }

    @Test
    void anIFlowIsLinkedToTheParametersOfItsSenderUrlAndToTheArtifactsItRefersTo() throws Exception {
        TrackedObject iFlow = storeIFlow(SENDER_URL);
        trackedObjectsSynchronizationService.synchronizePartnerDirectory(agent);
        Map<String, TrackedObject> objects = latestParameters();
        TrackedObject endpoint = objects.get("Shop~Orders|InboundConversionEndpoint");
        TrackedObject interfaceDetermination = objects.get("Shop~Orders~Stock|interfaceDetermination");
        TrackedObject scripts = storeObject(TrackedObjectType.SCRIPT_COLLECTION, "Shop_Scripts");
        iFlow.getDeserializedAdditionalData().getArtifactReferences().addAll(Set.of(
            new CpiArtifactReference("ScriptCollection", "Shop_Scripts", "Shop Scripts"),
            new CpiArtifactReference("ScriptCollection", "Old_Scripts", "Old Scripts"),
            new CpiArtifactReference("Certificate", "Shop_Cert", "Shop Cert")));
        IFlowLinkingContext linkingContext = new IFlowLinkingContext();
        linkingContext.getObjectTypeToMapOfObjectNameToObjectMap().put(TrackedObjectType.SCRIPT_COLLECTION, Map.of("Shop_Scripts", scripts));
        linkingContext.getInterfaceDeterminationObjects().add(interfaceDetermination);
        linkingContext.getInboundConversionEndpointValues().add(
            blobStoreEntryDao.getByIdAndOrganizationId(endpoint.getPayloadId(), agent.getOrganizationId(), false));
        linkingContext.getPayloadIdToInboundConversionTrackedObject().put(endpoint.getPayloadId(), endpoint);
        Set<TrackedObjectToTrackedObjectLink> partnerDirectoryLinks = new HashSet<>();

        iFlowExternalResourcesLinker.createIFlowLinks(iFlow, linkingContext, partnerDirectoryLinks, false);

        Set<TrackedObjectToTrackedObjectLink> expected = Set.of(new TrackedObjectToTrackedObjectLink(iFlow.getId(), scripts.getId()),
            new TrackedObjectToTrackedObjectLink(iFlow.getId(), endpoint.getId()), new TrackedObjectToTrackedObjectLink(iFlow.getId(), interfaceDetermination.getId()));
        assertEquals(expected, links(iFlow));
        assertEquals(3, linkingContext.getNewLinksCounter().intValue());
        assertEquals(Set.of(new TrackedObjectToTrackedObjectLink(iFlow.getId(), endpoint.getId()),
            new TrackedObjectToTrackedObjectLink(iFlow.getId(), interfaceDetermination.getId())), partnerDirectoryLinks);
        assertEquals(Set.of(iFlow.getId()), linkingContext.getIdsOfProcessedIFlows());
        assertEquals(List.of("Couldn't find linked external resources for IFlow with name Shop_Orders: ScriptCollection Old Scripts",
            "IFlow with name Shop_Orders has references that are not supported: Certificate Shop Cert"), linkingContext.getLinkingObjectsWarnings());
        TrackedObject.AdditionalData stored = trackedObjectDao.getById(iFlow.getId(), false).getDeserializedAdditionalData();
        assertEquals(Set.of(new CpiArtifactReference("ScriptCollection", "Old_Scripts", "Old Scripts")), stored.getNotFoundArtifactReferences());
        assertEquals(Set.of(new CpiArtifactReference("Certificate", "Shop_Cert", "Shop Cert")), stored.getNotSupportedArtifactReferences());

        // links that exist are not added again
        IFlowLinkingContext nextRun = new IFlowLinkingContext();
        nextRun.getObjectTypeToMapOfObjectNameToObjectMap().putAll(linkingContext.getObjectTypeToMapOfObjectNameToObjectMap());
        nextRun.getInterfaceDeterminationObjects().add(interfaceDetermination);
        nextRun.getExistentTrackedObjectLinks().addAll(expected);
        iFlowExternalResourcesLinker.createIFlowLinks(iFlow, nextRun, new HashSet<>(), false);
        assertEquals(0, nextRun.getNewLinksCounter().intValue());
        assertEquals(expected, links(iFlow));
    }

    @Test
    void theSynchronizationRouteTracksAnIFlowAsItsModelWithItsArchiveAndTheParametersLinked() throws Exception {
        IntegrationFlowDesigntimeStandIn iflows = IntegrationFlowDesigntimeStandIn.attach(tenant.standIn());
        byte[] archive = iFlowArchive("<bpmn2:definitions xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" id=\"Definitions_1\"/>");
        iflows.putIFlow("Shop", "Shop_Orders", archive);

        assertNull(synchronizeThroughTheRoute().getErrorMessage());

        TrackedObject iFlow = allVersions("Shop_Orders").get(0);
        assertTrue(payload(iFlow).startsWith("<bpmn2:definitions"), "the model is the payload");
        assertArrayEquals(archive, blobStoreEntryDao.getById(iFlow.getDeserializedAdditionalData().getCpiArtifactArchiveId(), false).getDecompressedPayload());
        Map<String, TrackedObject> objects = latestParameters();
        assertEquals(3, objects.size());
        assertEquals(2, links(objects.get("Shop~Orders|receiverDetermination")).size());

        // an unchanged iFlow is not stored again; a changed one's new version is refused without a licence
        assertNull(synchronizeThroughTheRoute().getErrorMessage());
        iflows.putIFlow("Shop", "Shop_Orders", iFlowArchive("<bpmn2:definitions xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" id=\"Definitions_2\"/>"));
        assertEquals("No licence is installed for organization " + agent.getOrganizationId() + ": a signed on-premise licence is required",
            synchronizeThroughTheRoute().getErrorMessage());
        assertEquals(List.of(iFlow.getId()), allVersions("Shop_Orders").stream().map(TrackedObject::getId).collect(Collectors.toList()));
    }

    private static byte[] iFlowArchive(String model) {
        return CpiArchiveModel.zip(Map.of("src/main/resources/scenarioflows/integrationflow/Shop_Orders.iflw", model.getBytes(StandardCharsets.UTF_8)));
    }

    private SynchronizationFinishedEvent synchronizeThroughTheRoute() {
        SynchronizationRequest request = new SynchronizationRequest();
        request.setAgentId(agent.getId());
        request.setOrganizationId(agent.getOrganizationId());
        request.setPackageId("Shop");
        request.getIflowTechnicalNames().add("Shop_Orders");
        request.setFinishedEventChannel("seda:partnerDirectorySynchronizationTestFinished");
        producerTemplate.sendBody(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel, request);
        return consumerTemplate.receiveBody(request.getFinishedEventChannel(), 20000, SynchronizationFinishedEvent.class);
    }

    private TrackedObject storeIFlow(String senderUrl) {
        TrackedObject iFlow = new TrackedObject();
        iFlow.getDeserializedAdditionalData().getSenderMetadataList().add(new SenderMetadata("HTTPS", senderUrl));
        return store(iFlow, TrackedObjectType.CPI_IFLOW, "Shop_Orders");
    }

    private TrackedObject storeObject(TrackedObjectType type, String name) {
        return store(new TrackedObject(), type, name);
    }

    private TrackedObject store(TrackedObject trackedObject, TrackedObjectType type, String name) {
        trackedObject.setOrganizationId(agent.getOrganizationId());
        trackedObject.setAgentId(agent.getId());
        trackedObject.setGroupId(UUID.randomUUID().toString());
        trackedObject.setRegistryType(RegistryType.CPI);
        trackedObject.setObjectType(type);
        trackedObject.setName(name);
        trackedObject.setLastChangeDate(new Date());
        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, false);
        return trackedObject;
    }

    private Map<String, TrackedObject> latestParameters() {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        criteria.setAgentId(agent.getId());
        criteria.setRegistryTypes(List.of(RegistryType.PARTNER_DIRECTORY));
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        return trackedObjectDao.searchByCriteria(criteria, false).stream().collect(Collectors.toMap(TrackedObject::getName, Function.identity()));
    }

    private List<TrackedObject> allVersions(String name) {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(agent.getOrganizationId());
        criteria.setAgentId(agent.getId());
        criteria.setObjectNames(List.of(name));
        return trackedObjectDao.searchByCriteria(criteria, false);
    }

    private String payload(TrackedObject trackedObject) {
        return new String(blobStoreEntryDao.getByIdAndOrganizationId(trackedObject.getPayloadId(), agent.getOrganizationId(), false)
            .getDecompressedPayload(), StandardCharsets.UTF_8);
    }

    private Set<TrackedObjectToTrackedObjectLink> links(TrackedObject... parents) {
        List<String> parentIds = Arrays.stream(parents).map(TrackedObject::getId).collect(Collectors.toList());
        return new HashSet<>(trackedObjectDao.getTrackedObjectToTrackedObjectLinksByParentIds(parentIds, false));
    }
}
