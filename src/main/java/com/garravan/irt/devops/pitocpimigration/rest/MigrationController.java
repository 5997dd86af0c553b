/*
 * Exposes the PI-to-CPI migration REST API under /api/migration, turning each HTTP call into calls
 * on injected services and wrapping results in a ResponseDto. Check and migrate endpoints stamp
 * the caller's identity onto the process request, pass it to the migration process API and return
 * a process id, and a result endpoint fetches a process context by such an id. Other endpoints
 * manage overview links, configuration and channel mapping templates, build XSLT, regenerate
 * names, and stream an Excel overview report or an archive file. Organization-scoped calls take
 * the organization id from the logged-in user through the user service facade.
 */
package com.garravan.irt.devops.pitocpimigration.rest;

import com.garravan.commons.Utils;
import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.MigrationConfigurationService;
import com.garravan.irt.devops.pitocpimigration.MigrationOverviewService;
import com.garravan.irt.devops.pitocpimigration.MigrationTemplateService;
import com.garravan.irt.devops.pitocpimigration.PartnerDirectoryService;
import com.garravan.irt.devops.pitocpimigration.PipelineAllProfileService;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationConfiguration;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildInterfaceDeterminationXsltRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildReceiverDeterminationXsltRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.DeleteLinkBetweenPiAndCpiObjectsRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.GenerateXsltTemplateRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.LinkPiAndCpiObjectsRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.RegenerateNamesRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.RunXsltTemplateRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.SaveMigrationTemplateRequest;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationConfigurationResponse;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationOverviewResponse;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationTemplatesResponse;
import com.garravan.irt.devops.pitocpimigration.dto.response.RegenerateNamesResponse;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationProcessApi;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessAbstractContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.process.MigrationProcessManager;
import com.garravan.irt.devops.pitocpimigration.report.MigrationOverviewReportService;
import com.garravan.irt.rest.dto.ResponseDto;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static com.garravan.irt.framework.util.AuthorizationUtils.isAuthorityGranted;

@RestController
@RequestMapping("/api/migration")
public class MigrationController {

    private static final Logger log = LoggerFactory.getLogger(MigrationController.class);

    /**
     * Spring Security role names used in two groups: admin, operator and manager guard the migrate
     * and template-changing endpoints and drive the canMigrate flag, while admin with configurator
     * guard configuration and link changes and drive the editable flag.
     */
    private static final String ROLE_IRT_ADMIN = "ROLE_IRTAdmin";
    private static final String ROLE_IRT_DEVOPS_OPERATOR = "ROLE_IRTDevOpsOperator";
    private static final String ROLE_IRT_DEVOPS_MANAGER = "ROLE_IRTDevOpsManager";
    private static final String ROLE_IRT_DEVOPS_CONFIGURATOR = "ROLE_IRTDevOpsConfigurator";

    private final MigrationOverviewService migrationOverviewService;
    private final MigrationConfigurationService migrationConfigurationService;
    private final UserServiceFacade userServiceFacade;
    /**
     * Root directory for downloadable archives; a relative value is resolved against the process
     * working directory when downloadByPath makes it absolute.
     */
    private final String piToCpiArchivesPath;
    private final MigrationOverviewReportService migrationOverviewReportService;
    private final MigrationTemplateService migrationTemplateService;
    private final PartnerDirectoryService partnerDirectoryService;
    private final PipelineAllProfileService pipelineAllProfileService;
    private final MigrationProcessApi migrationProcessApi;
    private final MigrationProcessManager migrationProcessManager;

    /**
     * Spring injects every collaborator here; when irt.config.pi-to-cpi-archives is not set, the
     * archives path falls back to the relative directory pi-to-cpi-archives.
     */
    public MigrationController(
        MigrationOverviewService migrationOverviewService,
        MigrationConfigurationService migrationConfigurationService,
        UserServiceFacade userServiceFacade,
        @Value("${irt.config.pi-to-cpi-archives:pi-to-cpi-archives}") String piToCpiArchivesPath,
        MigrationOverviewReportService migrationOverviewReportService,
        MigrationTemplateService migrationTemplateService,
        PartnerDirectoryService partnerDirectoryService,
        PipelineAllProfileService pipelineAllProfileService,
        MigrationProcessApi migrationProcessApi,
        MigrationProcessManager migrationProcessManager
    ) {
        this.migrationOverviewService = migrationOverviewService;
        this.migrationConfigurationService = migrationConfigurationService;
        this.userServiceFacade = userServiceFacade;
        this.piToCpiArchivesPath = piToCpiArchivesPath;
        this.migrationOverviewReportService = migrationOverviewReportService;
        this.migrationTemplateService = migrationTemplateService;
        this.partnerDirectoryService = partnerDirectoryService;
        this.pipelineAllProfileService = pipelineAllProfileService;
        this.migrationProcessApi = migrationProcessApi;
        this.migrationProcessManager = migrationProcessManager;
    }

    @PostMapping(
        path = "/check",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto check(@RequestBody MigrationCheckRequest migrationCheckRequest) {
        log.debug("POST /api/migration/check. Body: {}", migrationCheckRequest);
        // Must run before the API call: it overwrites the user name, technical id and organization
        // id in the request with the logged-in user's values, so the process carries the caller's
        // identity whatever the body contained.
        initUserRelatedFieldsInRequest(migrationCheckRequest);

        String processId = migrationProcessApi.check(migrationCheckRequest);

        return ResponseDto.create()
            .data(processId)
            .customProperty(
                "canMigrate",
                isAuthorityGranted(ROLE_IRT_ADMIN) || isAuthorityGranted(ROLE_IRT_DEVOPS_OPERATOR) || isAuthorityGranted(ROLE_IRT_DEVOPS_MANAGER)
            );
    }

    /**
     * Builds the same overview data as /overview for the given tags and renders it through the
     * report service as a downloadable file; interval-type is passed to the report service
     * unchanged and is not checked here.
     */
    @GetMapping(
        value = "/report",
        produces = MediaType.APPLICATION_OCTET_STREAM_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public byte[] getMigrationOverviewReport(
        @RequestParam("interval-type") String intervalType,
        @RequestParam(value = "tagIds", required = false) String[] tagIds,
        HttpServletResponse httpServletResponse
    ) {
        // A missing tagIds parameter becomes an empty list, so the overview service gets a list in
        // every case; repeated parameters such as ?tagIds=a&tagIds=b bind to the list [a, b].
        List<String> tagIdsList = tagIds != null ? Arrays.asList(tagIds) : Collections.emptyList();
        log.debug("GET /api/migration/report, interval-type = {}, tagIds = {}", intervalType, tagIdsList);
        MigrationOverviewResponse migrationOverviewResponse = migrationOverviewService.buildMigrationOverview(
            tagIdsList,
            userServiceFacade.retrieveOrganizationId()
        );
        // The file name comes from the tags resolved by the overview service, not from the raw
        // ids. The header is set before the byte array is returned, because the servlet container
        // writes headers ahead of the body.
        String headerKey = HttpHeaders.CONTENT_DISPOSITION;
        String headerValue = String.format("attachment; filename=\"%s\"", defineMigrationOverviewReportName(migrationOverviewResponse.getTagsFilter()));
        httpServletResponse.setHeader(headerKey, headerValue);
        // The organization id is looked up again from the facade rather than reused from the
        // overview call above.
        return migrationOverviewReportService.generateReport(
            migrationOverviewResponse.getMigrationOverviewItems(),
            intervalType,
            userServiceFacade.retrieveOrganizationId()
        );
    }

    /**
     * Same role set as the canMigrate flag in check. Returns only the id of the process the API
     * hands back, and any exception propagates to Spring's error handling instead of being wrapped
     * in a ResponseDto.
     */
    @PostMapping(
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_OPERATOR, ROLE_IRT_DEVOPS_MANAGER})
    public ResponseDto migrate(@RequestBody MigrationRequest migrationRequest) throws Exception {
        log.debug("POST /api/migration. Body: {}", migrationRequest);
        initUserRelatedFieldsInRequest(migrationRequest);

        String processId = migrationProcessApi.migratePreparedArchive(migrationRequest);

        return ResponseDto.create().data(processId);
    }

    /**
     * Mirrors check for operation-mapping requests: the caller's identity is stamped first, the
     * process id is returned as data, and canMigrate matches the role guard on
     * /operation-mapping/migrate.
     */
    @PostMapping(
        path = "/operation-mapping/check",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto checkOperationMapping(@RequestBody OperationMappingMigrationCheckRequest operationMappingMigrationCheckRequest) {
        log.debug("POST /api/migration/operation-mapping/check. Body: {}", operationMappingMigrationCheckRequest);
        initUserRelatedFieldsInRequest(operationMappingMigrationCheckRequest);

        String processId = migrationProcessApi.check(operationMappingMigrationCheckRequest);

        return ResponseDto.create()
            .data(processId)
            .customProperty(
                "canMigrate",
                isAuthorityGranted(ROLE_IRT_ADMIN) || isAuthorityGranted(ROLE_IRT_DEVOPS_OPERATOR) || isAuthorityGranted(ROLE_IRT_DEVOPS_MANAGER)
            );
    }

    /**
     * Mirrors migrate for operation-mapping requests, with the same role guard, identity stamping
     * and process-id-only response.
     */
    @PostMapping(
        path = "/operation-mapping/migrate",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_OPERATOR, ROLE_IRT_DEVOPS_MANAGER})
    public ResponseDto migrateOperationMapping(@RequestBody OperationMappingMigrationRequest operationMappingMigrationRequest) throws Exception {
        log.debug("POST /api/migration/operation-mapping/migrate. Body: {}", operationMappingMigrationRequest);
        initUserRelatedFieldsInRequest(operationMappingMigrationRequest);

        String processId = migrationProcessApi.migratePreparedArchive(operationMappingMigrationRequest);

        return ResponseDto.create().data(processId);
    }

    /**
     * Returns whatever context the process manager holds for the id handed out by the check or
     * migrate endpoints. Only the id is passed to the manager, and no role guard is declared here.
     */
    @GetMapping(
        path = "/result/{processId}",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getMigrationProcessContext(@PathVariable("processId") String processId) {
        log.debug("GET /api/migration/result/{}", processId);

        MigrationProcessAbstractContext migrationProcessAbstractContext = migrationProcessManager.getMigrationProcessAbstractContext(processId);

        return ResponseDto.create().data(migrationProcessAbstractContext);
    }

    /**
     * The partner directory service builds the receiver determination XSLT for the caller's
     * organization, and the XSLT text is returned as a plain string in data.
     */
    @PostMapping(
        path = "/receiver-determination-xslt",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto buildReceiverDeterminationXslt(@RequestBody BuildReceiverDeterminationXsltRequest buildReceiverDeterminationXsltRequest) {
        log.debug("POST /api/migration/receiver-determination-xslt. Body: {}", buildReceiverDeterminationXsltRequest);

        String xslt = partnerDirectoryService.buildReceiverDeterminationXslt(buildReceiverDeterminationXsltRequest, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().data(xslt);
    }

    /**
     * Same shape as the receiver variant, but asks the partner directory service for an interface
     * determination XSLT.
     */
    @PostMapping(
        path = "/interface-determination-xslt",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto buildInterfaceDeterminationXslt(@RequestBody BuildInterfaceDeterminationXsltRequest buildInterfaceDeterminationXsltRequest) {
        log.debug("POST /api/migration/interface-determination-xslt. Body: {}", buildInterfaceDeterminationXsltRequest);

        String xslt = partnerDirectoryService.buildInterfaceDeterminationXslt(buildInterfaceDeterminationXsltRequest, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().data(xslt);
    }

    /**
     * Unlike most handlers this passes no organization id; the service works from the request body
     * alone, and its response object is returned as is.
     */
    @PostMapping(
        path = "/regenerate-names",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto regenerateNames(@RequestBody RegenerateNamesRequest regenerateNamesRequest) {
        log.debug("POST /api/migration/regenerate-names. Body: {}", regenerateNamesRequest);

        RegenerateNamesResponse regenerateNamesResponse = pipelineAllProfileService.regenerateNames(regenerateNamesRequest);

        return ResponseDto.create().data(regenerateNamesResponse);
    }

    /**
     * Streams one file from the archives directory; the body is a plain-text file name, not JSON.
     * Failures are not thrown to the client: the exception message is written as the response body
     * instead, and the attachment headers are then not added.
     */
    @PostMapping(
        value = "/download-archive",
        consumes = MediaType.TEXT_PLAIN_VALUE,
        produces = MediaType.APPLICATION_OCTET_STREAM_VALUE
    )
    public void downloadByPath(
        @RequestBody String fileName, HttpServletResponse httpServletResponse
    ) throws IOException {
        log.debug("POST /api/migration/download-archive. Body: {}", fileName);
        byte[] payload;
        try {
            // Both paths are made absolute and normalized so '..' segments collapse before the
            // comparison below. With base /app/pi-to-cpi-archives, the name ../secret.txt
            // normalizes to /app/secret.txt and is rejected; Path.startsWith compares whole name
            // elements, so a sibling such as /app/pi-to-cpi-archives2/x is rejected too.
            Path basePath = Paths.get(piToCpiArchivesPath).toAbsolutePath().normalize();
            Path filePath = Paths.get(piToCpiArchivesPath, fileName).toAbsolutePath().normalize();
            // only files inside the archives directory may be downloaded
            if (!filePath.startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid archive name: " + fileName);
            }
            File file = filePath.toFile();
            // Reads the whole file into memory; a missing file or a directory makes this throw an
            // IOException, which lands in the catch below.
            payload = FileUtils.readFileToByteArray(file);
            // Uses only the last name element, so a request for sub/a.zip is offered to the
            // browser as a.zip.
            String contentDisposition = String.format("attachment; filename=\"%s\"", file.getName());
            String contentType = MediaType.TEXT_PLAIN_VALUE + ";charset=UTF-8";
            httpServletResponse.addHeader("Content-Type", contentType);
            httpServletResponse.addHeader("Content-Disposition", contentDisposition);
        } catch (Exception ex) {
            // Every failure, including the IllegalArgumentException from the directory check, ends
            // here; the message bytes replace the payload so the client receives the message text
            // and the stack trace only goes to the log.
            log.error("Cannot download archive by name {}: ", fileName, ex);
            payload = ExceptionUtils.getMessage(ex).getBytes(StandardCharsets.UTF_8);
        }
        // Runs for both outcomes; since the method returns void, the servlet output stream carries
        // the whole response body.
        IOUtils.write(payload, httpServletResponse.getOutputStream());
    }

    /**
     * Returns overview data for the given tags. editable is true only for admin or configurator,
     * the same roles the configuration and link endpoints require, so the client can tell whether
     * changes it offers would pass those guards.
     */
    @GetMapping(
        path = "/overview",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto getMigrationOverviewData(
        @RequestParam(value = "tagIds", required = false) String[] tagIds
    ) {
        // Same null-to-empty handling as the report endpoint, so both endpoints filter the
        // overview identically.
        List<String> tagIdsList = tagIds != null ? Arrays.asList(tagIds) : Collections.emptyList();
        log.debug("POST /api/migration/overview, tagIds = {}", tagIdsList);
        MigrationOverviewResponse migrationOverviewResponse = migrationOverviewService.buildMigrationOverview(
            tagIdsList,
            userServiceFacade.retrieveOrganizationId()
        );

        return ResponseDto.create()
            .data(migrationOverviewResponse)
            .editable(
                isAuthorityGranted(ROLE_IRT_ADMIN)
                    || isAuthorityGranted(ROLE_IRT_DEVOPS_CONFIGURATOR)
            );
    }

    @GetMapping(
        path = "/configuration",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto getMigrationConfiguration() {
        log.debug("GET /api/migration/configuration");

        MigrationConfigurationResponse migrationConfigurationResponse = migrationConfigurationService.getMigrationConfiguration(userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create()
            .data(migrationConfigurationResponse)
            .editable(
                isAuthorityGranted(ROLE_IRT_ADMIN)
                    || isAuthorityGranted(ROLE_IRT_DEVOPS_CONFIGURATOR)
            );
    }

    /**
     * Stores the configuration for the caller's organization. Only a confirmation message is
     * returned; the stored data is not echoed back.
     */
    @PutMapping(
        path = "/configuration",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_CONFIGURATOR})
    public ResponseDto saveMigrationConfiguration(@RequestBody MigrationConfiguration migrationConfiguration) {
        log.debug("PUT /api/migration/configuration. Body: {}", migrationConfiguration);

        migrationConfigurationService.saveMigrationConfiguration(migrationConfiguration, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().message("Migration configuration was successfully saved");
    }

    /**
     * Links CPI objects to PI objects for the caller's organization; restricted to admin and
     * configurator and answers with a message only.
     */
    @PostMapping(
        path = "/link-pi-and-cpi-objects",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_CONFIGURATOR})
    public ResponseDto linkPiAndCpiObjects(@RequestBody LinkPiAndCpiObjectsRequest linkPiAndCpiObjectsRequest) {
        log.debug("POST /api/migration/link-pi-and-cpi-objects. Body: {}", linkPiAndCpiObjectsRequest);

        migrationOverviewService.linkPiAndCpiObjects(linkPiAndCpiObjectsRequest, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().message("CPI Integration objects were successfully linked with selected PI Integration objects");
    }

    /**
     * Takes its parameters from a JSON request body even though it is a DELETE mapping, and scopes
     * the removal to the caller's organization.
     */
    @DeleteMapping(
        path = "/delete-link-between-pi-and-cpi-objects",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_CONFIGURATOR})
    public ResponseDto deleteLinkBetweenPiAndCpiObject(
        @RequestBody DeleteLinkBetweenPiAndCpiObjectsRequest deleteLinkBetweenPiAndCpiObjectsRequest
    ) {
        log.debug("POST /api/migration/delete-link-between-pi-and-cpi-objects. Body: {}", deleteLinkBetweenPiAndCpiObjectsRequest);

        migrationOverviewService.deleteLinkBetweenPiAndCpiObjects(deleteLinkBetweenPiAndCpiObjectsRequest, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().message("A link between PI Integration object and CPI IFlow was successfully deleted");
    }

    /**
     * Bundles the organization's templates, its migration configuration and every AdapterType
     * constant into one response. The organization id is fetched once and shared by both service
     * calls, so both parts describe the same organization.
     */
    @GetMapping(
        path = "/migration-templates",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    public ResponseDto getMigrationTemplates() {
        log.debug("GET /api/migration/migration-templates");

        String organizationId = userServiceFacade.retrieveOrganizationId();
        List<MigrationTemplate> migrationTemplates = migrationTemplateService.getMigrationTemplates(organizationId);
        AdapterType[] adapterTypeValues = AdapterType.values();
        MigrationConfigurationResponse migrationConfiguration = migrationConfigurationService.getMigrationConfiguration(organizationId);
        MigrationTemplatesResponse migrationTemplatesResponse = MigrationTemplatesResponse.of(
            migrationTemplates,
            migrationConfiguration,
            adapterTypeValues
        );
        return ResponseDto.create().data(migrationTemplatesResponse);
    }

    /**
     * Guarded by the migrate roles rather than the configurator role, unlike the configuration
     * endpoints.
     */
    @PostMapping(
        path = "/migration-templates",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_OPERATOR, ROLE_IRT_DEVOPS_MANAGER})
    public ResponseDto saveMigrationTemplate(@RequestBody SaveMigrationTemplateRequest saveMigrationTemplateRequest) {
        log.debug("POST /api/migration/migration-templates. Request body: {}", saveMigrationTemplateRequest);

        migrationTemplateService.saveMigrationTemplate(saveMigrationTemplateRequest, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().message("Channel mapping template was saved");
    }

    /**
     * The template id comes from the path and the organization from the logged-in user; both go to
     * the service, which performs the deletion.
     */
    @DeleteMapping(
        path = "/migration-templates/{id}",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_OPERATOR, ROLE_IRT_DEVOPS_MANAGER})
    public ResponseDto deleteMigrationTemplate(@PathVariable("id") String migrationTemplateId) {
        log.debug("DELETE /api/migration/migration-templates/{}", migrationTemplateId);

        migrationTemplateService.deleteMigrationTemplate(migrationTemplateId, userServiceFacade.retrieveOrganizationId());

        return ResponseDto.create().message("Channel mapping template was deleted");
    }

    /**
     * Only the tracked object id and model step id are taken from the body; together with the
     * caller's organization they go to the template service, and its string result is returned as
     * data.
     */
    @PostMapping(
        path = "/migration-templates/generate-xslt-template",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_OPERATOR, ROLE_IRT_DEVOPS_MANAGER})
    public ResponseDto generateXsltTemplate(@RequestBody GenerateXsltTemplateRequest request) {
        log.debug("POST /api/migration-templates/generate-xslt-template");

        String result = migrationTemplateService.generateXsltTemplate(
            request.getIflowTrackedObjectId(),
            request.getModelStepId(),
            userServiceFacade.retrieveOrganizationId()
        );

        return ResponseDto.create().data(result);
    }

    /**
     * Forwards the source PI channel XML, the XSLT text, the tracked object id and the profile
     * type together with the organization id, and returns the service's string result as data.
     */
    @PostMapping(
        path = "/migration-templates/run-xslt-template",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({ROLE_IRT_ADMIN, ROLE_IRT_DEVOPS_OPERATOR, ROLE_IRT_DEVOPS_MANAGER})
    public ResponseDto runXsltTemplate(@RequestBody RunXsltTemplateRequest request) {
        log.debug("POST /api/migration-templates/run-xslt-template");

        String result = migrationTemplateService.runXsltTemplate(
            request.getSourcePiChannelXml(),
            request.getXsltTemplate(),
            request.getIflowTrackedObjectId(),
            request.getProfileType(),
            userServiceFacade.retrieveOrganizationId()
        );

        return ResponseDto.create().data(result);
    }

    /**
     * Shared by all four check and migrate handlers. The organization id comes from the current
     * user object here, not from retrieveOrganizationId as in the other handlers.
     */
    private void initUserRelatedFieldsInRequest(AbstractProcessRequest abstractProcessRequest) {
        AuthorizedUser currentUser = userServiceFacade.retrieveCurrentUser();
        abstractProcessRequest.setCurrentUserName(currentUser.getName());
        abstractProcessRequest.setCurrentUserTechnicalId(currentUser.getTechnicalId());
        abstractProcessRequest.setOrganizationId(currentUser.getOrganizationId());
    }

    /**
     * Builds the report file name from a yyyyMMdd-HHmmss timestamp in the JVM default time zone.
     * With no tags the result is migration-overview-<timestamp>.xlsx; with tags named EU and
     * Sales, in that order, it is migration-overview-EU_Sales-<timestamp>.xlsx.
     */
    private String defineMigrationOverviewReportName(List<Tag> tagsFilter) {
        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyyMMdd-HHmmss");
        Date currentDate = new Date();
        // CollectionUtils.isEmpty treats a null list the same as an empty one, so both yield the
        // name without a tag part.
        if (CollectionUtils.isEmpty(tagsFilter)) {
            return String.format(
                "migration-overview-%s.xlsx",
                dateFormat.format(currentDate)
            );
        }
        // Tag names are joined with underscores in list order; a null name appears as the text
        // null.
        List<String> tagNames = Utils.getValuesList(tagsFilter, Tag::getName);
        return String.format(
            "migration-overview-%s-%s.xlsx",
            String.join("_", tagNames),
            dateFormat.format(currentDate)
        );
    }

}
