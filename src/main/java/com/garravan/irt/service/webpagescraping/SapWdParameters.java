/*
 * Pulls the window and security ids that a page embeds as hidden inputs, so later form posts can
 * address the same application window. parse is the only way to get an instance. Each id takes the
 * first match of its pattern or stays null, and the no-refresh value is fixed to "X".
 */
package com.garravan.irt.service.webpagescraping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public final class SapWdParameters {

    /**
     * Each pattern needs name before value, one space between them and double quotes; the lazy
     * group stops at the first closing quote.
     */
    private static final Pattern SAP_WD_APPWNDID_PATTERN = Pattern.compile("name=\"sap-wd-appwndid\" value=\"(.*?)\"");
    private static final Pattern SAP_WD_CLTWNDID_PATTERN = Pattern.compile("name=\"sap-wd-cltwndid\" value=\"(.*?)\"");
    private static final Pattern SAP_WD_SECURE_ID_PATTERN = Pattern.compile("name=\"sap-wd-secure-id\" value=\"(.*?)\"");

    private String sapWdAppwndid = null;
    private String sapWdCltwndid = null;
    private final String sapWdNoRefresh = "X";
    private String sapWdSecureId = null;

    private SapWdParameters() {

    }

    public static SapWdParameters parse(String html) {
        SapWdParameters sapWdParameters = new SapWdParameters();

        Matcher matcher = SAP_WD_APPWNDID_PATTERN.matcher(html);
        if (matcher.find()) {
            sapWdParameters.sapWdAppwndid = matcher.group(1);
        }

        matcher = SAP_WD_CLTWNDID_PATTERN.matcher(html);
        if (matcher.find()) {
            sapWdParameters.sapWdCltwndid = matcher.group(1);
        }

        matcher = SAP_WD_SECURE_ID_PATTERN.matcher(html);
        if (matcher.find()) {
            // Only the secure id is HTML-unescaped before being posted; the window ids are sent
            // exactly as they appear in the page.
            sapWdParameters.sapWdSecureId = StringEscapeUtils.unescapeHtml4(matcher.group(1));
        }

        return sapWdParameters;
    }

    public String getSapWdAppwndid() {
        return sapWdAppwndid;
    }

    public String getSapWdCltwndid() {
        return sapWdCltwndid;
    }

    public String getSapWdNoRefresh() {
        return sapWdNoRefresh;
    }

    public String getSapWdSecureId() {
        return sapWdSecureId;
    }
}
