// Stand-in for the SAP web services security service (com.sap.engine.services.wssec.msg.WSSecMessage): the base of
// its message catalogs, with the web services security log category.
package com.sap.engine.services.wssec.msg;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

public class WSSecMessage extends IDMessage {
    private static final long serialVersionUID = 1L;

    public static final Category CATEGORY_WS = Category.getCategory(Category.SYS_SECURITY, "WebServices");

    public WSSecMessage(BaseMsg baseMsg, Object[] args, String range) {
        super(baseMsg, args, range);
    }

    /**
     * Traces the message (with the exception, if any) at the location and, if log is set, also writes it to the
     * category.
     *
     * @return the message text
     */
    public static String logAndTrace(IDMessage msg, Location location, String method, Exception e, Category category,
                                     int severity, boolean log) {
        String text = msg.formatNonLocalized();
        if (e != null) {
            location.traceThrowableT(severity, method, text, e);
        } else {
            location.logT(severity, method + ": " + text);
        }
        if (log) {
            msg.log(severity, category, location, method);
        }
        return text;
    }
}
