package com.sap.engine.services.jndi;

import com.sap.engine.frame.container.registry.ObjectRegistry;
import com.sap.engine.frame.state.ManagementListener;
import com.sap.engine.interfaces.security.SecurityContext;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The management of the JNDI service: the bound objects of the naming, and the JNDI permissions of the
 * applications, which are the grants on the security resources "jndi/&lt;application&gt;" of the security
 * service (action to users).
 */
public class PermissionAdministratorImpl implements PermissionAdministrator {

  static final String PERMISSION_RESOURCE = "jndi/";

  private final ObjectRegistry registry;

  public PermissionAdministratorImpl(ObjectRegistry registry) {
    this.registry = registry;
  }

  /** Per application: per action, the users granted it. */
  public Object getPermissions() {
    Hashtable<String, Hashtable<String, String[]>> permissions = new Hashtable<>();
    grants(PERMISSION_RESOURCE).forEach((resource, grants) ->
        permissions.put(resource.substring(PERMISSION_RESOURCE.length()), toTable(grants)));
    return permissions;
  }

  /** Per action, the users granted it in the application. */
  public Object getPermissions(String applicationName) {
    Map<String, Set<String>> grants = grants(PERMISSION_RESOURCE + applicationName).get(PERMISSION_RESOURCE + applicationName);
    return grants == null ? new Hashtable<String, String[]>() : toTable(grants);
  }

  /** Each bound object's full name with its class name. */
  public Object listAllBindings() {
    Hashtable<String, String> bindings = new Hashtable<>();
    bindings().forEach((name, object) -> bindings.put(name, object.getClass().getName()));
    return bindings;
  }

  /** The bound objects kept by value, as serialized byte arrays (those neither remote nor contexts). */
  public int getByteArrayCacheSize() {
    return (int) bindings().values().stream().filter(o -> o instanceof Serializable && !(o instanceof Remote)).count();
  }

  public int getBoundObjectsCount() {
    return bindings().size();
  }

  /** The JNDI service sends no management events, so there is nothing to tell the listener. */
  public void registerManagementListener(ManagementListener managementListener) {
  }

  private Map<String, Map<String, Set<String>>> grants(String prefix) {
    SecurityContext security = (SecurityContext) registry.getProvidedInterface("security_api");
    return security == null ? Map.of() : security.getResources(prefix);
  }

  private static Hashtable<String, String[]> toTable(Map<String, Set<String>> grants) {
    Hashtable<String, String[]> table = new Hashtable<>();
    grants.forEach((action, users) -> table.put(action, users.stream().sorted().toArray(String[]::new)));
    return table;
  }

  private static Map<String, Object> bindings() {
    Map<String, Object> bindings = new TreeMap<>();
    try {
      collect(new InitialContext(), "", bindings);
    } catch (NamingException e) {
      throw new IllegalStateException("The naming cannot be read: " + e, e);
    }
    return bindings;
  }

  private static void collect(Context context, String prefix, Map<String, Object> into) throws NamingException {
    NamingEnumeration<Binding> bindings = context.listBindings("");
    while (bindings.hasMore()) {
      Binding binding = bindings.next();
      if (binding.getObject() instanceof Context) {
        collect((Context) binding.getObject(), prefix + binding.getName() + "/", into);
      } else {
        into.put(prefix + binding.getName(), binding.getObject());
      }
    }
  }
}
