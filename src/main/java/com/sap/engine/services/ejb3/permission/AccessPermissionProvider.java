package com.sap.engine.services.ejb3.permission;

import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * Checks the EJB service's actions: an action is allowed to a user of the calling subject who is a member of
 * the action's role (ejb_destroy_method_action: EJB_DESTROYER).
 */
public final class AccessPermissionProvider {
  private static final Map<String, String> ROLES = Map.of("ejb_destroy_method_action", "EJB_DESTROYER");

  private AccessPermissionProvider() {
  }

  @SuppressWarnings("removal")
  public static void checkAccessPermission(String action) {
    String role = ROLES.get(action);
    AccessControlContext context = AccessController.getContext();
    Subject subject = Subject.getSubject(context);
    if (role != null && subject != null) {
      try {
        String roleId = UMFactory.getRoleFactory().getRoleByUniqueName(role).getUniqueID();
        for (Principal principal : subject.getPrincipals()) {
          if (principal instanceof IUser && ((IUser) principal).isMemberOfRole(roleId, true)) {
            return;
          }
        }
      } catch (UMException e) {
        throw new AccessControlException("Cannot check the role " + role + ": " + e.getMessage());
      }
    }
    throw new AccessControlException("The caller is not allowed the action " + action);
  }
}
