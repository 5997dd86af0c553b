/*
 * Converts between a tracked object's name and the pid and parameter id it encodes as
 * "pid|paramId". The object-based methods go through extractPidAndId, which checks the format,
 * logs and returns null on bad input; the name-based methods assume a well-formed name.
 */
package com.garravan.irt.common.model.partnerdirectory.utils;

import com.garravan.irt.common.model.TrackedObject;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class PartnerDirectoryParameterNameManagerUtils {

    public static String retrievePidFromTrackedObject(TrackedObject partnerDirectoryParam) {
        String[] pidAndId = extractPidAndId(partnerDirectoryParam);
        // Null when the name is not exactly two parts.
        return pidAndId != null ? pidAndId[0] : null;
    }

    public static String retrieveParamIdFromTrackedObject(TrackedObject partnerDirectoryParam) {
        String[] pidAndId = extractPidAndId(partnerDirectoryParam);
        return pidAndId != null ? pidAndId[1] : null;
    }

    public static String retrieveParamIdFromName(String partnerDirectoryParamName) {
        String[] pidAndId = StringUtils.split(partnerDirectoryParamName, "|");
        // No format check: a name without "|" gives one element and index 1 throws
        // ArrayIndexOutOfBoundsException; a null name makes split return null, so this throws
        // NullPointerException.
        return pidAndId[1];
    }

    public static String retrievePidFromName(String partnerDirectoryParamName) {
        String[] pidAndId = StringUtils.split(partnerDirectoryParamName, "|");
        return pidAndId[0];
    }

    public static String createTrackedObjectNameFromPdIdentifiers(String pid, String paramId) {
        // Example: "P1" and "X" give "P1|X"; a null argument becomes the text "null".
        return String.format("%s|%s", pid, paramId);
    }

    public static String[] extractPidAndId(TrackedObject partnerDirectoryParam) {
        // StringUtils.split drops empty tokens, so "P1||X" still gives two parts while "|X" gives
        // one; a null name gives null.
        String[] pidAndId = StringUtils.split(partnerDirectoryParam.getName(), "|");
        // Exactly two parts are required, so "a|b|c" is rejected too.
        if (!Optional.ofNullable(pidAndId).isPresent() || pidAndId.length != 2) {
            log.warn(
                "name of pd object with id {} is not correctly formatted: {}",
                partnerDirectoryParam.getId(), partnerDirectoryParam.getName()
            );
            return null;
        }
        return pidAndId;
    }
}
