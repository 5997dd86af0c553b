package com.sap.engine.services.connector;

import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.ResourceAccessor;
import com.sap.tc.logging.Location;

import java.util.Locale;

/**
 * The connector service's texts (ConnectorResourceBundle) and trace locations.
 */
public class ConnectorResourceAccessor extends ResourceAccessor {
  private static final long serialVersionUID = 1L;

  public static final String TX_RECOVERY_ROOT_LOC = "com.sap.engine.services.connector.txrecovery";
  public static final Location location = Location.getLocation("com.sap.engine.services.connector");

  private static final ConnectorResourceAccessor INSTANCE = new ConnectorResourceAccessor();

  private ConnectorResourceAccessor() {
    super("com.sap.engine.services.connector.ConnectorResourceBundle");
  }

  /** The text of the key with the arguments, prefixed by the key. */
  public static String getMessage(String key, Object... args) {
    return key + ": " + new LocalizableTextFormatter(INSTANCE, key, args).format(Locale.ENGLISH);
  }
}
