package com.garravan.irt.pro.dto.recording;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.RecordingRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The recording requests to start on one agent.
 */
@Getter
@Setter
@ToString
public class StartRecordingRequestEntry {

    private Agent agent;
    private List<StartRecordingRequestEntryItem> startRecordingRequestEntryItems = new ArrayList<>();

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    public static class StartRecordingRequestEntryItem {
        private RecordingRequest recordingRequest;
    }
}
