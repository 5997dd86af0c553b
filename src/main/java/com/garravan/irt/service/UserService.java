package com.garravan.irt.service;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.AuthorizedUser;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * The current user of a request. On premise every user belongs to the default organization; local users are known by
 * their user name, which is also their technical id.
 */
@Service
public class UserService implements UserServiceFacade {

    private final String defaultOrganizationId;

    public UserService(@Value("${organization.default.id}") String defaultOrganizationId) {
        this.defaultOrganizationId = defaultOrganizationId;
    }

    @Override
    public String retrieveOrganizationId() {
        return defaultOrganizationId;
    }

    public String retrieveCurrentUserName() {
        return retrieveCurrentUserNameFromAuthentication();
    }

    public String retrieveCurrentUserNameFromAuthentication() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication != null ? authentication.getName() : null;
    }

    public String retrieveCurrentUserTechnicalId() {
        return retrieveCurrentUserNameFromAuthentication();
    }

    @Override
    public AuthorizedUser retrieveCurrentUser() {
        return new AuthorizedUser(retrieveCurrentUserName(), retrieveCurrentUserTechnicalId(), retrieveOrganizationId());
    }
}
