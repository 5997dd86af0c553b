package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.AuthorizedUser;

/**
 * The user of the current request, for the DevOps parts.
 */
public interface UserServiceFacade {

    String retrieveOrganizationId();

    AuthorizedUser retrieveCurrentUser();
}
