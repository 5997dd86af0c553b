package com.sap.engine.system.naming.provider;

/**
 * URL names of the naming provider.
 */
public final class DefaultInitialContext {

  private DefaultInitialContext() {
  }

  /** The scheme of a URL name ("scheme:rest"), or null if the name has none. */
  public static String _getURLScheme(String url) {
    int colon = url.indexOf(':');
    int slash = url.indexOf('/');
    if (colon > 0 && (slash < 0 || colon < slash) && url.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
      return url.substring(0, colon);
    }
    return null;
  }
}
