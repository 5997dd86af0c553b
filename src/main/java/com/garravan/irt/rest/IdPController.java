package com.garravan.irt.rest;

import com.garravan.irt.service.IdpService;
import com.garravan.irt.service.UserService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Returns SAML responses generated by IdpService for the logged-in user.
 */
@RestController
@Slf4j
@RequestMapping(value = "/api/idp")
@RequiredArgsConstructor
public class IdPController {

    private final IdpService idpService;

    private final UserService userService;

    /*
     * Generates a signed SAML response for the given agent and SAML request
     * on behalf of the currently logged in user.
     * Precondition: user is logged in and has 'idp:sign' privilege.
     * */
    @PreAuthorize("hasAuthority('idp:sign')")
    @GetMapping(value = "/sign-saml-response/{agentId}/{samlRequestId}")
    @ResponseStatus(HttpStatus.OK)
    public String generateAndSignSamlResponse(
            @PathVariable("agentId") String agentId,
            @PathVariable("samlRequestId") String samlRequestId
    ) {
        log.info("/api/idp/sign-saml-response/{}/{}", agentId, samlRequestId);
        String currentUserNameFromAuthentication = userService.retrieveCurrentUserNameFromAuthentication();
        // a user name without a domain gets the default domain appended
        if (!currentUserNameFromAuthentication.contains("@")) {
            currentUserNameFromAuthentication = String.format("%s@vendor.example", currentUserNameFromAuthentication);
        }
        return idpService.generateSamlResponse(agentId, samlRequestId, currentUserNameFromAuthentication);
    }
}
