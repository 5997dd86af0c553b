package com.sap.security.core.codesecurity.permission;

import java.security.BasicPermission;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class implements the permission for execute the method in the protected class .
 * 
 * Classes which have methods which should be called by other classes,
 * which do not posses AllPermission should have in their constructor for example the call :
 * 
 *	// call it the class which provided protected methods
 *	MyProtectedClass -> ProtectedCallPermission("com.sap.MyProtectedClass","myMethod1,myMethod2,myMethod3") 
 *	
 *
 * ProtectedCallPermission is used in order to restrict the classes from which
 * this particular class can be instantiated and which protected methods can be called 
 */

public class ProtectedCallPermission extends BasicPermission {
  private static final String WILDCARD = "*";
  /**
   * Method names granted; holds only the wildcard when all methods are covered. Duplicates
   * collapse.
   */
  private HashSet actions = new HashSet();

  /**
   * Create a new permission covering all methods.
   * @param class_name the name of the protected class, or a wildcard for all classes.
   */
  public ProtectedCallPermission(String class_name) {
    this(class_name, WILDCARD);
  }

  /**
   * Create a new permission.
   * @param class_name the name of the protected class, or a wildcard for all
   *        classes (which then covers all methods).
   * @param method_names a comma-separated list of names of protected methods.
   *        A wildcard may be used to specify all methods.
   */
  public ProtectedCallPermission(String class_name, String method_names) {
    // A null class_name throws NullPointerException here. BasicPermission rejects a blank one.
    super(class_name.trim(), null);

	// A wildcard class forces wildcard methods, so method_names is then ignored and may be null.
	String mn = class_name.trim().equalsIgnoreCase(WILDCARD)? WILDCARD : method_names.trim();
	if (mn.equalsIgnoreCase(WILDCARD)) {
	  actions.add(WILDCARD);
	  return;
	}
	
    // Tokens are trimmed, so "a, b" yields a and b. A token of only spaces, as in "a, ,b", adds an
    // empty name.
    StringTokenizer st = new StringTokenizer(method_names, ",");
    while(st.hasMoreElements()) {
      actions.add(st.nextToken().trim());
    }
  }

  /**
   * Returns the "canonical string representation" of the actions.
   *
   * @return the comma-separated actions, or an empty string if there are none
   */
  public String getActions() {
	// Empty only when method_names held no tokens, e.g. "" or ",,".
	if (actions.isEmpty()) return "";
	
	StringBuffer buf = new StringBuffer();
	// Order follows HashSet iteration, so it is unspecified.
	Iterator iter = actions.iterator();
	while (iter.hasNext()) {
	  buf.append((String)iter.next());
	  buf.append( ',');
	}
	// The set is non-empty here, so there is always a trailing comma to drop.
	return buf.substring( 0, buf.length() - 1);
  }

  /**
   * Checks whether this permission implies another ProtectedCallPermission.
   * The result will be true iff this permission's name is a wildcard or equal
   * to the other's name, and this permission's actions are a wildcard or
   * contain all actions of the other permission. Otherwise, the result is false.
   *
   * @param aPermission the other permission, which must be an instance of
   *        ProtectedCallPermission or false will be returned.
   *
   * @return true if the other permission is implied, or false.
   */
  public boolean implies(Permission aPermission) {
    if (false == aPermission instanceof ProtectedCallPermission) return false;

    ProtectedCallPermission permission = (ProtectedCallPermission) aPermission;
	String myName = getName();
    // Only an exact "*" name matches every class. Names compare case-sensitively.
    if (!myName.equals(WILDCARD) && !myName.equals(permission.getName())) return false;

	// True only when "*" is the sole action, as the constructor stores it.
	if (WILDCARD.equals(getActions())) return true;
	
    // A target with no actions is implied by any permission whose name matches.
    Iterator ii = permission.actions.iterator();
	while (ii.hasNext()) {
	  if (false == actions.contains(ii.next())) return false;
	}
    return true;
  }

  /**
   * Returns a new PermissionCollection object for storing ProtectedCallPermission objects.
   *
   * @return a new ProtectedCallPermissionCollection object suitable for storing
   *         ProtectedCallPermissions.
   */
  public PermissionCollection newPermissionCollection() {
    return new ProtectedCallPermissionCollection();
  }

  public String toString() {
    return '('+getClass().getName()+' '+getName()+' '+getActions()+')';
  }
}
