/*
 * Stores per-organization XSLT migration templates, builds a starter XSLT for one message flow of
 * an iflow, and runs an XSLT over PI channel XML. Saved templates go through MigrationTemplateDao
 * with the XSLT held as UTF-8 bytes. Generation loads the iflow's BPMN payload and its external
 * configuration values, then finds the step by id and requires it to be a MessageFlow. It then
 * parses a fresh copy of the sender or receiver classpath skeleton, fills it from the flow's
 * properties and serializes it. Running builds XSLT parameters from the iflow tracked object, or
 * from fixed test values when no iflow id is given.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.commons.Utils;
import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsServiceFacade;
import com.garravan.irt.common.facade.TrackedObjectsUtilsServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.ctt.IFlowBpmnModelInstance;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.conversion.IFlowParameters;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltTransformer;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.dto.request.SaveMigrationTemplateRequest;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;
import com.garravan.irt.hcp.integration.util.CpiIFlowUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.camunda.bpm.model.bpmn.instance.MessageFlow;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class MigrationTemplateService {

    private static final Logger log = LoggerFactory.getLogger(MigrationTemplateService.class);
    /**
     * Captures the text between the first "{{" and the last "}}", so "{{host}}" gives "host".
     * Because the match is greedy, "{{a}}/{{b}}" gives "a}}/{{b".
     */
    private static final Pattern EXTERNAL_PROPERTY_REGEXP = Pattern.compile("\\{\\{(.+)}}");
    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final MigrationTemplateDao migrationTemplateDao;
    private final TrackedObjectsServiceFacade trackedObjectsServiceFacade;
    private final TrackedObjectsUtilsServiceFacade trackedObjectsUtilsServiceFacade;
    /**
     * Read and parsed again on every generation call, so each call edits its own Document and
     * never changes the skeleton for later calls.
     */
    private final Resource senderMigrationTemplateResource;
    private final Resource receiverMigrationTemplateResource;

    public MigrationTemplateService(
        TrackedObjectDao trackedObjectDao,
        BlobStoreEntryDao blobStoreEntryDao,
        MigrationTemplateDao migrationTemplateDao,
        TrackedObjectsServiceFacade trackedObjectsServiceFacade,
        TrackedObjectsUtilsServiceFacade trackedObjectsUtilsServiceFacade,
        @Value("classpath:pitocpimigration/sender-migration-template.xslt") Resource senderMigrationTemplateResource,
        @Value("classpath:pitocpimigration/receiver-migration-template.xslt") Resource receiverMigrationTemplateResource
    ) {
        this.trackedObjectDao = trackedObjectDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.migrationTemplateDao = migrationTemplateDao;
        this.trackedObjectsServiceFacade = trackedObjectsServiceFacade;
        this.trackedObjectsUtilsServiceFacade = trackedObjectsUtilsServiceFacade;
        this.senderMigrationTemplateResource = senderMigrationTemplateResource;
        this.receiverMigrationTemplateResource = receiverMigrationTemplateResource;
    }

    public List<MigrationTemplate> getMigrationTemplates(String organizationId) {
        log.debug("#getMigrationTemplates(String organizationId): {}", organizationId);
        return migrationTemplateDao.selectMigrationTemplates(organizationId);
    }

    public void saveMigrationTemplate(SaveMigrationTemplateRequest request, String organizationId) {
        log.debug("#saveMigrationTemplate(SaveMigrationTemplateRequest request, String organizationId): {}, {}", request, organizationId);
        // Name uniqueness is checked against every template of the organization with an exact,
        // case-sensitive comparison before the update or insert branch is chosen.
        request.validate();
        Optional<MigrationTemplate> migrationTemplateWithSameName = migrationTemplateDao.selectMigrationTemplates(organizationId)
            .stream()
            .filter(migrationTemplate -> migrationTemplate.getName().equals(request.getName()))
            .findAny();
        if (request.getId() != null) {
            MigrationTemplate migrationTemplate = migrationTemplateDao.selectByIdAndOrganizationId(request.getId(), organizationId);
            if (migrationTemplate == null) {
                throw new ApplicationException(String.format("Can't find channel mapping template by id '%s'", request.getId()));
            }
            // A same-named template is allowed only if it is the one being updated. Renaming
            // template A to a name held by B throws, while saving A under its own unchanged name
            // passes because the ids match.
            if (migrationTemplateWithSameName.isPresent() && !migrationTemplateWithSameName.get().getId().equals(request.getId())) {
                throw new ApplicationException(String.format("Channel mapping template with name '%s' already exists", request.getName()));
            }
            // Only name, direction, adapter type and payload are overwritten. The stored
            // onlyForRetry, defaultTemplate and organization values are kept.
            migrationTemplate.setName(request.getName());
            migrationTemplate.setDirection(request.getDirection());
            migrationTemplate.setAdapterType(request.getAdapterType());
            migrationTemplate.setXsltPayload(request.getXsltPayload().getBytes(StandardCharsets.UTF_8));
            migrationTemplateDao.update(migrationTemplate);
        } else {
            if (migrationTemplateWithSameName.isPresent()) {
                throw new ApplicationException(String.format("Channel mapping template with name '%s' already exists", request.getName()));
            }
            MigrationTemplate migrationTemplate = new MigrationTemplate();
            migrationTemplate.setName(request.getName());
            migrationTemplate.setDirection(request.getDirection());
            migrationTemplate.setAdapterType(request.getAdapterType());
            // Templates created here are never marked retry-only or default, and they belong to
            // the caller's organization.
            migrationTemplate.setOnlyForRetry(false);
            migrationTemplate.setDefaultTemplate(false);
            migrationTemplate.setOrganizationId(organizationId);
            migrationTemplate.setXsltPayload(request.getXsltPayload().getBytes(StandardCharsets.UTF_8));
            migrationTemplateDao.insert(migrationTemplate);
        }
    }

    public void deleteMigrationTemplate(String migrationTemplateId, String organizationId) {
        log.debug("#deleteMigrationTemplates(String migrationTemplateId, String organizationId): {}, {}", migrationTemplateId, organizationId);
        // The delete is scoped to the organization as well as the id.
        migrationTemplateDao.deleteByIdAndOrganizationId(migrationTemplateId, organizationId);
    }

    public String generateXsltTemplate(String iflowTrackedObjectId, String stepId, String organizationId) {
        log.debug("#generateXsltTemplate(String iflowTrackedObjectId, String stepId, String organizationId): {}, {}, {}", iflowTrackedObjectId, stepId, organizationId);
        try {
            TrackedObject cpiIflow = trackedObjectDao.getByIdAndOrganizationId(iflowTrackedObjectId, organizationId);
            BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getByIdAndOrganizationId(cpiIflow.getPayloadId(), organizationId);
            byte[] bpmnXml = blobStoreEntry.getDecompressedPayload();
            TrackedObject iFlowConfigurationTrackedObject = trackedObjectsServiceFacade.getIFlowConfigurationTrackedObject(cpiIflow, false);
            List<CpiExternalConfiguration> cpiExternalConfigurations = trackedObjectsUtilsServiceFacade.getCpiExternalConfigurationsByTrackedObject(iFlowConfigurationTrackedObject, false);
            // Maps external configuration parameter keys to their values. It is used to resolve
            // "{{name}}" placeholders found in message flow property values.
            Map<String, String> iflowPropertiesMap = Utils.buildMapFromList(
                cpiExternalConfigurations,
                CpiExternalConfiguration::getParameterKey,
                CpiExternalConfiguration::getParameterValue
            );
            IFlowBpmnModelInstance iflowBpmnModelInstance = IFlowBpmnModelInstance.create(bpmnXml);
            // stepId is a BPMN element id looked up in the parsed iflow model. An unknown id and a
            // non-MessageFlow element are each rejected with their own message.
            ModelElementInstance modelElementInstance = iflowBpmnModelInstance.getModelInstance().getModelElementById(stepId);
            if (modelElementInstance == null)  {
                throw new ApplicationException(String.format("Can't find step id '%s' in the model", stepId));
            }
            if (!(modelElementInstance instanceof MessageFlow messageFlow)) {
                throw new ApplicationException(String.format("Only MessageFlow can be used for template generation but this is %s", modelElementInstance.getElementType()));
            }
            // The message flow's properties drive both the skeleton choice and the property
            // entries added below.
            Map<String, String> properties = CpiIFlowUtils.getProperties(messageFlow, iflowBpmnModelInstance.getModelInstance());
            String direction = properties.get("direction");
            Document xsltTemplate;
            // Only the exact value "Sender" selects the sender skeleton. Any other direction,
            // including a missing one, uses the receiver skeleton.
            if ("Sender".equals(direction)) {
                xsltTemplate = XmlJdom2Utils.getDocument(IOUtils.toByteArray(senderMigrationTemplateResource.getInputStream()));
            } else {
                xsltTemplate = XmlJdom2Utils.getDocument(IOUtils.toByteArray(receiverMigrationTemplateResource.getInputStream()));
            }
            // The new property elements take the "ifl" namespace declared on the skeleton's root
            // element.
            Namespace iflNamespace = xsltTemplate.getRootElement().getNamespace("ifl");
            Element extensionElementsElement = XmlJdom2Utils.getSingleElementByXPathOrThrowExceptionIfNotFound(xsltTemplate, "//ExtensionElements");
            Element externalPropertiesElement = XmlJdom2Utils.getSingleElementByXPathOrThrowExceptionIfNotFound(xsltTemplate, "//ExternalProperties");
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // URL-like values are swapped for a marker rather than XSLT markup. Text set on an
                // element is escaped on output, so markup here would end up as "&lt;xsl:...". The
                // marker is replaced after serialization instead.
                if ("urlPath".equals(key) || "address".equals(key)) {
                    value = "#URL_PATH#";
                }
                addExtensionElement(extensionElementsElement, iflNamespace, key, value);
                // The check runs on the value after substitution, so the "#URL_PATH#" marker never
                // produces an external property item.
                addExternalPropertyElementIfNecessary(externalPropertiesElement, value, iflowPropertiesMap);
            }
            String generateTemplate = XmlJdom2Utils.xmlDocumentToString(xsltTemplate);
            // Every occurrence in the serialized text is replaced. An "address" property thus ends
            // up as /<xsl:value-of select="$iflowTechnicalName"/> and emits the iflow technical
            // name when the template runs.
            generateTemplate = generateTemplate.replace("#URL_PATH#", "/<xsl:value-of select=\"$iflowTechnicalName\"/>");
            return generateTemplate;
        } catch (IOException | JDOMException e) {
            // Reading a classpath skeleton or parsing XML can fail here, and both cases are
            // reported as a single ApplicationException.
            throw new ApplicationException("Can't generate XSLT template: ", e);
        }
    }

    /**
     * Applies xsltTemplate to piChannelXml and returns the output as a UTF-8 string. With an iflow
     * id, the names, package names and profile come from that tracked object. Without one, fixed
     * test values are used.
     */
    public String runXsltTemplate(String piChannelXml, String xsltTemplate, String iflowTrackedObjectId, ProfileType profileType, String organizationId) {
        IFlowParameters iflowParameters = new IFlowParameters();
        if (iflowTrackedObjectId != null) {
            TrackedObject iflowTrackedObject = trackedObjectDao.getByIdAndOrganizationId(iflowTrackedObjectId, organizationId);
            if (iflowTrackedObject == null) {
                throw new ApplicationException(String.format("Can't find iflow tracked object by id '%s'", iflowTrackedObjectId));
            }
            iflowParameters.setTechnicalName(iflowTrackedObject.getName());
            iflowParameters.setDisplayedName(iflowTrackedObject.getDisplayedName());
            iflowParameters.setPackageTechnicalName(iflowTrackedObject.getDeserializedAdditionalData().getPackageTechnicalName());
            iflowParameters.setPackageDisplayedName(iflowTrackedObject.getDeserializedAdditionalData().getPackageDisplayedName());
            List<SenderMetadata> senderMetadataList = iflowTrackedObject.getDeserializedAdditionalData().getSenderMetadataList();
            // The URL comes from the first sender metadata entry. With no sender metadata, the
            // same "/TEST-IFLOW-URL" used in the no-iflow branch is passed.
            if (CollectionUtils.isNotEmpty(senderMetadataList)) {
                iflowParameters.setUrl(senderMetadataList.get(0).getUrl());
            } else {
                iflowParameters.setUrl("/TEST-IFLOW-URL");
            }
            iflowParameters.setProfileType(profileType);
        } else {
            iflowParameters.setTechnicalName("TEST_IFLOW_TECHNICAL_NAME");
            iflowParameters.setDisplayedName("TEST IFLOW DISPLAYED NAME");
            iflowParameters.setUrl("/TEST-IFLOW-URL");
            iflowParameters.setPackageTechnicalName("TEST_PACKAGE_TECHNICAL_NAME");
            iflowParameters.setPackageDisplayedName("TEST PACKAGE DISPLAYED NAME");
            iflowParameters.setProfileType(profileType);
        }
        Map<String, Object> parameters = iflowParameters.toMap();
        // Sender party, sender component, receiver interface, namespace and processing type are
        // put into the map as fixed test values in both branches.
        parameters.put("senderParty", "TEST_SENDER_PARTY");
        parameters.put("senderComponent", "TEST_SENDER_COMPONENT");
        parameters.put("receiverInterfaceName", "TEST_RECEIVER_INTERFACE_NAME");
        parameters.put("receiverInterfaceNamespace", "TEST_RECEIVER_INTERFACE_NAMESPACE");
        parameters.put("scenarioProcessingType", "BestEffort");
        try {
            XsltTransformer xsltTransformer = new XsltTransformer();
            byte[] transformedXml = xsltTransformer.applyXsltToXml(xsltTemplate.getBytes(StandardCharsets.UTF_8), piChannelXml.getBytes(StandardCharsets.UTF_8), parameters);
            return new String(transformedXml, StandardCharsets.UTF_8);
        } catch (IOException | TransformerException e) {
            // The message embeds the full channel XML and XSLT text, so it grows with the input
            // size.
            throw new ApplicationException(String.format("Can't run XSLT template. piChannelXml: %s, xsltTemplate: %s", piChannelXml, xsltTemplate), e);
        }
    }

    /**
     * Appends <ifl:property> with unqualified <key> and <value> children under ExtensionElements.
     * Entries follow the iteration order of the properties map.
     */
    private void addExtensionElement(Element extensionElementsElement, Namespace iflNamespace, String key, String value) {
        Element propertyElement = new Element("property", iflNamespace);
        Element keyElement = new Element("key");
        keyElement.setText(key);
        propertyElement.addContent(keyElement);
        Element valueElement = new Element("value");
        valueElement.setText(value);
        propertyElement.addContent(valueElement);
        extensionElementsElement.addContent(propertyElement);
    }

    /**
     * For a value "{{host}}" with host→"example.org" in the iflow map, adds
     * <item><name>host</name><value>example.org</value></item>. Values with no placeholder, or
     * whose name has no configured value, add nothing. There is no duplicate check, so two
     * properties naming the same placeholder add two items.
     */
    private void addExternalPropertyElementIfNecessary(Element externalPropertiesElement, String value, Map<String, String> iflowPropertiesMap) {
        Matcher matcher = EXTERNAL_PROPERTY_REGEXP.matcher(value);
        if (!matcher.find()) {
            return;
        }
        String group = matcher.group(1);
        String externalValue = iflowPropertiesMap.get(group);
        if (externalValue == null) {
            return;
        }
        Element itemElement = new Element("item");
        Element nameElement = new Element("name");
        nameElement.setText(group);
        itemElement.addContent(nameElement);
        Element valueElement = new Element("value");
        valueElement.setText(externalValue);
        itemElement.addContent(valueElement);
        externalPropertiesElement.addContent(itemElement);
    }

}
