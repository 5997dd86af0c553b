// Stand-in for SAP localization (com.sap.localization.LocalizableTextFormatter): a text pattern, found by key
// through a resource accessor, with its arguments.
package com.sap.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;

public class LocalizableTextFormatter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ResourceAccessor accessor;
    private final String patternKey;
    private final Object[] arguments;

    public LocalizableTextFormatter(ResourceAccessor accessor, String patternKey, Object[] arguments) {
        this.accessor = accessor;
        this.patternKey = patternKey;
        this.arguments = arguments == null ? new Object[0] : arguments;
    }

    public String getPatternKey() {
        return patternKey;
    }

    public Object[] getArguments() {
        return arguments;
    }

    /** The pattern in the locale's language with the arguments filled in. */
    public String format(Locale locale) {
        return new MessageFormat(accessor.getMessageText(locale, patternKey), locale).format(arguments);
    }
}
