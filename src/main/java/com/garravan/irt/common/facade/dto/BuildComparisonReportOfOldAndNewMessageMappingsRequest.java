package com.garravan.irt.common.facade.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Old against new versions of message mappings: one report sheet per pair.
 */
@Getter
@Setter
@ToString
public class BuildComparisonReportOfOldAndNewMessageMappingsRequest {
    private List<PairOfMessageMappings> pairsOfMessageMappings = new ArrayList<>();
    private boolean doRemoveIFlowNameFromReport;
}
