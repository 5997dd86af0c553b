/*
 * Serves partner directory parameters for an agent under /api/ctt. It has one read, which also
 * returns the caller's edit permissions, and writes for single create and update, bulk delete by
 * key, and batch submit. Every handler gets the caller's organization from UserService and passes
 * it, with batchMode set to false, to PartnerDirectoryParametersService, which does the actual
 * work. The write endpoints accept the same three roles the read endpoint tests to build its
 * permission flag, so the flag sent to the client matches who may call the writes.
 */
package com.garravan.irt.rest;

import com.garravan.irt.changetracking.PartnerDirectoryParametersService;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterBatchRequest;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.rest.dto.ResponseDto;
import com.garravan.irt.rest.dto.UserPermissions;
import com.garravan.irt.service.UserService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Slf4j
@RequestMapping(value = "/api/ctt")
@RequiredArgsConstructor
public class PartnerDirectoryParametersController {

    private final PartnerDirectoryParametersService partnerDirectoryParametersService;
    private final UserService userService;

    @GetMapping(value = "/agent/{agentId}/partner-directory-parameters")
    public ResponseDto getPartnerDirectoryParameters(
            @PathVariable("agentId") String agentId,
            @RequestParam(value = "fetchSapTpmPid", required = false) boolean fetchSapTpmPid
    ) {
        log.debug("GET /api/ctt/agent/{}/partner-directory-parameters", agentId);

        String organizationId = userService.retrieveOrganizationId();
        // Every handler in this controller passes a literal false for this flag.
        boolean batchMode = false;

        // True if the caller holds at least one of the three roles that the write endpoints below
        // accept in @Secured.
        boolean adminOrIrtConfiguratorOrIrtDevOpsConfigurator = AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
                || AuthorizationUtils.isAuthorityGranted("ROLE_IRTConfigurator")
                || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsConfigurator");

        // The flag is returned as UserPermissions alongside the data, so a client can tell whether
        // this caller's write requests will be allowed.
        UserPermissions userPermissions = UserPermissions.initForPartnerDirectory(adminOrIrtConfiguratorOrIrtDevOpsConfigurator);
        return ResponseDto.create()
                .data(partnerDirectoryParametersService.retrievePartnerDirectoryParameters(fetchSapTpmPid, agentId, organizationId, batchMode))
                .userPermissions(userPermissions);
    }

    @PutMapping(value = "/partner-directory-parameters")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTConfigurator", "ROLE_IRTDevOpsConfigurator"})
    public void updatePartnerDirectoryParameter(
            @RequestBody PartnerDirectoryParameterRequest partnerDirectoryParameterRequest
    ) {
        log.debug("PUT /api/ctt/partner-directory-parameters, Request body: {}", partnerDirectoryParameterRequest);
        String organizationId = userService.retrieveOrganizationId();
        boolean batchMode = false;

        // The change is passed along with the caller's technical id, as create and submit also do;
        // delete passes no user id.
        partnerDirectoryParametersService.updatePartnerDirectoryParameter(partnerDirectoryParameterRequest, userService.retrieveCurrentUserTechnicalId(), organizationId, batchMode);
    }

    /**
     * Same path as the PUT above but with POST, creating one parameter; the batch endpoint is the
     * POST under /agent/{agentId}.
     */
    @PostMapping(value = "/partner-directory-parameters")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTConfigurator", "ROLE_IRTDevOpsConfigurator"})
    public void createPartnerDirectoryParameter(
            @RequestBody PartnerDirectoryParameterRequest partnerDirectoryParameterRequest
    ) {
        log.debug("POST /api/ctt/partner-directory-parameters, Request body: {}", partnerDirectoryParameterRequest);
        String organizationId = userService.retrieveOrganizationId();
        boolean batchMode = false;

        partnerDirectoryParametersService.createPartnerDirectoryParameter(partnerDirectoryParameterRequest, userService.retrieveCurrentUserTechnicalId(), organizationId, batchMode);
    }

    @DeleteMapping(value = "/agent/{agentId}/partner-directory-parameters")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTConfigurator", "ROLE_IRTDevOpsConfigurator"})
    public void deletePartnerDirectoryParameters(
            @PathVariable("agentId") String agentId,
            @RequestBody List<PartnerDirectoryParameterKey> partnerDirectoryParameterKeys
    ) {
        log.debug("DELETE /api/ctt/agent/{}/partner-directory-parameters, Request body: {}", agentId, partnerDirectoryParameterKeys);
        String organizationId = userService.retrieveOrganizationId();
        boolean batchMode = false;

        // The keys to remove arrive in the DELETE request body and apply to the agent in the path
        // and the caller's organization.
        partnerDirectoryParametersService.deletePartnerDirectoryParameters(partnerDirectoryParameterKeys, agentId, organizationId, batchMode);
    }

    @PostMapping(value = "/agent/{agentId}/partner-directory-parameters")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTConfigurator", "ROLE_IRTDevOpsConfigurator"})
    public void submitPartnerDirectoryParameters(
            @PathVariable("agentId") String agentId,
            @RequestBody PartnerDirectoryParameterBatchRequest partnerDirectoryParameterBatchRequest
    ) {
        log.debug("POST /api/ctt/agent/{}/partner-directory-parameters, Request body: {}", agentId, partnerDirectoryParameterBatchRequest);
        String organizationId = userService.retrieveOrganizationId();
        boolean batchMode = false;

        // One request carries a whole batch for the agent in the path, handed to the service in a
        // single call together with the caller's technical id.
        partnerDirectoryParametersService.submitPartnerDirectoryParameters(
                partnerDirectoryParameterBatchRequest,
                userService.retrieveCurrentUserTechnicalId(),
                agentId,
                organizationId,
                batchMode
        );

    }
}
