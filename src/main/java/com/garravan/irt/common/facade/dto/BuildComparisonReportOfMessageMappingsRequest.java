package com.garravan.irt.common.facade.dto;

import com.garravan.irt.common.model.TrackedObject;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Message mappings with their internal payloads, compared side by side on one report sheet.
 */
@Getter
@Setter
@ToString(of = "doRemoveIFlowNameFromReport")
public class BuildComparisonReportOfMessageMappingsRequest {
    private Map<TrackedObject, byte[]> messageMappingToPayloadMap = new LinkedHashMap<>();
    private boolean doRemoveIFlowNameFromReport;
}
