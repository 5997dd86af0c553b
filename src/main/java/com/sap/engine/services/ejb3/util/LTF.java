package com.sap.engine.services.ejb3.util;

import com.sap.localization.LocalizableTextFormatter;

import java.util.Locale;

/**
 * A text of the EJB container given as it is (not from a resource bundle), where a localizable text is asked for.
 */
public class LTF extends LocalizableTextFormatter {
  private static final long serialVersionUID = 1L;
  private final String text;

  public LTF(String text) {
    super(null, null, null);
    this.text = text;
  }

  @Override
  public String format(Locale locale) {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
